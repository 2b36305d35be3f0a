/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Progress and records of a health sync, delivered on the main thread.
 */
package com.ido.ble.callback;

import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;

import java.util.List;

public final class SyncCallBack {
    private SyncCallBack() {
    }

    public interface IHealthCallBack {
        void onStart();

        void onSuccess();

        void onFailed();

        void onStop();

        /** 0..100 */
        void onProgress(int progress);

        void onGetHeartRateData(HealthHeartRate heartRate, List<HealthHeartRateItem> items, boolean isLastSection);

        void onGetBloodPressureData(HealthBloodPressed bloodPressed, List<HealthBloodPressedItem> items, boolean isLastSection);

        void onGetSportData(HealthSport sport, List<HealthSportItem> items, boolean isLastSection);

        void onGetSleepData(HealthSleep sleep, List<HealthSleepItem> items);
    }
}
