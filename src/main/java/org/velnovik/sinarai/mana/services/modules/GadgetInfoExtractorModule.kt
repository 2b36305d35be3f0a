/*
 * Keeps a shared gadget snapshot in UserDataCenter in step with a wearable reached through
 * BLEManager. start registers every callback object and the user observer; a successful bind then
 * requests device info, starts a full data sync, and pushes the walk reminder, user profile and
 * sleep window to the device. Device replies land in deviceInfoCallback and healthCallback, and
 * each one reads the current gadget data, changes some fields and writes it back with
 * setGadgetData. While the module is started, fetchAction polls basic and live data and re-arms
 * itself through scheduler. A connection break or unbind cancels polling and clears the snapshot,
 * and stop undoes start, which must run first because executorService is only assigned there.
 */
package org.velnovik.sinarai.mana.services.modules

import com.ido.ble.BLEManager
import com.ido.ble.business.sync.ISyncDataListener
import com.ido.ble.business.sync.SyncPara
import com.ido.ble.callback.BloodPressureMeasureCallBack
import com.ido.ble.data.manage.database.HealthActivity
import com.ido.ble.data.manage.database.HealthBloodPressed
import com.ido.ble.data.manage.database.HealthBloodPressedItem
import com.ido.ble.data.manage.database.HealthHeartRate
import com.ido.ble.data.manage.database.HealthHeartRateItem
import com.ido.ble.data.manage.database.HealthHeartRateSecond
import com.ido.ble.data.manage.database.HealthPressure
import com.ido.ble.data.manage.database.HealthPressureItem
import com.ido.ble.data.manage.database.HealthSleep
import com.ido.ble.data.manage.database.HealthSleepItem
import com.ido.ble.data.manage.database.HealthSpO2
import com.ido.ble.data.manage.database.HealthSpO2Item
import com.ido.ble.data.manage.database.HealthSport
import com.ido.ble.data.manage.database.HealthSportItem
import com.ido.ble.data.manage.database.HealthSwimming
import com.ido.ble.gps.database.HealthGps
import com.ido.ble.gps.database.HealthGpsItem
import com.ido.ble.protocol.model.ActivityDataCount
import com.ido.ble.protocol.model.BasicInfo
import com.ido.ble.protocol.model.BloodPressureMeasureDeviceReplyData
import com.ido.ble.protocol.model.DeviceSummarySoftVersionInfo
import com.ido.ble.protocol.model.HIDInfo
import com.ido.ble.protocol.model.HeartRateMeasureMode
import com.ido.ble.protocol.model.LiveData
import com.ido.ble.protocol.model.SleepMonitoringPara
import com.ido.ble.protocol.model.SupportFunctionInfo
import com.ido.ble.protocol.model.SystemTime
import com.ido.ble.protocol.model.UserInfo
import com.ido.ble.protocol.model.WalkReminder

import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

import org.velnovik.sinarai.mana.gadget.BindCallbackAdapter
import org.velnovik.sinarai.mana.gadget.ConnectCallbackAdapter
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus
import org.velnovik.sinarai.mana.gadget.GetDeviceInfoCallbackAdapter
import org.velnovik.sinarai.mana.gadget.HealthCallbackAdapter
import org.velnovik.sinarai.mana.gadget.UnbindCallbackAdapter
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.utils.Constants

import remi.lib.support.utils.Logger

class GadgetInfoExtractorModule(service: OngoingService) : OngoingModule(service), Logger {
    // Made on each start and shut down on stop, so no worker thread outlives the module.
    private lateinit var executorService: ScheduledExecutorService

    /**
     * The single pending poll; kept so it can be replaced or cancelled on disconnect, unbind and
     * stop.
     */
    private var scheduledAction: ScheduledFuture<*>? = null

    /**
     * Cancels any pending poll before scheduling one new one-shot run, so repeated calls never
     * stack polls and at most one fetch is queued at a time.
     */
    private val scheduler: () -> Unit = {
        scheduledAction?.cancel(true)
        scheduledAction = executorService.schedule(fetchAction, Constants.FETCH_USER_DATA_INTERVAL, TimeUnit.MINUTES)
    }

    /**
     * Polls basic and live data and then re-arms itself, forming a chain of one-shot runs spaced
     * FETCH_USER_DATA_INTERVAL minutes apart.
     */
    private val fetchAction = object : Runnable {
        override fun run() {
            // Checked first so a run still queued after stop neither talks to the device nor
            // reschedules.
            if (!isStarted) {
                return
            }

            // The answers are handled by deviceInfoCallback in onGetBasicInfo and onGetLiveData.
            BLEManager.getBasicInfo()
            BLEManager.getLiveData()

            // Rescheduling comes last, after both requests are sent.
            scheduler()
        }
    }

