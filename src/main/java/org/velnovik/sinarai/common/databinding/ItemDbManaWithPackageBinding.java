/*
 * Gives typed access to the two text views of the item_db_mana_with_package layout and holds the
 * ManaWithPackage they show. An instance comes from an inflate overload, which builds a new view
 * tree from that layout, or from bind, which wraps a tree that already exists. Each overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() to its deprecated
 * counterpart. setMana is abstract, so a subclass decides how a new value reaches the views.
 * getMana returns the stored field.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.service.ManaWithPackage;

public abstract class ItemDbManaWithPackageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView pack;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Holds the value the views are bound to; null until a setter runs, and null is accepted.
   */
  @Bindable
  protected ManaWithPackage mMana;

  protected ItemDbManaWithPackageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView pack, AppCompatTextView title) {
    // The subclass passes the views in this parameter order, so pack and title are final and
    // always assigned before any binding runs.
    super(_bindingComponent, _root, _localFieldCount);
    this.pack = pack;
    this.title = title;
  }

  public abstract void setMana(@Nullable ManaWithPackage mana);

  @Nullable
  public ManaWithPackage getMana() {
    return mMana;
  }

  @NonNull
  public static ItemDbManaWithPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbManaWithPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end in inflateInternal with the same layout id, and bind checks against
    // that id too, so every instance here is tied to one layout.
    return ViewDataBinding.<ItemDbManaWithPackageBinding>inflateInternal(inflater, R.layout.item_db_mana_with_package, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbManaWithPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbManaWithPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false gives a tree that is not attached to any container.
    return ViewDataBinding.<ItemDbManaWithPackageBinding>inflateInternal(inflater, R.layout.item_db_mana_with_package, null, false, component);
  }

  public static ItemDbManaWithPackageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbManaWithPackageBinding bind(@NonNull View view, @Nullable Object component) {
    return (ItemDbManaWithPackageBinding)bind(component, view, R.layout.item_db_mana_with_package);
  }
}
