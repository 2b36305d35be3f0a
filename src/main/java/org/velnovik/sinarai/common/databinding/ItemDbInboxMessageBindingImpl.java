/*
 * Shows a NotificationItem's readable date and message in the inbox item layout. Construction maps
 * three tagged views into an array, stores them, clears their tags and calls invalidateAll to
 * schedule the first pass. setItem raises its dirty bit and schedules a rebind. executeBindings
 * takes and clears the flags under a lock, reads message and readable date when the item is
 * non-null, then writes the date to status and the message, through DBExtensions.stripHtmlText, to
 * title.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.BR;

public class ItemDbInboxMessageBindingImpl extends ItemDbInboxMessageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No included layouts and no views found by id alone; all three views come from binding
        // tags.
        sViewsWithIds = null;
    }
    @NonNull
    private final androidx.cardview.widget.CardView rootCard;

    public ItemDbInboxMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 root CardView, 1 title, 2 status.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemDbInboxMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order matches the parent constructor: status from index 2, then title from index 1.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.rootCard = (androidx.cardview.widget.CardView) bindings[0];
        this.rootCard.setTag(null);
        this.status.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit, inside the 0x3 mask, so both views are written on the
                // first pass.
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
        // Any id other than BR.item returns false, and a value of the wrong class throws at the
        // cast.
        if (BR.item == variableId) {
            setItem((org.velnovik.sinarai.common.service.NotificationItem) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable org.velnovik.sinarai.common.service.NotificationItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // 0x1 & 0x3 = 0x1, so a new item, or null, triggers a rewrite on the next pass. With
            // null, both views receive null text.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are taken and zeroed under the setters' lock, so an item set during a pass gets
        // its own later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemMessage = null;
        org.velnovik.sinarai.common.service.NotificationItem item = mItem;
        java.lang.String itemReadableDate = null;

        // Mask 0x3 is the item bit 0x1 plus the invalidate bit 0x2; with no bit set, the views are
        // left untouched.
        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.message
                    itemMessage = item.getMessage();
                    // read item.readableDate
                    itemReadableDate = item.getReadableDate();
                }
        }
        // The readable date goes to status as plain text, while the message is routed through the
        // HTML helper into title.
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.status, itemReadableDate);
            org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.title, itemMessage);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
