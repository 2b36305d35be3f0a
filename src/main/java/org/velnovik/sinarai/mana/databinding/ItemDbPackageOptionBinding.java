/*
 * Declares the binding for the item_db_package_option layout: the same five text views as fields,
 * plus two bindable values, a Boolean selection flag and a PackageOption item. Every static
 * inflate and bind overload goes to ViewDataBinding.inflateInternal or bind with
 * R.layout.item_db_package_option, and uses the default component when none is passed. Subclasses
 * supply setSelected and setItem, and the getters return the stored fields unchanged.
 */
package org.velnovik.sinarai.mana.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.service.PackageOption;
import org.velnovik.sinarai.mana.R;

public abstract class ItemDbPackageOptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView packagePrice;

  @NonNull
  public final AppCompatTextView period;

  @NonNull
  public final AppCompatTextView purchase;

  @NonNull
  public final AppCompatTextView title;

  /**
   * A boxed Boolean, so it can be null as well as true or false; getSelected returns null until
   * setSelected runs.
   */
  @Bindable
  protected Boolean mSelected;

  @Bindable
  protected PackageOption mItem;

  /**
   * _localFieldCount is the number of observable fields the base class watches; the shown subclass
   * passes 0.
   */
  protected ItemDbPackageOptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView description, AppCompatTextView packagePrice, AppCompatTextView period,
      AppCompatTextView purchase, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.packagePrice = packagePrice;
    this.period = period;
    this.purchase = purchase;
    this.title = title;
  }

  public abstract void setSelected(@Nullable Boolean selected);

  @Nullable
  public Boolean getSelected() {
    return mSelected;
  }

  public abstract void setItem(@Nullable PackageOption item);

  @Nullable
  public PackageOption getItem() {
    return mItem;
  }

  @NonNull
  public static ItemDbPackageOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPackageOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDbPackageOptionBinding>inflateInternal(inflater, R.layout.item_db_package_option, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbPackageOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPackageOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the caller adds the returned root view itself.
    return ViewDataBinding.<ItemDbPackageOptionBinding>inflateInternal(inflater, R.layout.item_db_package_option, null, false, component);
  }

  public static ItemDbPackageOptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbPackageOptionBinding bind(@NonNull View view, @Nullable Object component) {
    // bind looks the binding up by layout id, so the cast holds only for the root of an
    // item_db_package_option layout.
    return (ItemDbPackageOptionBinding)bind(component, view, R.layout.item_db_package_option);
  }
}
