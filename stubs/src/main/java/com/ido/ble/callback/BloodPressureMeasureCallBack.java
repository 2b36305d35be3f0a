/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Replies of a blood-pressure measurement (the simulated band measures none).
 */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.BloodPressureMeasureDeviceReplyData;

public final class BloodPressureMeasureCallBack {
    private BloodPressureMeasureCallBack() {
    }

    public interface ICallBack {
        void onReply(BloodPressureMeasureDeviceReplyData replyData);
    }
}
