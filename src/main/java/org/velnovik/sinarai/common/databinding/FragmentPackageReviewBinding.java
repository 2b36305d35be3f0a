/*
 * Declares the typed binding for the package-review layout. It exposes six public view references
 * and a bindable PackageReviewFragment, plus static factories that inflate or bind
 * fragment_package_review. Each inflate or bind overload without a component argument forwards to
 * its deprecated twin, passing DataBindingUtil's default component. That twin calls
 * ViewDataBinding's inflateInternal or bind with the layout id. A subclass supplies setFragment
 * and the actual copying of data into the views.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.ui.fragments.PackageReviewFragment;

public abstract class FragmentPackageReviewBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatTextView description;

    @NonNull
    public final AppCompatTextView packagePrice;

    @NonNull
    public final AppCompatTextView period;

    @NonNull
    public final AppCompatTextView properties;

    @NonNull
    public final AppCompatTextView title;

    @NonNull
    public final AppCompatImageView vipImageView;

    /**
     * Holds the fragment whose package data fills the views. Only the subclass setFragment writes
     * it; getFragment returns it unchanged.
     */
    @Bindable
    protected PackageReviewFragment mFragment;

    /**
     * The views arrive already cast and in a fixed positional order. A subclass must pass them
     * exactly in this order, because five of them share one type and a swap would compile yet show
     * data in the wrong view.
     */
    protected FragmentPackageReviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
        AppCompatTextView description, AppCompatTextView packagePrice, AppCompatTextView period,
        AppCompatTextView properties, AppCompatTextView title, AppCompatImageView vipImageView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.description = description;
        this.packagePrice = packagePrice;
        this.period = period;
        this.properties = properties;
        this.title = title;
        this.vipImageView = vipImageView;
    }

    /**
     * The subclass stores the fragment, marks it dirty and schedules a rebind. A null fragment
     * leaves every view fed with empty defaults.
     */
    public abstract void setFragment(@Nullable PackageReviewFragment fragment);

    @Nullable
    public PackageReviewFragment getFragment() {
        return mFragment;
    }

    @NonNull
    public static FragmentPackageReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // The caller keeps control of the parent and of whether the inflated view is added to it
        // at once.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPackageReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<FragmentPackageReviewBinding>inflateInternal(inflater, R.layout.fragment_package_review, root, attachToRoot, component);
    }

    @NonNull
    public static FragmentPackageReviewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPackageReviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Passes a null parent and false, so the returned view is detached and gets no layout
        // params from a parent.
        return ViewDataBinding.<FragmentPackageReviewBinding>inflateInternal(inflater, R.layout.fragment_package_review, null, false, component);
    }

    @NonNull
    public static FragmentPackageReviewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static FragmentPackageReviewBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only when the view was inflated from fragment_package_review, since bind
        // returns the binding class registered for that layout.
        return (FragmentPackageReviewBinding)bind(component, view, R.layout.fragment_package_review);
    }
}
