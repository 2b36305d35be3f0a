/*
 * Binds a PackageInfoFragment's current package option to the nine views of fragment_package_info
 * and routes the two buttons' clicks back to the fragment. Setting the fragment or invalidating
 * marks dirty bits under the object's lock and asks for a rebind; executeBindings later takes and
 * clears those bits, reads the option's image, name, price, message and VIP flag, and pushes them
 * to the views through DBExtensions helpers. Click listeners are attached only on a full rebind
 * and look up the fragment at click time.
 */
package org.velnovik.sinarai.mana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class FragmentPackageInfoBindingImpl extends FragmentPackageInfoBinding implements org.velnovik.sinarai.mana.generated.callback.OnClickListener.Listener {

    /**
     * Both are null: the layout has no included layouts and no views located only by id, so every
     * view is collected by its binding tag.
     */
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
    private final android.widget.FrameLayout mboundView0;
    // click listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public FragmentPackageInfoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns 10 slots: index 0 is the root FrameLayout and 1 to 9 hold the child
        // views cast in the constructor below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentPackageInfoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order: 1 title, 2 period, 3 packagePrice, 4 packImageView, 5 description, 6
        // properties, 7 purchaseButton, 8 adviceButton, 9 vipImageView; 0 local observable fields.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatButton) bindings[8]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[2]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatButton) bindings[7]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[9]
            );
        // Clears the binding tags once the views are mapped.
        this.adviceButton.setTag(null);
        this.description.setTag(null);
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.packImageView.setTag(null);
        this.packagePrice.setTag(null);
        this.period.setTag(null);
        this.properties.setTag(null);
        this.purchaseButton.setTag(null);
        this.title.setTag(null);
        this.vipImageView.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new org.velnovik.sinarai.mana.generated.callback.OnClickListener(this, 2);
        // Ids 2 and 1 come back as sourceId in _internalCallbackOnClick, where 1 means purchase
        // and 2 means advice.
        mCallback1 = new org.velnovik.sinarai.mana.generated.callback.OnClickListener(this, 1);
        // Starts with a full rebind so listeners and text are bound on the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment, not OR: replaces the all-ones start value and any pending bits with
                // just the full-rebind bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any dirty bit remains, that is until executeBindings has run after the
            // last change.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.fragment is accepted; any other id, such as BR.device, returns false and leaves
        // the binding unchanged.
        if (org.velnovik.sinarai.mana.BR.fragment == variableId) {
            setFragment((org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(@Nullable org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment Fragment) {
        // The field is written before the dirty bit is set, so a pass that sees the bit also sees
        // the new fragment.
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding under BR.fragment, then schedules executeBindings.
        notifyPropertyChanged(org.velnovik.sinarai.mana.BR.fragment);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes and clears the bits in one locked step so a change made while binding sets fresh
        // bits and causes another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment fragment = mFragment;
        java.lang.String fragmentPackageOptionImage = null;
        java.lang.String fragmentPackageOptionName = null;
        java.lang.String fragmentPackageOptionImageUrl = null;
        int fragmentPackageOptionPrice = 0;
        boolean fragmentPackageOptionImageNotNull = false;
        boolean fragmentPackageOptionVip = false;
        org.velnovik.sinarai.common.service.NeoPackage fragmentPackageOption = null;
        java.lang.String fragmentPackageOptionMessage = null;
        boolean packImageVisible = false;
        boolean fragmentPackageOptionImageLength = false;

        // Mask 0x3 covers a new fragment or a full rebind; with a null fragment or option every
        // value keeps its default: null strings, price 0, VIP false.
        if ((dirtyFlags & 0x3L) != 0) {



                if (fragment != null) {
                    // read fragment.packageOption
                    fragmentPackageOption = fragment.getPackageOption();
                }


                if (fragmentPackageOption != null) {
                    // read fragment.packageOption.image
                    fragmentPackageOptionImage = fragmentPackageOption.getImage();
                    // read fragment.packageOption.name
                    fragmentPackageOptionName = fragmentPackageOption.getName();
                    // read fragment.packageOption.price
                    fragmentPackageOptionPrice = fragmentPackageOption.getPrice();
                    // read fragment.packageOption.message
                    fragmentPackageOptionMessage = fragmentPackageOption.getMessage();
                    // read fragment.packageOption.vip
                    fragmentPackageOptionVip = fragmentPackageOption.isVip();
                }
            // read fragment.packageOption.image != null
            fragmentPackageOptionImageNotNull = fragmentPackageOptionImage != null;


            // read Repository.uploadsUrl(fragment.packageOption.image)
            fragmentPackageOptionImageUrl = org.velnovik.sinarai.common.service.Repository.uploadsUrl(fragmentPackageOptionImage);
            if((dirtyFlags & 0x3L) != 0) {
                if(fragmentPackageOptionImageNotNull) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }

        // Example: image "" gives not-null true and length 0, so packImageVisible is false; image
        // null also gives false; only a non-empty image string gives true.
        if ((dirtyFlags & 0x3L) != 0) {

                    // fragment.packageOption.image is not empty
                    fragmentPackageOptionImageLength = (fragmentPackageOptionImage != null ? fragmentPackageOptionImage.length() : 0) > 0;
            // read fragment.packageOption.image != null ? (fragment.packageOption.image.empty() ? false : true) : false
            packImageVisible = (fragmentPackageOptionImageNotNull) ? (fragmentPackageOptionImageLength) : false;
        }
        // Listeners are set only on a full rebind; a new fragment does not need them reattached
        // because clicks read mFragment when they happen.
        if ((dirtyFlags & 0x2L) != 0) {

            this.adviceButton.setOnClickListener(mCallback2);
            this.purchaseButton.setOnClickListener(mCallback1);
        }
        // The views are refreshed together whenever the fragment changed or everything was
        // invalidated; the image URL is built by Repository.uploadsUrl even when the image is
        // null, and visibility is handled separately by goneUnless.
        if ((dirtyFlags & 0x3L) != 0) {

            org.velnovik.sinarai.common.utils.DBExtensions.stripHtmlText(this.description, fragmentPackageOptionMessage);
            org.velnovik.sinarai.common.utils.DBExtensions.glidify(this.packImageView, fragmentPackageOptionImageUrl);
            org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.packImageView, packImageVisible);
            org.velnovik.sinarai.common.utils.DBExtensions.setKeyPriceText(this.packagePrice, fragmentPackageOptionPrice);
            org.velnovik.sinarai.common.utils.DBExtensions.setKeyPeriodText(this.period, fragmentPackageOption);
            org.velnovik.sinarai.common.utils.DBExtensions.setPackagePropertiesText(this.properties, fragmentPackageOption);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, fragmentPackageOptionName);
            org.velnovik.sinarai.common.utils.DBExtensions.goneUnless(this.vipImageView, fragmentPackageOptionVip);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;
        // fragment
        org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment fragment = mFragment;



        // sourceId 1 calls purchase and 2 calls advice; a null fragment or any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.purchase();
                }
                break;
            }
            case 2: {
                // fragment != null
                fragmentJavaLangObjectNull = (fragment) != (null);
                if (fragmentJavaLangObjectNull) {


                    fragment.advice();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): full rebind (listeners)
        flag 2 (0x4L): fragment.packageOption.image == null
        flag 3 (0x8L): fragment.packageOption.image != null
    flag mapping end*/
}
