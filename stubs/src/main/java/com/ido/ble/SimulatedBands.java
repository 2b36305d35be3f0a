/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The bands the stand-in simulates, and the small API through which a test puts them in range,
 * takes them away and sets what they measured. BLEManager talks to these bands only.
 */
package com.ido.ble;

import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.HeartRateMeasureMode;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.SleepMonitoringPara;
import com.ido.ble.protocol.model.UserInfo;
import com.ido.ble.protocol.model.WalkReminder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bands in range, by address. A band in range and not connected advertises, so a scan finds it.
 * The bands belong to one run of the app: BLEManager.onApplicationCreate with a new Application
 * (a new test under Robolectric) starts with none; called again with the same Application (a
 * simulated restart) it keeps them.
 */
public final class SimulatedBands {

    /** How a band answers BLEManager.bind(). */
    public enum BindAnswer {
        /** binds: BindCallBack onSuccess */
        ACCEPT,
        /** refuses: BindCallBack onReject, then the band drops the link */
        REJECT,
        /** fails: BindCallBack onFailed(DEVICE_ERROR), then the band drops the link */
        FAIL
    }

    private static final Map<String, Band> bands = new LinkedHashMap<>();

    private static volatile long scanDurationMillis = 0;

    private SimulatedBands() {
    }

    /**
     * Puts a band in range. If a band with this address is already in range, that one is
     * returned unchanged. If it is the bound band and BLEManager.autoConnect() was called, the
     * stand-in connects to it.
     */
    public static Band add(String name, String address) {
        Band band;
        synchronized (bands) {
            band = bands.get(address);
            if (band != null) return band;
            band = new Band(name, address);
            bands.put(address, band);
        }
        BLEManager.bandInRange(address);
        return band;
    }

    /** Takes a band out of range; a link to it breaks (ConnectCallBack onConnectBreak). */
    public static void remove(String address) {
        Band band;
        synchronized (bands) {
            band = bands.remove(address);
        }
        if (band != null) BLEManager.bandOutOfRange(address);
    }

    /** The band in range at this address, or null. */
    public static Band get(String address) {
        synchronized (bands) {
            return bands.get(address);
        }
    }

    /** Every band in range, in the order they were added. */
    public static List<Band> all() {
        synchronized (bands) {
            return new ArrayList<>(bands.values());
        }
    }

    /** Takes every band out of range and sets the scan duration back to 0. */
    public static void reset() {
        for (Band band : all()) remove(band.address);
        scanDurationMillis = 0;
    }

    /**
     * How long a scan lasts: found bands are reported at once, onScanFinished after this many
     * milliseconds of main-looper time (0, the default: right after them).
     */
    public static void setScanDuration(long millis) {
        scanDurationMillis = millis;
    }

    static long scanDuration() {
        return scanDurationMillis;
    }

    /** Drops every band without any link event (a new run of the app). */
    static void clear() {
        synchronized (bands) {
            bands.clear();
        }
        scanDurationMillis = 0;
    }

    /**
     * One simulated band. Its measurements are today's: each walk() adds an activity section,
     * each heartRate() a measurement; getLiveData reports their running totals and a health sync
     * sends the sections, the measurements and the last sleep. It also keeps what the app last
     * sent it, for a test to read.
     */
    public static final class Band {
        public final String name;
        public final String address;

        private int battery = 100;
        private int batteryStatus = 0;
        private final List<HealthSportItem> sections = new ArrayList<>();
        private final List<HealthHeartRateItem> heartRates = new ArrayList<>();
        private HealthSleep sleep;
        private BindAnswer bindAnswer = BindAnswer.ACCEPT;

        private UserInfo userInfo;
        private WalkReminder walkReminder;
        private HeartRateMeasureMode heartRateMeasureMode;
        private SleepMonitoringPara sleepMonitoringPara;
        private IncomingCallInfo incomingCall;

        Band(String name, String address) {
            this.name = name;
            this.address = address;
        }

        /** Battery level in percent, and status: 0 normal, 1 charging, 2 full, 3 low. */
        public synchronized Band battery(int percent, int status) {
            battery = percent;
            batteryStatus = status;
            return this;
        }

        /** One activity section: steps, kcal, metres and active minutes, added to today's totals. */
        public synchronized Band walk(int steps, int calories, int distanceMeters, int activeMinutes) {
            HealthSportItem item = new HealthSportItem();
            item.sportDataId = sections.size() + 1;
            item.stepCount = steps;
            item.calory = calories;
            item.distance = distanceMeters;
            item.activeTime = activeMinutes;
            sections.add(item);
            return this;
        }

        /** One heart-rate measurement (beats per minute); it is also the live heart rate. */
        public synchronized Band heartRate(int bpm) {
            HealthHeartRateItem item = new HealthHeartRateItem();
            item.heartRateDataId = heartRates.size() + 1;
            item.HeartRaveValue = bpm;
            heartRates.add(item);
            return this;
        }

