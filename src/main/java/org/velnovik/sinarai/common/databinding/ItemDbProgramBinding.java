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
import org.velnovik.sinarai.common.service.UserProgram;

/**
 * Binding for item_db_program. It holds the UserProgram exposed to the layout as "program" and the
 * three text views it fills.
 */
public abstract class ItemDbProgramBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView date;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final AppCompatTextView title;

  @Bindable
  protected UserProgram mProgram;

  protected ItemDbProgramBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView date, AppCompatTextView status, AppCompatTextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.date = date;
    this.status = status;
    this.title = title;
  }

  /**
   * Null is accepted. The subclass then clears the texts on the next rebind.
   */
  public abstract void setProgram(@Nullable UserProgram program);

  @Nullable
  public UserProgram getProgram() {
    return mProgram;
  }

  @NonNull
  public static ItemDbProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent. The overload that takes a component is deprecated.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemDbProgramBinding>inflateInternal(inflater, R.layout.item_db_program, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_* attributes on the layout's root are not applied until the
    // caller adds the view to a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ItemDbProgramBinding>inflateInternal(inflater, R.layout.item_db_program, null, false, component);
  }

  public static ItemDbProgramBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbProgramBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of item_db_program, because the result is cast to this
    // type.
    return (ItemDbProgramBinding)bind(component, view, R.layout.item_db_program);
  }
}
