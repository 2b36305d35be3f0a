/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Link events of BLEManager.connect()/autoConnect(), delivered on the main thread.
 */
package com.ido.ble.callback;

import com.ido.ble.bluetooth.device.BLEDevice;

public final class ConnectCallBack {
    private ConnectCallBack() {
    }

    public interface ICallBack {
        void onConnectStart();

        void onConnecting();

        void onConnectSuccess();

        void onConnectFailed();

        void onConnectBreak();

        void onInitCompleted();

        void onInDfuMode(BLEDevice device);

        void onRetry(int times);
    }
}
