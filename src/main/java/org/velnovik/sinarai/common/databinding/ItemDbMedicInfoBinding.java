/*
 * Gives typed access to the views of the item_db_medic_info layout and holds the MedicInfo they
 * display. An instance comes from an inflate overload, which builds a new tree from that layout,
 * or from bind, which wraps an existing one. Overloads without a component argument forward
 * DataBindingUtil.getDefaultComponent() to the deprecated ones. setMedicInfo is abstract, so a
 * subclass decides how a value reaches the views. getMedicInfo returns the stored field.
 */
package org.velnovik.sinarai.common.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.velnovik.sinarai.common.R;
import org.velnovik.sinarai.common.service.MedicInfo;

import remi.lib.support.widget.RatioFrameLayout;

public abstract class ItemDbMedicInfoBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView attachmentName;

  @NonNull
  public final ConstraintLayout attachmentSection;

  @NonNull
  public final AppCompatTextView cdKey;

  @NonNull
  public final AppCompatTextView checkDate;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatImageView downloadButton;

  @NonNull
  public final RatioFrameLayout imageContainer;

  @NonNull
  public final Space parentHalfGuide;

  @NonNull
  public final AppCompatTextView sdKey;

  @NonNull
  public final AppCompatTextView status;

  @NonNull
  public final AppCompatTextView statusKey;

  @NonNull
  public final AppCompatTextView submitDate;

  /**
   * Null until a setter runs; a subclass reads it when it rebinds.
   */
  @Bindable
  protected MedicInfo mMedicInfo;

  /**
   * Only stores the views passed in. A subclass supplies them positionally from its view array, so
   * reordering these parameters would silently swap fields of the same type, such as the eight
   * text views.
   */
  protected ItemDbMedicInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView attachmentName, ConstraintLayout attachmentSection, AppCompatTextView cdKey,
      AppCompatTextView checkDate, AppCompatTextView description, AppCompatImageView downloadButton,
      RatioFrameLayout imageContainer, Space parentHalfGuide, AppCompatTextView sdKey,
      AppCompatTextView status, AppCompatTextView statusKey, AppCompatTextView submitDate) {
    super(_bindingComponent, _root, _localFieldCount);
    this.attachmentName = attachmentName;
    this.attachmentSection = attachmentSection;
    this.cdKey = cdKey;
    this.checkDate = checkDate;
    this.description = description;
    this.downloadButton = downloadButton;
    this.imageContainer = imageContainer;
    this.parentHalfGuide = parentHalfGuide;
    this.sdKey = sdKey;
    this.status = status;
    this.statusKey = statusKey;
    this.submitDate = submitDate;
  }

  public abstract void setMedicInfo(@Nullable MedicInfo medicInfo);

  @Nullable
  public MedicInfo getMedicInfo() {
    return mMedicInfo;
  }

  @NonNull
  public static ItemDbMedicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbMedicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here with the same layout id, so the views above always come from
    // item_db_medic_info.
    return ViewDataBinding.<ItemDbMedicInfoBinding>inflateInternal(inflater, R.layout.item_db_medic_info, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDbMedicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDbMedicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false leaves the new tree detached.
    return ViewDataBinding.<ItemDbMedicInfoBinding>inflateInternal(inflater, R.layout.item_db_medic_info, null, false, component);
  }

  public static ItemDbMedicInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDbMedicInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree from this layout; bind is given the layout id to match
    // against.
    return (ItemDbMedicInfoBinding)bind(component, view, R.layout.item_db_medic_info);
  }
}
