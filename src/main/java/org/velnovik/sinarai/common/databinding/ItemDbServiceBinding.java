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
import org.velnovik.sinarai.common.service.Demand;

/**
 * Binding for item_db_service. It holds the Demand exposed to the layout as "service", its two text
 * views and the purchase button.
 */
public abstract class ItemDbServiceBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView purchase;

  @NonNull
  public final AppCompatTextView title;

  @Bindable
  protected Demand mService;

  protected ItemDbServiceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView description, AppCompatTextView purchase, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.description = description;
    this.purchase = purchase;
    this.title = title;
  }

  /**
   * Null is accepted. The subclass then clears the texts on the next rebind.
   */
  public abstract void setService(@Nullable Demand service);

  @Nullable
  public Demand getService() {
    return mService;
  }

  @NonNull
  public static ItemDbServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. The overload that takes a component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDbServiceBinding>inflateInternal(inflater, R.layout.item_db_service, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbServiceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root are not applied until the
    // caller adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbServiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDbServiceBinding>inflateInternal(inflater, R.layout.item_db_service, null, false, component);
  }

  public static ItemDbServiceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbServiceBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_db_service, because the result is cast to this
    // type.
    return (ItemDbServiceBinding)bind(component, view, R.layout.item_db_service);
  }
}
