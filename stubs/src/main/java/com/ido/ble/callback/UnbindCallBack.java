/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Outcome of BLEManager.unbind(), delivered on the main thread.
 */
package com.ido.ble.callback;

public final class UnbindCallBack {
    private UnbindCallBack() {
    }

    public interface ICallBack {
        void onSuccess();

        void onFailed();
    }
}
