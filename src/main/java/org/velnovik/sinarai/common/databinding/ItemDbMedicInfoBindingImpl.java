/*
 * Fills a medical-info card from a MedicInfo: dates, description, attachment name, an image shown
 * through an attachment URL, and a status from an int resource value. Setting the value or
 * invalidating raises a dirty bit. executeBindings takes and clears the bits under a lock, reads
 * every property at once, and derives one visibility flag from hasAttachment and
 * attachmentIsImage. It then writes all views in one pass.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.velnovik.sinarai.common.BR;
import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.utils.DBExtensions;

public class ItemDbMedicInfoBindingImpl extends ItemDbMedicInfoBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Five views are found by id alone and get fixed slots 9 to 13: downloadButton, sdKey,
        // parentHalfGuide, cdKey and statusKey. No expression writes to any of them.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.downloadButton, 9);
        sViewsWithIds.put(R.id.sdKey, 10);
        sViewsWithIds.put(R.id.parentHalfGuide, 11);
        sViewsWithIds.put(R.id.cdKey, 12);
        sViewsWithIds.put(R.id.statusKey, 13);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView2;

    public ItemDbMedicInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Fourteen slots, indices 0 to 13, cover the nine tagged views plus the five id-only ones.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemDbMedicInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Positions must match the base constructor. For example, slot 4 is attachmentName, slot 3
        // is attachmentSection and slot 1 is imageContainer; slot 2 stays local as mboundView2.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[12]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (remi.lib.support.widget.RatioFrameLayout) bindings[1]
            , (android.widget.Space) bindings[11]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[10]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[13]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            );
        // Tags are cleared only on the views with bound expressions; the five id-only views keep
        // theirs.
        this.attachmentName.setTag(null);
        this.attachmentSection.setTag(null);
        this.checkDate.setTag(null);
        this.description.setTag(null);
        this.imageContainer.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.ImageView) bindings[2];
        this.mboundView2.setTag(null);
        this.status.setTag(null);
        this.submitDate.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets just 0x2, which passes the 0x3 test and forces every view to be rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.medicInfo == variableId) {
            setMedicInfo((org.velnovik.sinarai.common.service.MedicInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMedicInfo(@Nullable org.velnovik.sinarai.common.service.MedicInfo MedicInfo) {
        this.mMedicInfo = MedicInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.medicInfo);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String medicInfoAttachment = null;
        int medicInfoStatusText = 0;
        java.lang.String medicInfoSubmitDate = null;
        org.velnovik.sinarai.common.service.MedicInfo medicInfo = mMedicInfo;
        java.lang.String medicInfoAttachmentUrl = null;
        boolean medicInfoAttachmentIsImage = false;
        java.lang.String medicInfoCheckDate = null;
        java.lang.String medicInfoAttachmentName = null;
        boolean medicInfoHasAttachment = false;
        java.lang.String medicInfoDescriptionNoHtmlTags = null;

        boolean flag = false;
        // With a null medicInfo every value keeps its default: the strings stay null, statusText
        // stays 0 and both booleans stay false. These defaults are still written below.
        if ((dirtyFlags & 0x3L) != 0) {
            if (medicInfo != null) {
                // read medicInfo.attachment
                medicInfoAttachment = medicInfo.getAttachment();
                // read medicInfo.attachmentIsImage
                medicInfoAttachmentIsImage = medicInfo.getAttachmentIsImage();
                // read medicInfo.hasAttachment
                medicInfoHasAttachment = medicInfo.getHasAttachment();
                // read medicInfo.attachmentName
                medicInfoAttachmentName = medicInfo.getAttachmentName();
                // read medicInfo.checkDate
                medicInfoCheckDate = medicInfo.getCheckDate();
                // read medicInfo.descriptionNoHtmlTags
                medicInfoDescriptionNoHtmlTags = medicInfo.getDescriptionNoHtmlTags();
                // read medicInfo.statusText
                medicInfoStatusText = medicInfo.getStatusText();
                // read medicInfo.submitDate
                medicInfoSubmitDate = medicInfo.getSubmitDate();
            }


                // read org.velnovik.sinarai.common.service.Repository.attachmentUrl(medicInfoAttachment)
                medicInfoAttachmentUrl = org.velnovik.sinarai.common.service.Repository.attachmentUrl(medicInfoAttachment);
            // The attachment URL above is computed even when medicInfo is null, and
            // Repository.attachmentUrl then receives null. Bits 0x8 and 0x4 go only into the local
            // copy and record which hasAttachment branch applies in this pass.
            if((dirtyFlags & 0x3L) != 0) {
                if(medicInfoHasAttachment) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        boolean AttachmentImage = false;
        if ((dirtyFlags & 0x8L) != 0) {

                // read !medicInfo.attachmentIsImage
                AttachmentImage = !medicInfoAttachmentIsImage;
        }
        // flag is true only for an attachment that is not an image. Example: hasAttachment true
        // and attachmentIsImage false set 0x8, so AttachmentImage is true and flag is true. With
        // an image it is false. hasAttachment false takes 0x4 and gives false.
        if ((dirtyFlags & 0x3L) != 0) {

                // read medicInfo.hasAttachment ? !medicInfo.attachmentIsImage : false
                flag = ((medicInfoHasAttachment) ? (AttachmentImage) : (false));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.attachmentName, medicInfoAttachmentName);
            DBExtensions.goneUnless(this.attachmentSection, flag);
            TextViewBindingAdapter.setText(this.checkDate, medicInfoCheckDate);
            TextViewBindingAdapter.setText(this.description, medicInfoDescriptionNoHtmlTags);
            // imageContainer gets attachmentIsImage without checking hasAttachment, so it and
            // attachmentSection never both receive true.
            DBExtensions.goneUnless(this.imageContainer, medicInfoAttachmentIsImage);
            DBExtensions.glidify(this.mboundView2, medicInfoAttachmentUrl);
            // statusText is an int, so it goes to resourceText instead of setText.
            DBExtensions.resourceText(this.status, medicInfoStatusText);
            TextViewBindingAdapter.setText(this.submitDate, medicInfoSubmitDate);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): medicInfo
        flag 1 (0x2L): null
        flag 2 (0x4L): !medicInfo.hasAttachment
        flag 3 (0x8L): medicInfo.hasAttachment
    flag mapping end*/
}
