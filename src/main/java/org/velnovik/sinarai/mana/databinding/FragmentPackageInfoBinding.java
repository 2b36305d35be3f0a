/*
 * Declares the typed binding for the fragment_package_info layout: nine non-null view fields for
 * the package screen, the bindable PackageInfoFragment variable, and static inflate and bind
 * helpers. Subclasses supply setFragment and perform the actual binding; the static helpers all
 * route to ViewDataBinding.inflateInternal or bind with this layout id, using the default
 * DataBindingComponent when none is given.
 */
package org.velnovik.sinarai.mana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment;

public abstract class FragmentPackageInfoBinding extends ViewDataBinding {
  /**
   * The view fields are final and set only by the constructor, from the arguments a subclass
   * passes.
   */
  @NonNull
  public final AppCompatButton adviceButton;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView packImageView;

  @NonNull
  public final AppCompatTextView packagePrice;

  @NonNull
  public final AppCompatTextView period;

  @NonNull
  public final AppCompatTextView properties;

  @NonNull
  public final AppCompatButton purchaseButton;

  @NonNull
  public final AppCompatTextView title;

  @NonNull
  public final AppCompatImageView vipImageView;

  /**
   * Holds the last value passed to a subclass's setFragment; getFragment returns it and may be
   * null.
   */
  @Bindable
  protected PackageInfoFragment mFragment;

  protected FragmentPackageInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton adviceButton, AppCompatTextView description, AppCompatImageView packImageView,
      AppCompatTextView packagePrice, AppCompatTextView period, AppCompatTextView properties,
      AppCompatButton purchaseButton, AppCompatTextView title, AppCompatImageView vipImageView) {
    // _localFieldCount is forwarded to ViewDataBinding as the number of observable fields the
    // subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.adviceButton = adviceButton;
    this.description = description;
    this.packImageView = packImageView;
    this.packagePrice = packagePrice;
    this.period = period;
    this.properties = properties;
    this.purchaseButton = purchaseButton;
    this.title = title;
    this.vipImageView = vipImageView;
  }

  public abstract void setFragment(@Nullable PackageInfoFragment fragment);

  @Nullable
  public PackageInfoFragment getFragment() {
    return mFragment;
  }

  @NonNull
  public static FragmentPackageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component registered through DataBindingUtil, which is null when none was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #inflate(LayoutInflater, android.view.ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static FragmentPackageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the new hierarchy is added to root; the returned binding still
    // wraps the inflated layout root.
    return ViewDataBinding.<FragmentPackageInfoBinding>inflateInternal(inflater, org.velnovik.sinarai.mana.R.layout.fragment_package_info, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPackageInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static FragmentPackageInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so layout parameters a parent would supply are not applied and
    // nothing is attached.
    return ViewDataBinding.<FragmentPackageInfoBinding>inflateInternal(inflater, org.velnovik.sinarai.mana.R.layout.fragment_package_info, null, false, component);
  }

  public static FragmentPackageInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static FragmentPackageInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind goes through the registered mappers, so the view's tag must be
    // "layout/fragment_package_info_0" for DataBinderMapperImpl to build
    // FragmentPackageInfoBindingImpl; otherwise that mapper throws.
    return (FragmentPackageInfoBinding)bind(component, view, org.velnovik.sinarai.mana.R.layout.fragment_package_info);
  }
}
