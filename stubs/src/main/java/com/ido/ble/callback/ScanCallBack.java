/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Events of BLEManager.startScanDevices(), delivered on the main thread.
 */
package com.ido.ble.callback;

import com.ido.ble.bluetooth.device.BLEDevice;

public final class ScanCallBack {
    private ScanCallBack() {
    }

    public interface ICallBack {
        void onStart();

        void onFindDevice(BLEDevice device);

        void onScanFinished();
    }
}
