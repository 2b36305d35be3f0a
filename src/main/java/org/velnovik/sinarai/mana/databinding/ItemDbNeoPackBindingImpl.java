/*
 * Binds a NeoPackage to a card layout: setItem stores the package, sets dirty bit 0x1 and requests
 * a rebind, and executeBindings then fills title, description, price and period from it. Bit 0x1
 * means the item changed and 0x2 means everything was invalidated; the mask 0x3 runs the full
 * refresh on either. The dirty bits are read and changed under the object's lock.
 */
package org.velnovik.sinarai.mana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.mana.R;

public class ItemDbNeoPackBindingImpl extends ItemDbNeoPackBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // purchase is the one view located by id, in slot 5; the others are located by tag, which
        // is why purchase gets no setTag(null) below.
        sViewsWithIds.put(R.id.purchase, 5);
    }
    // views
    @NonNull
    private final CardView cardView;

    /**
     * All bits set, so the binding reports pending work until the constructor's invalidateAll
     * narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;

    public ItemDbNeoPackBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 card, 1 title, 2 period, 3 description, 4 packagePrice, 5 purchase.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDbNeoPackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing observable is tracked, which leaves onFieldChange
        // with no case to match.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.description.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        this.packagePrice.setTag(null);
        this.period.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Queues the first pass; with no item yet it sets the title to null and the price to 0,
        // and hides the description.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
        // 4 is the generated id of the "item" variable
        if (4 == variableId) {
            setItem((org.velnovik.sinarai.common.service.NeoPackage) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable org.velnovik.sinarai.common.service.NeoPackage Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 is inside the 0x3 mask, so this alone makes the next pass refresh every
            // view.
            mDirtyFlags |= 0x1L;
        }
        // requestRebind queues executeBindings instead of running it here.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags in one locked step means a setItem that arrives during
            // this pass sets fresh bits for another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        java.lang.String itemMessage = null;
        org.velnovik.sinarai.common.service.NeoPackage item = mItem;
        int itemPrice = 0;
        boolean itemMessageNotNull = false;
        boolean itemMessageNotEmpty = false;
        boolean descriptionVisible = false;

        if ((dirtyFlags & 0x3L) != 0) {

                if (item != null) {
                    // read item.name
                    itemName = item.getName();
                    // read item.message
                    itemMessage = item.getMessage();
                    // read item.price
                    itemPrice = item.getPrice();
                }

                // read item.message != null
                itemMessageNotNull = itemMessage != null;
            // Bits 0x4 and 0x8 mark the null and non-null message branches and exist only in this
            // local copy; 0x8 gates the length read.
            if((dirtyFlags & 0x3L) != 0) {
                if(itemMessageNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // the length is only read when the message is not null
        if ((dirtyFlags & 0x8L) != 0) {
            itemMessageNotEmpty = (itemMessage != null ? itemMessage.length() : 0) > 0;
        }

        if ((dirtyFlags & 0x3L) != 0) {
            // Example: a null message takes 0x4 and stays hidden; "" takes 0x8 but has length 0,
            // so it stays hidden; "Hi" has length 2 and shows.
            descriptionVisible = itemMessageNotNull ? itemMessageNotEmpty : false;
        }

        if ((dirtyFlags & 0x3L) != 0) {
                // goneUnless receives the flag before stripHtmlText receives the message; period
                // is handed the whole item, possibly null, not a single field.
                org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.description, descriptionVisible);
                org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.description, itemMessage);
                org.velnovik.sinarai.common.utils.DBExtensions.setKeyPriceText(this.packagePrice, itemPrice);
                org.velnovik.sinarai.common.utils.DBExtensions.setKeyPeriodText(this.period, item);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemName);
        }
    }
}
