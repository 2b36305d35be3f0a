/*
 * Binds one Prescription, set as the layout variable item, onto a card with seven bound views, and
 * keeps three more views reachable by id. setItem or invalidateAll sets a bit in mDirtyFlags and
 * asks for a rebind. executeBindings later takes and clears those bits under the object's lock,
 * reads every shown property from the item in one pass and then writes all six targets together.
 * With a null item, every text target receives null or an empty string and the attachment section
 * receives false.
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

/**
 * Shows the prescription text without HTML tags, the doctor's and the robin's names, the date and,
 * when there is one, the attachment's name.
 */
public class ItemDbPrescriptionBindingImpl extends ItemDbPrescriptionBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Id-only views take slots 7 to 9, after the bound views at 0 to 6.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.doctorKey, 7);
        sViewsWithIds.put(R.id.robinKey, 8);
        sViewsWithIds.put(R.id.downloadButton, 9);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView3;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView4;

    public ItemDbPrescriptionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree once and fills a ten-slot array, using binding tags
        // for bound views and the ids above for the rest. The private constructor then casts each
        // slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ItemDbPrescriptionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[7]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[8]
            );
        // Clearing these tags after mapping frees them for other uses. The root is tagged again
        // through setRootTag so that the binding can be found from its view.
        this.attachmentName.setTag(null);
        this.attachmentSection.setTag(null);
        this.description.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        // The doctor's name, the robin's name and the date have no public field.
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (androidx.appcompat.widget.AppCompatTextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (androidx.appcompat.widget.AppCompatTextView) bindings[4];
        this.mboundView4.setTag(null);
        setRootTag(root);
        // Marking everything dirty at the end of construction means the first pass runs even if
        // setItem is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment, not an OR: 0x2 is the rebind-all bit, and it replaces a
                // pending item bit because executeBindings treats both bits the same way.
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
        // Returns false for every id other than BR.item, so callers can tell that this layout
        // lacks a variable. A non-null value of another type makes the cast throw
        // ClassCastException.
        if (BR.item == variableId) {
            setItem((org.velnovik.sinarai.common.service.Prescription) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable org.velnovik.sinarai.common.service.Prescription Item) {
        // The item is stored before bit 0x1 is set, so the next executeBindings reads the new
        // mItem. notifyPropertyChanged informs observers of BR.item, and requestRebind schedules
        // the pass.
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always returns false, because the binding was built with zero observed local fields.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and zeroed under the lock, so a setItem that arrives during this pass
        // sets a fresh bit and triggers another rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemDescription = null;
        boolean itemDescriptionJavaLangObjectNull = false;
        java.lang.String itemDescriptionJavaLangObjectNullItemDescription = null;
        java.lang.String itemDate = null;
        java.lang.String itemAttachmentName = null;
        boolean itemHasAttachment = false;
        org.velnovik.sinarai.common.service.Person itemDoc = null;
        org.velnovik.sinarai.common.service.Person itemRobin = null;
        java.lang.String itemDocFullname = null;
        java.lang.String itemRobinFullname = null;
        org.velnovik.sinarai.common.service.Prescription item = mItem;

        // Mask 0x3 covers both the item bit and the rebind-all bit. If neither is set, nothing
        // below runs.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null item, every read keeps its default: null texts, false for
                // hasAttachment, and null doc and robin.
                if (item != null) {
                    // read item.description
                    itemDescription = item.getDescription();
                    // read item.date
                    itemDate = item.getDate();
                    // read item.attachmentName
                    itemAttachmentName = item.getAttachmentName();
                    // read item.hasAttachment
                    itemHasAttachment = item.getHasAttachment();
                    // read item.doc
                    itemDoc = item.getDoc();
                    // read item.robin
                    itemRobin = item.getRobin();
                }


                // read item.description != null
                itemDescriptionJavaLangObjectNull = (itemDescription) != (null);
                // read item.description ?? ""
                itemDescriptionJavaLangObjectNullItemDescription = ((itemDescriptionJavaLangObjectNull) ? (itemDescription) : (""));
                // A missing doctor or robin leaves only that name null. For example, a
                // prescription with no robin still shows the doctor's name and the date.
                if (itemDoc != null) {
                    // read item.doc.fullname
                    itemDocFullname = itemDoc.getFullname();
                }
                if (itemRobin != null) {
                    // read item.robin.fullname
                    itemRobinFullname = itemRobin.getFullname();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The views are written in this order: attachment name, section visibility,
            // description, then the doctor name, robin name and date into the three unnamed text
            // views.
            TextViewBindingAdapter.setText(this.attachmentName, itemAttachmentName);
            DBExtensions.goneUnless(this.attachmentSection, itemHasAttachment);
            // stripHtmlText never receives null here, because a null description was replaced by
            // an empty string above.
            DBExtensions.stripHtmlText(this.description, itemDescriptionJavaLangObjectNullItemDescription);
            TextViewBindingAdapter.setText(this.mboundView2, itemDocFullname);
            TextViewBindingAdapter.setText(this.mboundView3, itemRobinFullname);
            TextViewBindingAdapter.setText(this.mboundView4, itemDate);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
