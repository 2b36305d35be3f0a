/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Settings changed on the band itself (the app only implements the type).
 */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.DeviceChangedPara;

public final class DeviceParaChangedCallBack {
    private DeviceParaChangedCallBack() {
    }

    public interface ICallBack {
        void onChanged(DeviceChangedPara para);
    }
}