    private val connectCallback = object : ConnectCallbackAdapter() {
        override fun onConnectFailed() {
        }

        override fun onInitCompleted() {
        }

        // Clears the remembered heart rate, pending poll and snapshot, so the next connection does
        // not inherit values from this one.
        override fun onConnectBreak() {
            oldHeartRate = 0
            scheduledAction?.cancel(true)
            UserDataCenter.setGadgetData(null)
        }
    }

    private val bindCallback = object : BindCallbackAdapter() {
        // Order matters: function tables and the first poll are requested before the sync, and
        // connected is set only after the sync request is sent.
        override fun onSuccess() {
            BLEManager.getFunctionTables()
            // Runs on the callback's thread at once instead of waiting a full interval, and this
            // run starts the polling chain.
            fetchAction.run()
            logD("bound to device")

            HeartRateMeasureMode().apply {
                mode = 153
                hasTimeRange = 0
            }.let {
                BLEManager.setHeartRateMeasureMode(it)
            }

            // Sync results arrive in syncDataListener, which forwards sleep, sport and heart-rate
            // data to healthCallback.
            SyncPara().apply {
                isNeedSyncConfigData = true
                iSyncDataListener = syncDataListener
            }.let {
                BLEManager.syncAllData(it)
            }

            BLEManager.getDeviceSummarySoftVersionInfo()

            // Reads the current snapshot, marks it connected and writes it back whole, the same
            // read-modify-write used by every handler below.
            UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.connected = true })

            // Fixed reminder settings that do not depend on the user; only the profile and sleep
            // window below come from user data.
            WalkReminder().let {
                it.onOff = 1
                it.goalStep = 10000 // target step
                it.endHour = 23
                it.endMinute = 59
                it.repeat = 2
                BLEManager.setWalkReminder(it)
            }

