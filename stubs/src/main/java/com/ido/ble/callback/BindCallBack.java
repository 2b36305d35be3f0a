/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Outcome of BLEManager.bind(), delivered on the main thread.
 */
package com.ido.ble.callback;

public final class BindCallBack {
    private BindCallBack() {
    }

    public interface ICallBack {
        void onSuccess();

        void onFailed(BindFailedError error);

        void onReject();

        void onNeedAuth();

        void onCancel();
    }

    public enum BindFailedError {
        /** bind() was called with no band connected */
        NOT_CONNECTED,
        /** the band answered the bind request with an error */
        DEVICE_ERROR
    }
}
