/*
 * Holds a mutable snapshot of device state: the connection flag, the latest device info, live
 * data, version, HID, activity count, function table and time replies, the sync progress, and the
 * most recent heart rate, sport and sleep records with their items.
 */
package org.velnovik.sinarai.mana.gadget

import com.ido.ble.data.manage.database.HealthHeartRate
import com.ido.ble.data.manage.database.HealthHeartRateItem
import com.ido.ble.data.manage.database.HealthSleep
import com.ido.ble.data.manage.database.HealthSleepItem
import com.ido.ble.data.manage.database.HealthSport
import com.ido.ble.data.manage.database.HealthSportItem
import com.ido.ble.protocol.model.ActivityDataCount
import com.ido.ble.protocol.model.BasicInfo
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo
import com.ido.ble.protocol.model.HIDInfo
import com.ido.ble.protocol.model.LiveData
import com.ido.ble.protocol.model.SupportFunctionInfo
import com.ido.ble.protocol.model.SystemTime

/**
 * Every field is nullable or has a default, so GadgetData() with no arguments means disconnected,
 * zero progress and nothing received yet.
 */
data class GadgetData(
    var connected: Boolean = false,
    var basicInfo: BasicInfo? = null,
    var liveData: LiveData? = null,
    var versionInfo: DeviceSummarySoftVersionInfo? = null,
    var hidInfo: HIDInfo? = null,
    var activityCount: ActivityDataCount? = null,
    var functionTables: SupportFunctionInfo? = null,
    var time: SystemTime? = null,
    var syncProgress: Int = 0,
    var lastHeartRate: HealthHeartRate? = null,
    var lastHeartRateItem: HealthHeartRateItem? = null,
    var lastSportData: HealthSport? = null,
    var lastSportDataItem: HealthSportItem? = null,
    var healthSleep: HealthSleep? = null,
    var lastSleepItem: HealthSleepItem? = null
)
