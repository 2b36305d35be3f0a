/*
 * Stand-in for the smart band maker's SDK (com.ido.ble), which cannot be had here.
 * The SDK's entry point: scans for, connects to, binds and unbinds the simulated bands of
 * SimulatedBands, asks them for device info, syncs their health records and sends them settings.
 * Every answer comes through the registered callbacks, posted to the main looper (under
 * Robolectric they run when the main looper is idled). The bound band is kept in the stand-in's
 * SharedPreferences, so isBind() and autoConnect() work after a restart.
 */
package com.ido.ble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.ido.ble.bluetooth.device.BLEDevice;
import com.ido.ble.business.sync.ISyncDataListener;
import com.ido.ble.business.sync.SyncPara;
import com.ido.ble.callback.BindCallBack;
import com.ido.ble.callback.BloodPressureMeasureCallBack;
import com.ido.ble.callback.ConnectCallBack;
import com.ido.ble.callback.GetDeviceInfoCallBack;
import com.ido.ble.callback.ScanCallBack;
import com.ido.ble.callback.SyncCallBack;
import com.ido.ble.callback.UnbindCallBack;
import com.ido.ble.data.manage.database.HealthHeartRate;
import com.ido.ble.data.manage.database.HealthHeartRateItem;
import com.ido.ble.data.manage.database.HealthSleep;
import com.ido.ble.data.manage.database.HealthSleepItem;
import com.ido.ble.data.manage.database.HealthSport;
import com.ido.ble.data.manage.database.HealthSportItem;
import com.ido.ble.protocol.model.BasicInfo;
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo;
import com.ido.ble.protocol.model.HeartRateMeasureMode;
import com.ido.ble.protocol.model.IncomingCallInfo;
import com.ido.ble.protocol.model.LiveData;
import com.ido.ble.protocol.model.SleepMonitoringPara;
import com.ido.ble.protocol.model.SupportFunctionInfo;
import com.ido.ble.protocol.model.UserInfo;
import com.ido.ble.protocol.model.WalkReminder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Methods may be called from any thread; the work is posted to the main looper, where the link
 * state lives, and the callbacks run there in registration order. A band answers only while it
 * is in range, the phone's Bluetooth adapter is on (for scans and connects) and, for everything
 * after connect, the link to it stands.
 */
public final class BLEManager {
    private static final String PREFERENCES = "com.ido.ble.stand-in";
    private static final String KEY_BOUND_ADDRESS = "bound.address";

    /** Health sync steps: sport, heart rate, sleep; progress rises by a third with each. */
    private static final int SYNC_STEPS = 3;

    private static final CopyOnWriteArrayList<BindCallBack.ICallBack> bindCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<UnbindCallBack.ICallBack> unbindCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ConnectCallBack.ICallBack> connectCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<ScanCallBack.ICallBack> scanCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<GetDeviceInfoCallBack.ICallBack> deviceInfoCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<BloodPressureMeasureCallBack.ICallBack> bloodPressureCallBacks = new CopyOnWriteArrayList<>();
    private static final CopyOnWriteArrayList<SyncCallBack.IHealthCallBack> healthCallBacks = new CopyOnWriteArrayList<>();

    private static volatile Application application;
    /** Address of the bound band (persisted), or null. */
    private static volatile String boundAddress;
    /** Address of the band the link stands to, or null. Written on the main thread only. */
    private static volatile String connectedAddress;
    /** Set by autoConnect(): the bound band is connected whenever it comes in range. */
    private static volatile boolean autoConnect;
    /** Sleep window waiting for the next link (setSleepMonitoringParaPending). */
    private static volatile SleepMonitoringPara pendingSleepPara;
    /** A health sync is running. Main thread only. */
    private static boolean syncing;

    private BLEManager() {
    }

    /**
     * Starts the SDK for this run of the app: no link, no listeners, the bound band read back from
     * the stand-in's preferences. A new Application (a new test) also starts with no bands in
     * range; the same Application again (a simulated restart) keeps them.
     */
    public static void onApplicationCreate(Application app) {
        if (app != application) SimulatedBands.clear();
        application = app;
        bindCallBacks.clear();
        unbindCallBacks.clear();
        connectCallBacks.clear();
        scanCallBacks.clear();
        deviceInfoCallBacks.clear();
        bloodPressureCallBacks.clear();
        healthCallBacks.clear();
        connectedAddress = null;
        autoConnect = false;
        pendingSleepPara = null;
        syncing = false;
        SharedPreferences preferences = preferences();
        boundAddress = preferences == null ? null : preferences.getString(KEY_BOUND_ADDRESS, null);
    }

