/*
 * Shows a PackageDescription in a card: its date, its status text and the name of the pack it
 * contains. Setting the value or invalidating raises a dirty bit. executeBindings takes and clears
 * the bits under synchronized(this), reads the values, and writes three text views. The image and
 * statusKey views are mapped but never written.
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

public class ItemDbPackageBindingImpl extends ItemDbPackageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // image and statusKey are found by id alone, in slots 4 and 5, and no expression writes to
        // them.
        sViewsWithIds.put(R.id.image, 4);
        sViewsWithIds.put(R.id.statusKey, 5);
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemDbPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, indices 0 to 5: the card, three tagged text views and the two id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ItemDbPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order must match the base constructor: 3 is date, 4 is image, 2 is status, 5 is
        // statusKey and 1 is title.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.date.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.status.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with just 0x2; that passes the 0x3 test and
                // rewrites every text.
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
        if (BR.pack == variableId) {
            setPack((org.velnovik.sinarai.common.service.PackageDescription) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id but BR.pack; a wrong object type for that id throws
            // ClassCastException.
            return variableSet;
    }

    @Override
    public void setPack(@Nullable org.velnovik.sinarai.common.service.PackageDescription Pack) {
        this.mPack = Pack;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.pack);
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
        java.lang.String packDate = null;
        org.velnovik.sinarai.common.service.PackageDescription pack = mPack;
        org.velnovik.sinarai.common.service.NeoPackage Pack = null;
        java.lang.String packStatusText = null;
        java.lang.String PackName = null;

        // Either bit triggers a refresh. Example: setPack leaves 0x1, and 0x1 & 0x3 = 1, so all
        // three texts are reset.
        if ((dirtyFlags & 0x3L) != 0) {



                if (pack != null) {
                    // read pack.date
                    packDate = pack.getDate();
                    // read pack.statusText
                    packStatusText = pack.getStatusText();
                    // read pack.pack
                    Pack = pack.getPack();
                }


                // A null pack, or a null inner pack, leaves the name null, and null is still
                // passed to setText for title.
                if (Pack != null) {
                    // read pack.pack.name
                    PackName = Pack.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.date, packDate);
            TextViewBindingAdapter.setText(this.status, packStatusText);
            TextViewBindingAdapter.setText(this.title, PackName);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): pack
        flag 1 (0x2L): null
    flag mapping end*/
}
