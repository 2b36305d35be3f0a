/*
 * Declares the typed binding for the item_bluetooth_device layout: one non-null title view, a
 * bindable BLEDevice variable, and static helpers that inflate or bind that layout. A subclass
 * implements setDevice and the binding itself; helpers without a component use the default
 * DataBindingComponent from DataBindingUtil.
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

import com.ido.ble.bluetooth.device.BLEDevice;

public abstract class ItemBluetoothDeviceBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView title;

  /**
   * Last device passed to a subclass's setDevice; null until one is set.
   */
  @Bindable
  protected BLEDevice mDevice;

  protected ItemBluetoothDeviceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView title) {
    // _localFieldCount is forwarded to ViewDataBinding as the number of observable fields tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
  }

  /**
   * Concrete subclasses store the device and schedule a rebind.
   */
  public abstract void setDevice(@Nullable BLEDevice device);

  @Nullable
  public BLEDevice getDevice() {
    return mDevice;
  }

  @NonNull
  public static ItemBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #inflate(LayoutInflater, android.view.ViewGroup, boolean)}
   */
  @Deprecated
  @NonNull
  public static ItemBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates item_bluetooth_device into root, attaching it only when attachToRoot is true.
    return ViewDataBinding.<ItemBluetoothDeviceBinding>inflateInternal(inflater, org.velnovik.sinarai.mana.R.layout.item_bluetooth_device, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #inflate(LayoutInflater)}
   */
  @Deprecated
  @NonNull
  public static ItemBluetoothDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent: the row is neither attached nor given a parent's layout parameters.
    return ViewDataBinding.<ItemBluetoothDeviceBinding>inflateInternal(inflater, org.velnovik.sinarai.mana.R.layout.item_bluetooth_device, null, false, component);
  }

  public static ItemBluetoothDeviceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent
   * @deprecated Use {@link #bind(View)}
   */
  @Deprecated
  public static ItemBluetoothDeviceBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must carry the tag "layout/item_bluetooth_device_0", which DataBinderMapperImpl
    // checks before building ItemBluetoothDeviceBindingImpl.
    return (ItemBluetoothDeviceBinding)bind(component, view, org.velnovik.sinarai.mana.R.layout.item_bluetooth_device);
  }
}