            sendUserInfo()
        }
    }

    private val unbindCallbackAdapter = object : UnbindCallbackAdapter() {
        override fun onSuccess() {
            logD("unbound from device")

            // Same reset as onConnectBreak.
            oldHeartRate = 0
            scheduledAction?.cancel(true)
            UserDataCenter.setGadgetData(null)
        }
    }

    /**
     * Only sleep, sport and heart-rate data are used; the other sync results are received and
     * ignored.
     */
    private val syncDataListener = object : ISyncDataListener {
        override fun onGetActivityData(health: HealthActivity?) {}

        override fun onGetBloodPressureData(
            healthPre: HealthBloodPressed?,
            pressures: List<HealthBloodPressedItem>?,
            isLastItem: Boolean
        ) {}

        override fun onGetSleepData(healthSleep: HealthSleep?, items: List<HealthSleepItem>?) {
            healthCallback.onGetSleepData(healthSleep, items)
        }

        override fun onGetSportData(
            healthSport: HealthSport?,
            items: MutableList<HealthSportItem>?,
            isLastItem: Boolean
        ) {
            healthCallback.onGetSportData(healthSport, items, isLastItem)
        }

        override fun onGetHeartRateData(
            healthHeartRate: HealthHeartRate?,
            items: MutableList<HealthHeartRateItem>?,
            isLastItem: Boolean
        ) {
            healthCallback.onGetHeartRateData(healthHeartRate, items, isLastItem)
        }

        override fun onGetHealthHeartRateSecondData(
            heartRateSecond: HealthHeartRateSecond?,
            isLastItem: Boolean
        ) {
        }

        override fun onGetHealthPressureData(
            pressure: HealthPressure?,
            items: List<HealthPressureItem>?,
            isLastItem: Boolean
        ) {
        }

        override fun onGetHealthSpO2Data(
            spO2: HealthSpO2?,
            items: List<HealthSpO2Item>?,
            isLastItem: Boolean
        ) {
        }

        override fun onGetHealthSwimmingData(swimming: HealthSwimming?) {
        }

        override fun onGetGpsData(healthGps: HealthGps?, items: List<HealthGpsItem>?, isLastItem: Boolean) {
        }
    }

    private val healthCallback = object : HealthCallbackAdapter() {
        // Updates both progress and status on the shared sync status object; onSuccess reports 100
        // and onFailed reports -1 as progress.
        private val setStatus = { status: Int, progress: Int ->
            UserDataCenter.getGadgetSyncStatus().let {
                it.progress = progress
                it.status = status
                UserDataCenter.setGadgetStatus(it)
            }
        }

        override fun onStart() {
            setStatus(GadgetSyncStatus.SYNC_SYNCING, 0)
        }

        override fun onProgress(progress: Int) {
            setStatus(GadgetSyncStatus.SYNC_SYNCING, progress)
        }

        override fun onSuccess() {
            setStatus(GadgetSyncStatus.SYNC_SUCCESS, 100)
        }

        override fun onFailed() {
            setStatus(GadgetSyncStatus.SYNC_FAILED, -1)
        }

        // healthSleep is always overwritten, even with null, but lastSleepItem keeps its old value
        // when items is null or empty.
        override fun onGetSleepData(healthSleep: HealthSleep?, items: List<HealthSleepItem>?) {
            UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also {
                it.healthSleep = healthSleep
                it.lastSleepItem = items?.lastOrNull() ?: it.lastSleepItem
            })
        }

        override fun onGetHeartRateData(
            healthHeartRate: HealthHeartRate?,
            items: MutableList<HealthHeartRateItem>?,
            isLastItem: Boolean
        ) {
            // Skips the update when there is neither a header nor any item, so an empty batch
            // leaves the snapshot untouched.
            if (healthHeartRate == null && items.isNullOrEmpty()) {
                return
            }

            // Sorts ascending by heartRateDataId, so lastOrNull below yields the item with the
            // largest id.
            items?.sortWith { i1, i2 -> (i1.heartRateDataId - i2.heartRateDataId).toInt() }

            items?.forEach {
                logD("heartItem: $it")
            }

            UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().apply {
                lastHeartRate = healthHeartRate
                lastHeartRateItem = items?.lastOrNull()

                // A LiveData is created when none exists so the heart rate below always has a
                // place to go.
                if (liveData == null) {
                    liveData = LiveData()
                }

                liveData?.apply {
                    // Prefers the newest item's value, then the header's silentHeart, then the
                    // current value, since the elvis applies to the whole if-expression: items 70
                    // then 72 give 72; no items and silentHeart 60 give 60; no items and a null
                    // header value keep the previous rate.
                    heartRate = if (items != null && items.isNotEmpty()) {
                        items.last().HeartRaveValue
                    } else {
                        healthHeartRate?.silentHeart
                    } ?: heartRate
                }
            })
        }

        override fun onGetSportData(
            healthSport: HealthSport?,
            items: MutableList<HealthSportItem>?,
            isLastItem: Boolean
        ) {
            // Same empty-batch rule as heart-rate data.
            if (healthSport == null && items.isNullOrEmpty()) {
                return
            }

            // Ascending by sportDataId, so lastSportDataItem is the item with the largest id.
            items?.sortWith { i1, i2 -> (i1.sportDataId - i2.sportDataId).toInt() }

            UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().apply {
                lastSportData = healthSport
                lastSportDataItem = items?.lastOrNull()

                if (liveData == null) {
                    liveData = LiveData()
                }

                liveData?.apply {
                    // Header totals win; the newest item's own counts are used only when no header
                    // arrived.
                    if (healthSport != null) {
                        totalStep = healthSport.totalStepCount
                        totalCalories = healthSport.totalCalory
                        totalDistances = healthSport.totalDistance

                        totalActiveTime = healthSport.totalActiveTime
                    } else if (lastSportDataItem != null) {
                        totalStep = lastSportDataItem!!.stepCount
                        totalCalories = lastSportDataItem!!.calory
                        totalDistances = lastSportDataItem!!.distance

                        totalActiveTime = lastSportDataItem!!.activeTime
                    }
                }
            })
        }
    }

    /**
     * Last non-zero live heart rate, used to fill in readings of 0; reset to 0 on connection break
     * and unbind.
     */
    private var oldHeartRate = 0

    private val bloodPressureCallback = object : BloodPressureMeasureCallBack.ICallBack {
        // Replies are only logged; nothing is stored.
        override fun onReply(replyData: BloodPressureMeasureDeviceReplyData?) {
            logD("bloodPressureData: $replyData")
        }
    }

    /**
     * Each handler ignores null and replaces one field of the snapshot.
     */
    private val deviceInfoCallback = object : GetDeviceInfoCallbackAdapter() {
        override fun onGetBasicInfo(basicInfo: BasicInfo?) {
            if (basicInfo != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.basicInfo = basicInfo })
            }
        }

        // Replaces the whole liveData, so heart rate and sport totals that healthCallback wrote
        // into the earlier object give way to the device's values.
        override fun onGetLiveData(liveData: LiveData?) {
            if (liveData != null) {
                // keep the last known heart rate when the device reports none
                if (liveData.heartRate == 0) {
                    // For example, after a reading of 75 a reading of 0 is stored as 75; a later
                    // reading of 80 becomes the new remembered value.
                    liveData.heartRate = oldHeartRate
                } else {
                    oldHeartRate = liveData.heartRate
                }

                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.liveData = liveData })
            }
        }

        override fun onGetDeviceSummarySoftVersionInfo(versionInfo: DeviceSummarySoftVersionInfo?) {
            if (versionInfo != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.versionInfo = versionInfo })
            }
        }

        override fun onGetHIDInfo(hidInfo: HIDInfo?) {
            if (hidInfo != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.hidInfo = hidInfo })
            }
        }

        override fun onGetActivityCount(activityCount: ActivityDataCount?) {
            if (activityCount != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.activityCount = activityCount })
            }
        }

        override fun onGetTime(systemTime: SystemTime?) {
            if (systemTime != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.time = systemTime })
            }
        }

        override fun onGetFunctionTable(functionInfo: SupportFunctionInfo?) {
            if (functionInfo != null) {
                UserDataCenter.setGadgetData(UserDataCenter.getGadgetData().also { it.functionTables = functionInfo })
            }
        }
    }

    override fun start() {
        // Created before the callbacks are registered because a bind success runs fetchAction,
        // which schedules on this executor.
        executorService = Executors.newSingleThreadScheduledExecutor()
        BLEManager.registerBindCallBack(bindCallback)
        BLEManager.registerConnectCallBack(connectCallback)
        BLEManager.registerUnbindCallBack(unbindCallbackAdapter)
        BLEManager.registerGetDeviceInfoCallBack(deviceInfoCallback)
        BLEManager.registerBloodPressureMeasureCallBack(bloodPressureCallback)
        BLEManager.registerSyncHealthCallBack(healthCallback)

        // observe user info change
        UserDataCenter.user.observe(this) { user ->
            sendUserInfo()
        }
    }

    override fun stop() {
        BLEManager.unregisterBindCallBack(bindCallback)
        BLEManager.unregisterConnectCallBack(connectCallback)
        BLEManager.unregisterUnbindCallBack(unbindCallbackAdapter)
        BLEManager.unregisterGetDeviceInfoCallBack(deviceInfoCallback)
        BLEManager.unregisterBloodPressureMeasureCallBack(bloodPressureCallback)
        BLEManager.unregisterSyncHealthCallBack(healthCallback)
        // Cancels with interrupt and drops the reference before shutting the executor down, so no
        // queued poll remains.
        scheduledAction?.cancel(true)
        scheduledAction = null
        executorService.shutdownNow()
    }

    /**
     * Called on bind and on every user change; does nothing when there is no current user.
     */
    private fun sendUserInfo() {
        UserDataCenter.user.value?.let { user ->
            try {
                user.profile?.let {
                    UserInfo().apply {
                        // A missing weight or height is sent as 0.
                        weight = it.weight?.toInt() ?: 0
                        height = it.height?.toInt() ?: 0

                        // sexuality 2 maps to gender 1; every other value, null included, maps to
                        // 0.
                        gender = if (user.sexuality == 2) {
                            1
                        } else {
                            0
                        }
                    }.let {
                        BLEManager.setUserInfo(it)
                    }
                }
            } catch (ex: Throwable) {
                // malformed profile values are skipped
            }

            // Window rule: an invalid profile gets 23:00 to 07:00; otherwise each field falls back
            // on its own, so a profile starting at 22:30 with no end time gives 22:30 to 07:00.
            SleepMonitoringPara().apply {
                onOff = 170
            }.let {
                if (user.profile?.isSleepParamsInvalid() == true) {
                    it.startHour = 23
                    it.startMinute = 0
                    it.endHour = 7
                    it.endMinute = 0
                } else {
                    it.startHour = user.profile?.sleepStartHour ?: 23
                    it.startMinute = user.profile?.sleepStartMinute ?: 0
                    it.endHour = user.profile?.sleepEndHour ?: 7
                    it.endMinute = user.profile?.sleepEndMinute ?: 0
                }

                BLEManager.setSleepMonitoringParaPending(it)
            }

            // Builds the same window by the same rule and passes it to setSleepMonitoringPara,
            // after the pending call above.
            SleepMonitoringPara().apply {
                onOff = 170
            }.let {
                if (user.profile?.isSleepParamsInvalid() == true) {
                    it.startHour = 23
                    it.startMinute = 0
                    it.endHour = 7
                    it.endMinute = 0
                } else {
                    it.startHour = user.profile?.sleepStartHour ?: 23
                    it.startMinute = user.profile?.sleepStartMinute ?: 0
                    it.endHour = user.profile?.sleepEndHour ?: 7
                    it.endMinute = user.profile?.sleepEndMinute ?: 0
                }

                BLEManager.setSleepMonitoringPara(it)
            }
        }
    }
}
