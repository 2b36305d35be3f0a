/*
 * Gives typed access to the item_db_prescription layout's attachment name and section,
 * description, doctorKey, download button and robinKey views, and holds the Prescription in mItem.
 * An instance comes from an inflate overload, which builds a new tree, or from bind, which wraps
 * an existing one. Overloads without a component forward DataBindingUtil.getDefaultComponent() to
 * the deprecated ones. setItem is abstract, so a subclass decides how the value reaches the views.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.service.Prescription;

public abstract class ItemDbPrescriptionBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView attachmentName;

  @NonNull
  public final ConstraintLayout attachmentSection;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView doctorKey;

  @NonNull
  public final AppCompatImageView downloadButton;

  @NonNull
  public final AppCompatTextView robinKey;

  /**
   * Null until a setter runs; getItem returns it as is.
   */
  @Bindable
  protected Prescription mItem;

  /**
   * Only stores the views passed in. Several share a type, so a subclass must pass them in this
   * exact order or fields are swapped silently.
   */
  protected ItemDbPrescriptionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView attachmentName, ConstraintLayout attachmentSection,
      AppCompatTextView description, AppCompatTextView doctorKey, AppCompatImageView downloadButton,
      AppCompatTextView robinKey) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentName = attachmentName;
    this.attachmentSection = attachmentSection;
    this.description = description;
    this.doctorKey = doctorKey;
    this.downloadButton = downloadButton;
    this.robinKey = robinKey;
  }

  public abstract void setItem(@Nullable Prescription item);

  @Nullable
  public Prescription getItem() {
    return mItem;
  }

  @NonNull
  public static ItemDbPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path uses this one layout id, so the views always come from
    // item_db_prescription.
    return ViewDataBinding.<ItemDbPrescriptionBinding>inflateInternal(inflater, R.layout.item_db_prescription, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbPrescriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbPrescriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the new tree detached.
    return ViewDataBinding.<ItemDbPrescriptionBinding>inflateInternal(inflater, R.layout.item_db_prescription, null, false, component);
  }

  public static ItemDbPrescriptionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbPrescriptionBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree from this layout, whose id is passed to bind.
    return (ItemDbPrescriptionBinding)bind(component, view, R.layout.item_db_prescription);
  }
}
