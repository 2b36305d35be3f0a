/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * Receives the records of one syncAllData call (SyncPara.iSyncDataListener), on the main thread.
 */
package com.ido.ble.business.sync;

import com.ido.ble.data.manage.database.HealthActivity;
import com.ido.ble.data.manage.database.HealthBloodPressed;
import com.ido.ble.data.manage.database.HealthBloodPressedItem;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.data.manage.database.HealthHeartRateSecond;
import com.ido.ble.data.manage.database.HealthPressure;
import com.ido.ble.data.manage.database.HealthPressureItem;
import com.ido.ble.data.manage.database.HealthSpO2;
import com.ido.ble.data.manage.database.HealthSpO2Item;
import com.ido.ble.data.manage.database.HealthSwimming;
import com.ido.ble.gps.database.HealthGps;
import com.ido.ble.gps.database.HealthGpsItem;

import java.util.List;

public interface ISyncDataListener {
    void onGetActivityData(HealthActivity activity);

    void onGetBloodPressureData(HealthBloodPressed bloodPressed, List<HealthBloodPressedItem> items, boolean isLastSection);

    void onGetSleepData(HealthSleep sleep, List<HealthSleepItem> items);

    void onGetSportData(HealthSport sport, List<HealthSportItem> items, boolean isLastSection);

    void onGetHeartRateData(HealthHeartRate heartRate, List<HealthHeartRateItem> items, boolean isLastSection);

    void onGetHealthHeartRateSecondData(HealthHeartRateSecond heartRateSecond, boolean isLastSection);

    void onGetHealthPressureData(HealthPressure pressure, List<HealthPressureItem> items, boolean isLastSection);

    void onGetHealthSpO2Data(HealthSpO2 spO2, List<HealthSpO2Item> items, boolean isLastSection);

    void onGetHealthSwimmingData(HealthSwimming swimming);

    void onGetGpsData(HealthGps gps, List<HealthGpsItem> items, boolean isLastSection);
}
