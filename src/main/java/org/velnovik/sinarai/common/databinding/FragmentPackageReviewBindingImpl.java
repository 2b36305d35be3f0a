/*
 * Copies the package data of a PackageReviewFragment into the review layout's views. The public
 * constructor has mapBindings collect the seven tagged views into an array. The private
 * constructor hands them to the parent, clears their binding tags and calls invalidateAll to
 * schedule the first pass. setFragment raises its own dirty bit and schedules a rebind.
 * executeBindings then takes and clears mDirtyFlags under a lock, walks
 * fragment.getPack().getPack() with null checks, and pushes name, price, message, pack and the vip
 * flag into the views through TextViewBindingAdapter and DBExtensions helpers.
 */
package org.velnovik.sinarai.common.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.BR;

public class FragmentPackageReviewBindingImpl extends FragmentPackageReviewBinding  {

    /**
     * Both tables are null: the layout has no included layouts and no view located by id alone, so
     * every bound view is found through its binding tag.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    @NonNull
    private final android.widget.FrameLayout rootLayout;

    public FragmentPackageReviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven array slots: index 0 is the root FrameLayout and indices 1 to 6 hold the six views
        // bound here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentPackageReviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable local fields are watched, which is why onFieldChange always
        // returns false. The indices map as 4 description, 3 packagePrice, 2 period, 5 properties,
        // 1 title and 6 vipImageView.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[6]
            );
        this.description.setTag(null);
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.packagePrice.setTag(null);
        this.period.setTag(null);
        this.properties.setTag(null);
        this.title.setTag(null);
        this.vipImageView.setTag(null);
        // Ties this binding to the root view, so a later bind on the same root finds this
        // instance.
        setRootTag(root);
        // Replaces the all-ones initial mask with the invalidate bit alone and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the invalidate bit. It lies inside the 0x3 mask tested in
                // executeBindings, so every view is rewritten on the next pass.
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
        // Any id other than BR.fragment returns false, telling the caller the variable is not part
        // of this layout. A value of the wrong class throws ClassCastException at the cast.
        if (BR.fragment == variableId) {
            setFragment((org.velnovik.sinarai.common.ui.fragments.PackageReviewFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable org.velnovik.sinarai.common.ui.fragments.PackageReviewFragment Fragment) {
        // The field is written before the dirty bit is raised, so a pass triggered by that bit
        // reads the new fragment.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners hear about the fragment property first. requestRebind then schedules
        // executeBindings rather than running it inline.
        notifyPropertyChanged(BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are copied and zeroed under the same lock the setters use. A set that lands during
        // a pass therefore raises a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults survive when any link in the chain is null: null strings, price 0, vip
        // false and pack null.
        org.velnovik.sinarai.common.service.PackageDescription packageDescription = null;
        org.velnovik.sinarai.common.ui.fragments.PackageReviewFragment fragment = mFragment;
        java.lang.String fragmentPackDescription = null;
        java.lang.String fragmentPackName = null;
        boolean fragmentPackPropertiesVip = false;
        int stringValueOfFragmentPackPropertiesPrice = 0;
        org.velnovik.sinarai.common.service.NeoPackage pack = null;

        // For example, after setFragment alone dirtyFlags is 0x1, and 0x1 & 0x3 = 0x1, so the
        // chain is read. With dirtyFlags 0, nothing is read or written.
        if ((dirtyFlags & 0x3L) != 0) {

                if (fragment != null) {
                    // read fragment.pack
                    packageDescription = fragment.getPack();
                }

                // Each step is guarded, so a null fragment, description or inner pack stops the
                // walk and keeps the defaults.
                if (packageDescription != null) {
                    // read fragment.pack.pack
                    pack = packageDescription.getPack();
                }

                if (pack != null) {
                    // read fragment.pack.pack.vip
                    fragmentPackPropertiesVip = pack.isVip();
                    // read fragment.pack.pack.price
                    stringValueOfFragmentPackPropertiesPrice = pack.getPrice();
                    // read fragment.pack.pack.message
                    fragmentPackDescription = pack.getMessage();
                    // read fragment.pack.pack.name
                    fragmentPackName = pack.getName();
                }
        }
        // Uses the same mask as the read block, so views are written only with freshly computed
        // values. The period and properties helpers receive pack itself, which is null when the
        // chain broke.
        if ((dirtyFlags & 0x3L) != 0) {

            org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.description, fragmentPackDescription);
            org.velnovik.sinarai.common.utils.DBExtensions.setKeyPriceText(this.packagePrice, stringValueOfFragmentPackPropertiesPrice);
            org.velnovik.sinarai.common.utils.DBExtensions.setKeyPeriodText(this.period, pack);
            org.velnovik.sinarai.common.utils.DBExtensions.setPackagePropertiesText(this.properties, pack);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, fragmentPackName);
            org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.vipImageView, fragmentPackPropertiesVip);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
}
