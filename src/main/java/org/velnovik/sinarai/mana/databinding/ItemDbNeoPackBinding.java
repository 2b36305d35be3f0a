/*
 * Declares the binding for the item_db_neo_pack layout: five text views held as final fields and a
 * bindable NeoPackage in mItem. Every static inflate and bind overload ends in
 * ViewDataBinding.inflateInternal or bind with R.layout.item_db_neo_pack, and uses
 * DataBindingUtil.getDefaultComponent() when no component is passed. A concrete subclass supplies
 * setItem.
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

import org.velnovik.sinarai.common.service.NeoPackage;
import org.velnovik.sinarai.mana.R;

public abstract class ItemDbNeoPackBinding extends ViewDataBinding {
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
   * Null until a subclass's setItem assigns it; getItem hands it back as is.
   */
  @Bindable
  protected NeoPackage mItem;

  protected ItemDbNeoPackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView description, AppCompatTextView packagePrice, AppCompatTextView period,
      AppCompatTextView purchase, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.packagePrice = packagePrice;
    this.period = period;
    this.purchase = purchase;
    this.title = title;
  }

  public abstract void setItem(@Nullable NeoPackage item);

  @Nullable
  public NeoPackage getItem() {
    return mItem;
  }

  @NonNull
  public static ItemDbNeoPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the inflated view is not
    // added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbNeoPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDbNeoPackBinding>inflateInternal(inflater, R.layout.item_db_neo_pack, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbNeoPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbNeoPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller adds the returned root view
    // itself.
    return ViewDataBinding.<ItemDbNeoPackBinding>inflateInternal(inflater, R.layout.item_db_neo_pack, null, false, component);
  }

  public static ItemDbNeoPackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbNeoPackBinding bind(@NonNull View view, @Nullable Object component) {
    // bind resolves the binding by layout id, so the cast holds only when view is the root of an
    // item_db_neo_pack layout.
    return (ItemDbNeoPackBinding)bind(component, view, R.layout.item_db_neo_pack);
  }
}
