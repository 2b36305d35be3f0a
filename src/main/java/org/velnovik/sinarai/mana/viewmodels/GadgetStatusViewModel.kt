/*
 * Tracks a BLE gadget's scan, connect, bind and unbind progress in one mutable Status object
 * published through LiveData, driving BLEManager and reacting to the four callbacks it registers.
 * The scan path requests location and Bluetooth permissions, enables Bluetooth, then starts a scan
 * whose results gather in a sorted list. The connect path connects to one device; a successful
 * connect triggers a bind, and a successful bind publishes the device and can save it as JSON in
 * shared preferences. At construction, a saved device starts a scan that auto-connects to the
 * matching address, and a successful unbind deletes the saved entries.
 */
package org.velnovik.sinarai.mana.viewmodels

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.androidisland.ezpermission.EzPermission
import com.google.gson.Gson
import com.ido.ble.BLEManager
import com.ido.ble.bluetooth.device.BLEDevice
import com.ido.ble.callback.BindCallBack
import com.ido.ble.callback.ScanCallBack
import com.ido.ble.callback.UnbindCallBack
import org.velnovik.sinarai.mana.Mana
import org.velnovik.sinarai.mana.gadget.BindCallbackAdapter
import org.velnovik.sinarai.mana.gadget.ConnectCallbackAdapter
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class GadgetStatusViewModel(application: Application) : AndroidViewModel(application), Logger {
    private val gadgetController = Mana.gadgetController

    private val gadgetPreference = application.getSharedPreferences("gadget-preferences.xml", Context.MODE_PRIVATE)

    /**
     * The single Status instance that every change mutates in place; status re-publishes this same
     * reference, so observers always receive one shared object.
     */
    private val mStatus = Status()

    val status: LiveData<Status> = MutableLiveData<Status>().apply { value = mStatus }

    val connectedDevice: LiveData<BLEDevice> = MutableLiveData<BLEDevice>() // initially none.

    val foundDevices: LiveData<ArrayList<BLEDevice>> = MutableLiveData<ArrayList<BLEDevice>>().apply { value = ArrayList() }

    private var connectingDevice: BLEDevice? = null
    /**
     * Read by the bind callback; auto-connect passes false, so reconnecting to the saved device
     * does not rewrite its stored entry.
     */
    private var saveAfterConnect: Boolean = true

    private val connectCallback = object : ConnectCallbackAdapter() {

        override fun onConnecting() {
            setStatus(connectStatus = CONNECT_STATUS_CONNECTING)
        }

        override fun onConnectFailed() {
            connectedDevice.asMutable().value = null
            setStatus(connectStatus = CONNECT_STATUS_CONNECT_FAILED)
        }

        // A completed connect does not mark the device connected: status stays CONNECTING until
        // the bind callback reports success or failure.
        override fun onConnectSuccess() {
            BLEManager.bind()
        }

        override fun onConnectStart() {
            connectedDevice.asMutable().value = null
            setStatus(connectStatus = CONNECT_STATUS_CONNECTING)
        }

        override fun onConnectBreak() {
            connectedDevice.asMutable().value = null
            setStatus(connectStatus = CONNECT_STATUS_CONNECT_FAILED)
        }
    }

    /**
     * Returns true when the action ran or was scheduled. If Bluetooth is off, it asks the adapter
     * to enable it and runs the action 5000 ms later on the UI handler. If enable() refuses, it
     * returns false and the action never runs.
     */
    internal fun enableBluetooth(action: () -> Unit): Boolean {
        val bluetoothAdapter: BluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        if (bluetoothAdapter.isEnabled) {
            action()
        } else {
            if (BluetoothAdapter.getDefaultAdapter().enable()) {
                AndyUtils.uiHandler.postDelayed({
                    action()
                }, 5000)
            } else
                return false
        }

        return true
    }

    fun tryConnect(device: BLEDevice, saveAfterConnect: Boolean = true): Boolean {
        logD("try connect " + mStatus.connectStatus)
        // CONNECTING is 1 and CONNECTED is 2, so both block a new attempt, while IDLE (0) and
        // FAILED (-1) allow a retry.
        if (mStatus.connectStatus >= CONNECT_STATUS_CONNECTING)
            return false

        return enableBluetooth {

            BLEManager.init()
            changeAction(ACTION_CONNECT)
            logD("connection started: $device")
            // Stored before connect() so the bind callback can see which device to publish and
            // whether to save it.
            this.saveAfterConnect = saveAfterConnect
            connectingDevice = device
            BLEManager.connect(device)
        }
    }

    fun scanForDevices() {
        // Ignores a second request while a scan is running.
        if (mStatus.scanStatus == SCAN_STATUS_SCANNING)
            return

        EzPermission.with(getApplication<Application>())
                .permissions(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN
                ).request { granted, denied, permanentDenied ->
                    if (denied.isEmpty() && permanentDenied.isEmpty()) {
                        // Runs only when no permission was denied, even temporarily; otherwise
                        // nothing happens and the status is unchanged.
                        enableBluetooth {
                            changeAction(ACTION_SCAN)
                            BLEManager.startScanDevices()
                        }
                    }
                }

    }

    fun unbindFromDevice() {
        // Unbinding is only attempted from the CONNECTED state; in any other state the call does
        // nothing.
        if (mStatus.connectStatus == CONNECT_STATUS_CONNECTED) {
            changeAction(ACTION_UNBIND)
            setStatus(unbindStatus = UNBIND_UNBINDING)
            BLEManager.unbind()
        }
    }

    private val scanCallback = object : ScanCallBack.ICallBack {

        override fun onScanFinished() {
            var autoConnectToMac: String = ""
            logD("scanFinished")
            setStatus(scanStatus = SCAN_STATUS_SCANNED)
            if (autoConnectToMacAddress) {
                foundDevices.value?.let { devices ->
                    if (devices.isNotEmpty()) {
                        try {
                            // Any exception from reading or parsing the saved device is swallowed,
                            // and the loop still compares against the initial value.
                            autoConnectToMac = Gson().fromJson(gadgetPreference.getString(KEY_CONNECTED_GADGET, ""), BLEDevice::class.java).mDeviceAddress
                        } catch (e: Throwable) {
                        }
                        for (device in devices)
                            if (autoConnectToMac == device.mDeviceAddress) {
                                // The first device whose address matches is connected without
                                // re-saving, and the loop stops there.
                                tryConnect(device, false)
                                break
                            }
                    }
                }
                // Cleared after the first finished scan, whether or not a match was found, so
                // later manual scans never auto-connect.
                autoConnectToMacAddress = false
            }

        }

        override fun onFindDevice(device: BLEDevice) {
            logD("device found: $device")
            val data = foundDevices.asMutable()
            // The list is changed in place and sorted, which requires BLEDevice to be Comparable.
            // Reassigning the same reference is what makes LiveData notify observers.
            data.value!!.add(device)
            data.value!!.sort()
            data.value = data.value
        }

        override fun onStart() {
            setStatus(scanStatus = SCAN_STATUS_SCANNING)
            // Each scan starts with a fresh list, so devices from an earlier scan are dropped.
            foundDevices.asMutable().value = ArrayList()

        }

    }

    /**
     * Set only in init and reset in onScanFinished; it is read at callback time, so its position
     * after scanCallback does not matter.
     */
    private var autoConnectToMacAddress: Boolean = false

    private val bindCallBack = object : BindCallbackAdapter() {
        override fun onSuccess() {
            logD("bindSuccess $connectingDevice")
            val device = connectingDevice
            connectedDevice.asMutable().value = device
            // The device is persisted only when saving was requested and a connecting device is
            // known; either way, status becomes CONNECTED.
            if (saveAfterConnect)
                if (device != null)
                    gadgetPreference.edit()
                            .putBoolean(KEY_GADGET_CONNECTED, true)
                            .putString(KEY_CONNECTED_GADGET, Gson().toJson(device))
                            .apply()
            setStatus(connectStatus = CONNECT_STATUS_CONNECTED)
        }

        override fun onFailed(failed: BindCallBack.BindFailedError?) {
            logE("bindFailed:" + failed?.name)
            setStatus(connectStatus = CONNECT_STATUS_CONNECT_FAILED)
        }

        override fun onReject() {
            logD("bindRejected")
            setStatus(connectStatus = CONNECT_STATUS_CONNECT_FAILED)
        }

    }

    private val unbindCallback = object : UnbindCallBack.ICallBack {
        override fun onSuccess() {
            setStatus(unbindStatus = UNBIND_UNBOUND)
            // Removing both keys means the next construction skips the auto-connect scan.
            gadgetPreference.edit()
                    .remove(KEY_GADGET_CONNECTED)
                    .remove(KEY_CONNECTED_GADGET)
                    .apply()
        }

        override fun onFailed() {
            setStatus(unbindStatus = UNBIND_FAILED)
        }

    }

    // Runs after all callbacks are created so they can be registered.
    init {
        // Without gadget support, no callbacks are registered and no auto-connect scan starts.
        if (Mana.gadgetController.supportsGadget) {
            BLEManager.registerConnectCallBack(connectCallback)
            BLEManager.registerScanCallBack(scanCallback)
            BLEManager.registerBindCallBack(bindCallBack)
            BLEManager.registerUnbindCallBack(unbindCallback)
            BLEManager.autoConnect()
            if (gadgetPreference.getBoolean(KEY_GADGET_CONNECTED, false)) {
                logD("autoConnecting to previous device")
                autoConnectToMacAddress = true
                scanForDevices()
            }
        }
    }

    // Registered with the global BLE manager in init, so they are released with the model.
    override fun onCleared() {
        BLEManager.unregisterConnectCallBack(connectCallback)
        BLEManager.unregisterScanCallBack(scanCallback)
        BLEManager.unregisterBindCallBack(bindCallBack)
        BLEManager.unregisterUnbindCallBack(unbindCallback)
    }

    internal fun changeAction(action: Int) {
        // Keeps one step of history: for example, scan then connect leaves lastAction as SCAN and
        // currentAction as CONNECT.
        mStatus.lastAction = mStatus.currentAction
        mStatus.currentAction = action
        status.asMutable().value = mStatus
    }


    /**
     * Each default is the current value, so a caller that names one field leaves the other two
     * untouched.
     */
    private fun setStatus(connectStatus: Int = mStatus.connectStatus, scanStatus: Int = mStatus.scanStatus, unbindStatus: Int = mStatus.unbindStatus) {
        mStatus.connectStatus = connectStatus
        mStatus.scanStatus = scanStatus
        mStatus.unbindStatus = unbindStatus
        status.asMutable().value = mStatus
    }

    private fun <T> LiveData<T>.asMutable(): MutableLiveData<T> {
        // An unchecked cast that holds because every LiveData field here is created as a
        // MutableLiveData.
        return this as MutableLiveData<T>
    }

    /**
     * Parses the saved JSON directly, without the exception handling used in onScanFinished.
     */
    fun getOldSavedGadget() = Gson().fromJson<BLEDevice>(gadgetPreference.getString(KEY_CONNECTED_GADGET, ""), BLEDevice::class.java)

    /**
     * The three status fields use the companion constants, where 0 is idle, positive values are
     * progress and -1 is failure. The action fields hold the ACTION constants.
     */
    data class Status(var connectStatus: Int = STATUS_IDLE, var scanStatus: Int = STATUS_IDLE, var unbindStatus: Int = STATUS_IDLE,
                      var currentAction: Int = ACTION_IDLE, var lastAction: Int = ACTION_IDLE)


    companion object {
        const val UNBIND_UNBOUND: Int = 2
        const val UNBIND_UNBINDING: Int = 1
        const val UNBIND_FAILED: Int = -1
        const val SCAN_STATUS_SCANNED: Int = 2
        const val SCAN_STATUS_SCANNING: Int = 1
        const val CONNECT_STATUS_CONNECTED: Int = 2
        const val CONNECT_STATUS_CONNECTING: Int = 1
        const val CONNECT_STATUS_CONNECT_FAILED: Int = -1
        const val STATUS_IDLE: Int = 0
        const val ACTION_IDLE: Int = 0
        const val ACTION_SCAN: Int = 1
        const val ACTION_CONNECT: Int = 2
        const val ACTION_UNBIND: Int = 3

        // Preference keys: one is the flag that triggers auto-connect, the other holds the device
        // serialized by Gson.
        private const val KEY_GADGET_CONNECTED = "gadget.connect.status"
        private const val KEY_CONNECTED_GADGET = "gadget.info"
    }
}
