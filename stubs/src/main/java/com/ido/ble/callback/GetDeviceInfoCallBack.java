/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Answers to BLEManager's device-info requests, delivered on the main thread.
 */
package com.ido.ble.callback;

import com.ido.ble.protocol.model.ActivityDataCount;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.BatteryInfo;
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.ido.ble.protocol.model.HIDInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.NoticeSwitchInfo;
import com.ido.ble.protocol.model.SNInfo;
import com.ido.ble.protocol.model.SupportFunctionInfo;
import com.ido.ble.protocol.model.SystemTime;

public final class GetDeviceInfoCallBack {
    private GetDeviceInfoCallBack() {
    }

    public interface ICallBack {
        void onGetTime(SystemTime time);

        void onGetMacAddress(String macAddress);

        void onGetBasicInfo(BasicInfo basicInfo);

        void onGetNoticeCenterSwitchStatus(NoticeSwitchInfo status);

        void onGetLiveData(LiveData liveData);

        void onGetDeviceSummarySoftVersionInfo(DeviceSummarySoftVersionInfo info);

        void onGetSNInfo(SNInfo sn);

        void onGetHIDInfo(HIDInfo hidInfo);

        void onGetBatteryInfo(BatteryInfo batteryInfo);

        void onGetActivityCount(ActivityDataCount count);

        void onGetFunctionTable(SupportFunctionInfo functionTable);
    }
}
