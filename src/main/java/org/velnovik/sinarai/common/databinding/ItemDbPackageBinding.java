/*
 * Gives typed access to the date, image, status, status-key and title views of the item_db_package
 * layout, and holds the PackageDescription they show. An instance comes from an inflate overload,
 * which builds a new tree from that layout, or from bind, which wraps an existing one. Overloads
 * without a component forward DataBindingUtil.getDefaultComponent() to the deprecated ones.
 * setPack is abstract, and getPack returns the stored field.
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
import org.velnovik.sinarai.common.service.PackageDescription;

public abstract class ItemDbPackageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView date;

  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final AppCompatTextView statusKey;

  @NonNull
  public final AppCompatTextView title;

  /**
   * Null until a setter runs; a subclass reads it when rebinding.
   */
  @Bindable
  protected PackageDescription mPack;

  /**
   * The subclass passes views positionally, and four of them are text views, so this parameter
   * order must match its array order.
   */
  protected ItemDbPackageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView date, AppCompatImageView image, AppCompatTextView status,
      AppCompatTextView statusKey, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.image = image;
    this.status = status;
    this.statusKey = statusKey;
    this.title = title;
  }

  public abstract void setPack(@Nullable PackageDescription pack);

  @Nullable
  public PackageDescription getPack() {
    return mPack;
  }

  @NonNull
  public static ItemDbPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both inflate paths end here with one layout id, so the views above always come from
    // item_db_package.
    return ViewDataBinding.<ItemDbPackageBinding>inflateInternal(inflater, R.layout.item_db_package, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDbPackageBinding>inflateInternal(inflater, R.layout.item_db_package, null, false, component);
  }

  public static ItemDbPackageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbPackageBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree from this layout, whose id is passed to bind.
    return (ItemDbPackageBinding)bind(component, view, R.layout.item_db_package);
  }
}