        /** Last night's sleep: deep and light minutes (their sum is the total), wakings, waking time. */
        public synchronized Band sleep(int deepMinutes, int lightMinutes, int awakeCount, int endHour, int endMinute) {
            HealthSleep record = new HealthSleep();
            record.deepSleepMinutes = deepMinutes;
            record.lightSleepMinutes = lightMinutes;
            record.totalSleepMinutes = deepMinutes + lightMinutes;
            record.awakeCount = awakeCount;
            record.sleepEndedTimeH = endHour;
            record.sleepEndedTimeM = endMinute;
            sleep = record;
            return this;
        }

        /** How the band answers the next bind() calls (ACCEPT by default). */
        public synchronized Band bindAnswer(BindAnswer answer) {
            bindAnswer = answer;
            return this;
        }

        /** What the app last sent with setUserInfo, or null. */
        public synchronized UserInfo getUserInfo() {
            return userInfo;
        }

        /** What the app last sent with setWalkReminder, or null. */
        public synchronized WalkReminder getWalkReminder() {
            return walkReminder;
        }

        /** What the app last sent with setHeartRateMeasureMode, or null. */
        public synchronized HeartRateMeasureMode getHeartRateMeasureMode() {
            return heartRateMeasureMode;
        }

        /** The sleep window the app last sent (setSleepMonitoringPara or its pending form), or null. */
        public synchronized SleepMonitoringPara getSleepMonitoringPara() {
            return sleepMonitoringPara;
        }

        /** The call the band is showing (setIncomingCallInfo), or null after setStopInComingCall. */
        public synchronized IncomingCallInfo getIncomingCall() {
            return incomingCall;
        }

        // ---- what BLEManager reads from and writes to the band ----

        synchronized BLEDevice advertisement() {
            BLEDevice device = new BLEDevice();
            device.mDeviceName = name;
            device.mDeviceAddress = address;
            return device;
        }

        synchronized BindAnswer answerBind() {
            return bindAnswer;
        }

        synchronized BasicInfo basicInfo() {
            BasicInfo info = new BasicInfo();
            info.energe = battery;
            info.battStatus = batteryStatus;
            return info;
        }

        synchronized LiveData liveData() {
            HealthSport totals = sport();
            LiveData live = new LiveData();
            live.totalStep = totals.totalStepCount;
            live.totalCalories = totals.totalCalory;
            live.totalDistances = totals.totalDistance;
            live.totalActiveTime = totals.totalActiveTime;
            live.heartRate = heartRates.isEmpty() ? 0 : heartRates.get(heartRates.size() - 1).HeartRaveValue;
            return live;
        }

        synchronized HealthSport sport() {
            HealthSport totals = new HealthSport();
            for (HealthSportItem item : sections) {
                totals.totalStepCount += item.stepCount;
                totals.totalCalory += item.calory;
                totals.totalDistance += item.distance;
                totals.totalActiveTime += item.activeTime;
            }
            return totals;
        }

        synchronized List<HealthSportItem> sportItems() {
            List<HealthSportItem> copies = new ArrayList<>();
            for (HealthSportItem item : sections) {
                HealthSportItem copy = new HealthSportItem();
                copy.sportDataId = item.sportDataId;
                copy.stepCount = item.stepCount;
                copy.calory = item.calory;
                copy.distance = item.distance;
                copy.activeTime = item.activeTime;
                copies.add(copy);
            }
            return copies;
        }

        /** The day's heart-rate record, or null when nothing was measured. */
        synchronized HealthHeartRate heartRateRecord() {
            return heartRates.isEmpty() ? null : new HealthHeartRate();
        }

        synchronized List<HealthHeartRateItem> heartRateItems() {
            List<HealthHeartRateItem> copies = new ArrayList<>();
            for (HealthHeartRateItem item : heartRates) {
                HealthHeartRateItem copy = new HealthHeartRateItem();
                copy.heartRateDataId = item.heartRateDataId;
                copy.HeartRaveValue = item.HeartRaveValue;
                copies.add(copy);
            }
            return copies;
        }

        /** Last night's sleep, or null when none was set. */
        synchronized HealthSleep sleepRecord() {
            if (sleep == null) return null;
            HealthSleep copy = new HealthSleep();
            copy.totalSleepMinutes = sleep.totalSleepMinutes;
            copy.deepSleepMinutes = sleep.deepSleepMinutes;
            copy.lightSleepMinutes = sleep.lightSleepMinutes;
            copy.sleepEndedTimeH = sleep.sleepEndedTimeH;
            copy.sleepEndedTimeM = sleep.sleepEndedTimeM;
            copy.awakeCount = sleep.awakeCount;
            return copy;
        }

        synchronized void receive(UserInfo info) {
            userInfo = info;
        }

        synchronized void receive(WalkReminder reminder) {
            walkReminder = reminder;
        }

        synchronized void receive(HeartRateMeasureMode mode) {
            heartRateMeasureMode = mode;
        }

        synchronized void receive(SleepMonitoringPara para) {
            sleepMonitoringPara = para;
        }

        synchronized void receive(IncomingCallInfo call) {
            incomingCall = call;
        }
    }
}
