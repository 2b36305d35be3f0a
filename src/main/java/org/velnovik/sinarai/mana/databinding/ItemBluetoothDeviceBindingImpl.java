/*
 * Shows a BLEDevice's name and address in a list row. setDevice stores the device, sets dirty bit
 * 0x1 and requests a rebind; executeBindings later copies the device's name and address fields
 * into the title and second text view. No click listeners or observable fields are involved.
 */
package org.velnovik.sinarai.mana.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ItemBluetoothDeviceBindingImpl extends ItemBluetoothDeviceBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.AppCompatTextView mboundView2;

    public ItemBluetoothDeviceBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: 0 the root ConstraintLayout, 1 title, 2 the text view that shows the
        // address.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemBluetoothDeviceBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (androidx.appcompat.widget.AppCompatTextView) bindings[2];
        this.mboundView2.setTag(null);
        this.title.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with only the full-rebind bit, so the first
                // pass still runs.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only BR.device; any other id returns false.
        if (org.velnovik.sinarai.mana.BR.device == variableId) {
            setDevice((com.ido.ble.bluetooth.device.BLEDevice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDevice(@Nullable com.ido.ble.bluetooth.device.BLEDevice Device) {
        this.mDevice = Device;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers under BR.device before scheduling executeBindings.
        notifyPropertyChanged(org.velnovik.sinarai.mana.BR.device);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reads and clears the bits in one locked step, so a device set during binding
            // triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.ido.ble.bluetooth.device.BLEDevice device = mDevice;
        java.lang.String deviceMDeviceName = null;
        java.lang.String deviceMDeviceAddress = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null device leaves both strings null, and null is what both text views then
                // receive.
                if (device != null) {
                    // read device.mDeviceName
                    deviceMDeviceName = device.mDeviceName;
                    // read device.mDeviceAddress
                    deviceMDeviceAddress = device.mDeviceAddress;
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // The device fields are read directly, not through getters; mboundView2 gets the
            // address and title gets the name.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, deviceMDeviceAddress);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.title, deviceMDeviceName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): device
        flag 1 (0x2L): full rebind
    flag mapping end*/
}
