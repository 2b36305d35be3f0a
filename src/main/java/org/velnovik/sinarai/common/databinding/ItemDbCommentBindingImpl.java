/*
 * Shows a NeoComment's timestamp and comment text in the comment item layout. The public
 * constructor maps four views, with dateKey located by id and the others by binding tag. The
 * private constructor stores them, clears their tags and calls invalidateAll. setComment raises
 * its dirty bit and schedules a rebind. executeBindings takes and clears the flags under a lock,
 * reads timestamp and comment when the comment is non-null, writes the timestamp as plain text and
 * passes the comment through DBExtensions.stripHtmlText.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.BR;
import org.velnovik.sinarai.common.R;

public class ItemDbCommentBindingImpl extends ItemDbCommentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // dateKey has an id but no expression, so mapBindings finds it by id and stores it at
        // index 3.
        sViewsWithIds.put(R.id.dateKey, 3);
    }
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;
    /**
     * Private view at index 2 that receives the bound timestamp; the public dateKey view is not
     * written by this class.
     */
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView timestampView;

    public ItemDbCommentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 root CardView, 1 title, 2 timestampView, 3 dateKey.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemDbCommentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        this.timestampView = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.timestampView.setTag(null);
        // dateKey keeps its tag because it was located by id, not by a binding tag.
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit, inside the 0x3 mask, so the first pass writes both
                // bound views.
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
        // Any id other than BR.comment returns false, and a value of the wrong class throws at the
        // cast.
        if (BR.comment == variableId) {
            setComment((org.velnovik.sinarai.common.service.NeoComment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setComment(@Nullable org.velnovik.sinarai.common.service.NeoComment Comment) {
        this.mComment = Comment;
        synchronized(this) {
            // 0x1 & 0x3 = 0x1, so any new comment, including null, is written on the next pass.
            // With null, both view setters receive null.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.comment);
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
            // Zeroing under the setters' lock means a comment set during a pass sets a new bit
            // instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.velnovik.sinarai.common.service.NeoComment comment = mComment;
        java.lang.String commentTimestamp = null;
        java.lang.String commentComment = null;

        // Mask 0x3 is the comment bit 0x1 plus the invalidate bit 0x2.
        if ((dirtyFlags & 0x3L) != 0) {

                if (comment != null) {
                    // read comment.timestamp
                    commentTimestamp = comment.getTimestamp();
                    // read comment.comment
                    commentComment = comment.getComment();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The timestamp goes in as-is; the comment goes through the HTML helper before
            // reaching title.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timestampView, commentTimestamp);
            org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.title, commentComment);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): comment
        flag 1 (0x2L): null
    flag mapping end*/
}
