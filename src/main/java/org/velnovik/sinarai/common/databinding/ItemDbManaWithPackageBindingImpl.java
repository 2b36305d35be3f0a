/*
 * Writes the pack name and the person's full name from a ManaWithPackage into the pack and title
 * views of a card. The constructor maps the three views, clears their tags and marks everything
 * dirty. setMana or setVariable stores a value and raises a dirty bit. executeBindings later takes
 * and clears the bits under synchronized(this) and rewrites both texts.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import org.velnovik.sinarai.common.BR;

public class ItemDbManaWithPackageBindingImpl extends ItemDbManaWithPackageBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;

    public ItemDbManaWithPackageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a three-slot array, indices 0 to 2, from the layout's binding tags; no
        // includes or id-only views exist, so both static tables are null.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemDbManaWithPackageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot order must match the base constructor: slot 2 becomes pack and slot 1 becomes
        // title, and a local field count of 0 means no observable fields are watched.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.pack.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        // Runs only after every view is assigned, so the first rebind finds no null field.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, replacing the initial all-ones value with the single
                // 0x2 bit, which passes the 0x3 test in executeBindings.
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
        if (BR.mana == variableId) {
            setMana((org.velnovik.sinarai.common.service.ManaWithPackage) variable);
        }
        else {
            variableSet = false;
        }
            // Returns false for any id other than BR.mana; a matching id with an object that is
            // not a ManaWithPackage throws ClassCastException at the cast.
            return variableSet;
    }

    @Override
    public void setMana(@Nullable org.velnovik.sinarai.common.service.ManaWithPackage Mana) {
        this.mMana = Mana;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.mana);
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
        java.lang.String fullname = null;
        java.lang.String packName = null;
        org.velnovik.sinarai.common.service.ManaWithPackage mana = mMana;
        org.velnovik.sinarai.common.service.SimpleProgram pack = null;
        org.velnovik.sinarai.common.service.Person person = null;

        // Mask 0x3 covers the setMana bit 0x1 and the invalidateAll bit 0x2. Example: after
        // construction the flags are 0x2, and 0x2 & 0x3 = 2, so both texts are set.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null mana, or a null pack or person inside it, leaves the matching string
                // null, and that null is still passed to setText below.
                if (mana != null) {
                    // read mana.pack
                    pack = mana.getPack();
                    // read mana.mana
                    person = mana.getMana();
                }


                if (person != null) {
                    // read mana.mana.fullname
                    fullname = person.getFullname();
                }
                if (pack != null) {
                    // read mana.pack.name
                    packName = pack.getName();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.pack, packName);
            TextViewBindingAdapter.setText(this.title, fullname);
        }
    }
    //dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): mana
        flag 1 (0x2L): null
    flag mapping end*/
}
