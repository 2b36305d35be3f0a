/*
 * Binds a PackageOption to a card layout: setItem stores the option, sets dirty bit 0x1 and
 * requests a rebind, and executeBindings then fills title, description, price and period from it.
 * The mask 0x5 covers the item bit 0x1 and the invalidate-all bit 0x4, so either one triggers the
 * full refresh. setSelected only stores its flag in mSelected. Dirty bits are read and changed
 * under the object's lock, and executeBindings reads mItem once into a local.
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

public class ItemDbPackageOptionBindingImpl extends ItemDbPackageOptionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // purchase is the one view located by id, in slot 5; the rest are located by tag, so
        // purchase is left out of the setTag(null) calls.
        sViewsWithIds.put(R.id.purchase, 5);
    }
    // views
    @NonNull
    private final CardView cardView;

    /**
     * All bits set until the constructor's invalidateAll replaces them with 0x4, so the binding
     * reports pending work from the start.
     */
    private long mDirtyFlags = -1L;

    public ItemDbPackageOptionBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: 0 card, 1 title, 2 period, 3 packagePrice, 4 description, 5 purchase;
        // description and packagePrice sit in the reverse slots from the neo pack binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDbPackageOptionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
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
        // Queues the first pass; with a null item it leaves the title null and the price 0, and
        // hides the description.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 4 and 10 are the generated ids of the "item" and "selected" variables
        if (4 == variableId) {
            setItem((org.velnovik.sinarai.common.service.PackageOption) variable);
        }
        else if (10 == variableId) {
            // null passes this cast, but a non-Boolean value throws ClassCastException.
            setSelected((java.lang.Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable org.velnovik.sinarai.common.service.PackageOption Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 lies inside the 0x5 mask, so this alone makes executeBindings refresh every
            // view.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setSelected(@Nullable java.lang.Boolean Selected) {
        this.mSelected = Selected;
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
            // Reading and clearing in one locked step means a setItem during this pass sets new
            // bits for a following pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemName = null;
        int itemPrice = 0;
        org.velnovik.sinarai.common.service.PackageOption item = mItem;
        java.lang.String itemMessage = null;
        boolean itemMessageNotNull = false;
        boolean itemMessageNotEmpty = false;
        boolean descriptionVisible = false;

        if ((dirtyFlags & 0x5L) != 0) {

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
            // 0x8 and 0x10 mark the null and non-null message branches in this local copy only;
            // the stored flags never carry them.
            if((dirtyFlags & 0x5L) != 0) {
                if(itemMessageNotNull) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
        }

        // the length is only read when the message is not null
        if ((dirtyFlags & 0x10L) != 0) {
            itemMessageNotEmpty = (itemMessage != null ? itemMessage.length() : 0) > 0;
        }

        if ((dirtyFlags & 0x5L) != 0) {
            // Example: a null message takes 0x8 and stays hidden; "" takes 0x10 but has length 0,
            // so it stays hidden; "Pro" has length 3 and shows.
            descriptionVisible = itemMessageNotNull ? itemMessageNotEmpty : false;
        }

        if ((dirtyFlags & 0x5L) != 0) {
                org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.description, descriptionVisible);
                org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.description, itemMessage);
                org.velnovik.sinarai.common.utils.DBExtensions.setKeyPriceText(this.packagePrice, itemPrice);
                // period receives the whole option, which may be null, while price receives the
                // int already read, 0 when there is no item.
                org.velnovik.sinarai.common.utils.DBExtensions.setKeyPeriodText(this.period, item);
                androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, itemName);
        }
    }
}
