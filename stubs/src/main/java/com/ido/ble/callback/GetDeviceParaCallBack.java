/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Device settings read back from the band (the app only implements the type).
 */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.NotDisturbPara;

public final class GetDeviceParaCallBack {
    private GetDeviceParaCallBack() {
    }

    public interface ICallBack {
        void onGetDoNotDisturbPara(NotDisturbPara para);
    }
}