    /** Prepares a connection. The stand-in keeps its link state in this class, so nothing is left to do. */
    public static void init() {
    }

    public static boolean isConnected() {
        return connectedAddress != null;
    }

    public static boolean isBind() {
        return boundAddress != null;
    }

    // ---- listeners ----

    public static void registerBindCallBack(BindCallBack.ICallBack callBack) {
        bindCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterBindCallBack(BindCallBack.ICallBack callBack) {
        bindCallBacks.remove(callBack);
    }

    public static void registerUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        unbindCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterUnbindCallBack(UnbindCallBack.ICallBack callBack) {
        unbindCallBacks.remove(callBack);
    }

    public static void registerConnectCallBack(ConnectCallBack.ICallBack callBack) {
        connectCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterConnectCallBack(ConnectCallBack.ICallBack callBack) {
        connectCallBacks.remove(callBack);
    }

    public static void registerScanCallBack(ScanCallBack.ICallBack callBack) {
        scanCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterScanCallBack(ScanCallBack.ICallBack callBack) {
        scanCallBacks.remove(callBack);
    }

    public static void registerGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) {
        deviceInfoCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterGetDeviceInfoCallBack(GetDeviceInfoCallBack.ICallBack callBack) {
        deviceInfoCallBacks.remove(callBack);
    }

    public static void registerBloodPressureMeasureCallBack(BloodPressureMeasureCallBack.ICallBack callBack) {
        bloodPressureCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterBloodPressureMeasureCallBack(BloodPressureMeasureCallBack.ICallBack callBack) {
        bloodPressureCallBacks.remove(callBack);
    }

    public static void registerSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        healthCallBacks.addIfAbsent(callBack);
    }

    public static void unregisterSyncHealthCallBack(SyncCallBack.IHealthCallBack callBack) {
        healthCallBacks.remove(callBack);
    }

    // ---- scan, link, bind ----

    /**
     * onStart, then onFindDevice for each band in range that is not connected (none with
     * Bluetooth off), then onScanFinished after SimulatedBands' scan duration.
     */
    public static void startScanDevices() {
        post(() -> {
            for (ScanCallBack.ICallBack callBack : scanCallBacks) callBack.onStart();
            if (bluetoothOn()) {
                for (SimulatedBands.Band band : SimulatedBands.all()) {
                    if (band.address.equals(connectedAddress)) continue;
                    BLEDevice device = band.advertisement();
                    for (ScanCallBack.ICallBack callBack : scanCallBacks) callBack.onFindDevice(device);
                }
            }
            postDelayed(() -> {
                for (ScanCallBack.ICallBack callBack : scanCallBacks) callBack.onScanFinished();
            }, SimulatedBands.scanDuration());
        });
    }

    /**
     * onConnectStart, onConnecting, then onConnectSuccess and onInitCompleted when the band is in
     * range and Bluetooth is on, otherwise onConnectFailed. A standing link to another band breaks
     * first.
     */
    public static void connect(BLEDevice device) {
        String address = device.mDeviceAddress;
        post(() -> link(address));
    }

    /**
     * From now on, connects to the bound band when it can: now, if it is in range with no link
     * standing, and later whenever it comes (back) in range.
     */
    public static void autoConnect() {
        autoConnect = true;
        post(BLEManager::reconnectBound);
    }

    /** Binds the connected band (BindCallBack), as its bind answer says. */
    public static void bind() {
        post(() -> {
            SimulatedBands.Band band = connectedBand();
            if (band == null) {
                for (BindCallBack.ICallBack callBack : bindCallBacks) callBack.onFailed(BindCallBack.BindFailedError.NOT_CONNECTED);
                return;
            }
            switch (band.answerBind()) {
                case ACCEPT:
                    boundAddress = band.address;
                    SharedPreferences preferences = preferences();
                    if (preferences != null) {
                        preferences.edit().putString(KEY_BOUND_ADDRESS, band.address).apply();
                    }
                    for (BindCallBack.ICallBack callBack : bindCallBacks) callBack.onSuccess();
                    break;
                case REJECT:
                    for (BindCallBack.ICallBack callBack : bindCallBacks) callBack.onReject();
                    breakLink();
                    break;
                case FAIL:
                    for (BindCallBack.ICallBack callBack : bindCallBacks) callBack.onFailed(BindCallBack.BindFailedError.DEVICE_ERROR);
                    breakLink();
                    break;
            }
        });
    }

    /**
     * Unbinds the connected band: the bound band is forgotten, UnbindCallBack onSuccess, then the
     * band drops the link (onConnectBreak). With no link, onFailed.
     */
    public static void unbind() {
        post(() -> {
            if (connectedBand() == null) {
                for (UnbindCallBack.ICallBack callBack : unbindCallBacks) callBack.onFailed();
                return;
            }
            boundAddress = null;
            SharedPreferences preferences = preferences();
            if (preferences != null) preferences.edit().remove(KEY_BOUND_ADDRESS).apply();
            for (UnbindCallBack.ICallBack callBack : unbindCallBacks) callBack.onSuccess();
            breakLink();
        });
    }

    // ---- device info ----

    /** Battery of the connected band (onGetBasicInfo); nothing without a link. */
    public static void getBasicInfo() {
        withConnectedBand(band -> {
            BasicInfo info = band.basicInfo();
            for (GetDeviceInfoCallBack.ICallBack callBack : deviceInfoCallBacks) callBack.onGetBasicInfo(info);
        });
    }

    /** Today's totals and heart rate of the connected band (onGetLiveData); nothing without a link. */
    public static void getLiveData() {
        withConnectedBand(band -> {
            LiveData liveData = band.liveData();
            for (GetDeviceInfoCallBack.ICallBack callBack : deviceInfoCallBacks) callBack.onGetLiveData(liveData);
        });
    }

    /** The connected band's function table (onGetFunctionTable); nothing without a link. */
    public static void getFunctionTables() {
        withConnectedBand(band -> {
            SupportFunctionInfo info = new SupportFunctionInfo();
            for (GetDeviceInfoCallBack.ICallBack callBack : deviceInfoCallBacks) callBack.onGetFunctionTable(info);
        });
    }

    /** The connected band's version summary (onGetDeviceSummarySoftVersionInfo); nothing without a link. */
    public static void getDeviceSummarySoftVersionInfo() {
        withConnectedBand(band -> {
            DeviceSummarySoftVersionInfo info = new DeviceSummarySoftVersionInfo();
            for (GetDeviceInfoCallBack.ICallBack callBack : deviceInfoCallBacks) callBack.onGetDeviceSummarySoftVersionInfo(info);
        });
    }

    // ---- settings (kept by the connected band; dropped without a link) ----

    public static void setHeartRateMeasureMode(HeartRateMeasureMode mode) {
        withConnectedBand(band -> band.receive(mode));
    }

    public static void setWalkReminder(WalkReminder reminder) {
        withConnectedBand(band -> band.receive(reminder));
    }

    public static void setUserInfo(UserInfo info) {
        withConnectedBand(band -> band.receive(info));
    }

    public static void setSleepMonitoringPara(SleepMonitoringPara para) {
        withConnectedBand(band -> band.receive(para));
    }

    /** Like setSleepMonitoringPara, but without a link the window waits and goes to the next band connected. */
    public static void setSleepMonitoringParaPending(SleepMonitoringPara para) {
        post(() -> {
            SimulatedBands.Band band = connectedBand();
            if (band != null) {
                band.receive(para);
            } else {
                pendingSleepPara = para;
            }
        });
    }

    /** The connected band shows the ringing call. */
    public static void setIncomingCallInfo(IncomingCallInfo info) {
        withConnectedBand(band -> band.receive(info));
    }

    /** The connected band stops showing the call. */
    public static void setStopInComingCall() {
        withConnectedBand(band -> band.receive((IncomingCallInfo) null));
    }

    // ---- health sync ----

    /** Syncs the connected band's health records to the registered SyncCallBack.IHealthCallBack listeners. */
    public static void startSyncHealthData() {
        startSync(null);
    }

    /** As startSyncHealthData, and the records also go to para.iSyncDataListener when set. */
    public static void syncAllData(SyncPara para) {
        startSync(para == null ? null : para.iSyncDataListener);
    }

    /**
     * onStart, then one step per main-looper message: sport (HealthSport with today's sections),
     * heart rate (when the band has a record), sleep (when it has one), each followed by
     * onProgress (33, 66, 100); then onSuccess. Without a link only onFailed; a link that breaks
     * during the sync ends it with onFailed. A request made while a sync is running is dropped.
     */
    private static void startSync(ISyncDataListener listener) {
        post(() -> {
            if (syncing) return;
            SimulatedBands.Band band = connectedBand();
            if (band == null) {
                for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onFailed();
                return;
            }
            syncing = true;
            for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onStart();
            post(() -> syncStep(band, listener, 0));
        });
    }

    private static void syncStep(SimulatedBands.Band band, ISyncDataListener listener, int step) {
        if (connectedBand() != band) {
            syncing = false;
            for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onFailed();
            return;
        }
        switch (step) {
            case 0: {
                HealthSport sport = band.sport();
                for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onGetSportData(sport, band.sportItems(), true);
                if (listener != null) listener.onGetSportData(sport, band.sportItems(), true);
                break;
            }
            case 1: {
                HealthHeartRate heartRate = band.heartRateRecord();
                if (heartRate == null) break;
                for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onGetHeartRateData(heartRate, band.heartRateItems(), true);
                if (listener != null) listener.onGetHeartRateData(heartRate, band.heartRateItems(), true);
                break;
            }
            default: {
                HealthSleep sleep = band.sleepRecord();
                if (sleep == null) break;
                for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onGetSleepData(sleep, new ArrayList<HealthSleepItem>());
                if (listener != null) listener.onGetSleepData(sleep, new ArrayList<HealthSleepItem>());
                break;
            }
        }
        int progress = (step + 1) * 100 / SYNC_STEPS;
        for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onProgress(progress);
        if (step + 1 < SYNC_STEPS) {
            post(() -> syncStep(band, listener, step + 1));
        } else {
            syncing = false;
            for (SyncCallBack.IHealthCallBack callBack : healthCallBacks) callBack.onSuccess();
        }
    }

    // ---- the simulated bands coming and going (SimulatedBands) ----

    static void bandInRange(String address) {
        post(() -> {
            if (address.equals(boundAddress)) reconnectBound();
        });
    }

    static void bandOutOfRange(String address) {
        post(() -> {
            if (address.equals(connectedAddress)) breakLink();
        });
    }

    // ---- main thread ----

    private static void link(String address) {
        if (connectedAddress != null) breakLink();
        for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onConnectStart();
        for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onConnecting();
        SimulatedBands.Band band = SimulatedBands.get(address);
        if (band == null || !bluetoothOn()) {
            for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onConnectFailed();
            return;
        }
        connectedAddress = address;
        SleepMonitoringPara pending = pendingSleepPara;
        if (pending != null) {
            band.receive(pending);
            pendingSleepPara = null;
        }
        for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onConnectSuccess();
        for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onInitCompleted();
    }

    private static void breakLink() {
        if (connectedAddress == null) return;
        connectedAddress = null;
        for (ConnectCallBack.ICallBack callBack : connectCallBacks) callBack.onConnectBreak();
    }

    /** With autoConnect on, links to the bound band when it is in range, Bluetooth is on and no link stands. */
    private static void reconnectBound() {
        String address = boundAddress;
        if (!autoConnect || address == null || connectedAddress != null) return;
        if (SimulatedBands.get(address) == null || !bluetoothOn()) return;
        link(address);
    }

    private static SimulatedBands.Band connectedBand() {
        String address = connectedAddress;
        return address == null ? null : SimulatedBands.get(address);
    }

    private static boolean bluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    private static SharedPreferences preferences() {
        Application app = application;
        return app == null ? null : app.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /** Runs work on the main looper with the connected band; nothing without a link. */
    private static void withConnectedBand(Consumer<SimulatedBands.Band> work) {
        post(() -> {
            SimulatedBands.Band band = connectedBand();
            if (band != null) work.accept(band);
        });
    }

    private static void post(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }

    private static void postDelayed(Runnable work, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(work, delayMillis);
    }
}
