/*
 * Uploads the gadget's latest sleep and activity figures to the repository on a repeating timer
 * while gadget data is available. The gadget-data observer stores the newest data and starts the
 * loop. It runs at once the first time and after one interval on later restarts. The runnable
 * builds a HealthTrackEntity and, once the repository answers, calls schedule to queue the next
 * run. All timing goes through one main-looper handler, and the scheduled flag keeps the observer
 * from starting a second loop while one is pending or in flight.
 */
package org.velnovik.sinarai.mana.services.modules

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Observer
import java.util.concurrent.TimeUnit
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.utils.toMS
import org.velnovik.sinarai.mana.gadget.GadgetData
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.utils.Constants
import remi.lib.support.utils.Logger

class DataSyncModule(service: OngoingService) : OngoingModule(service),
    Logger {

    /**
     * Held only by the data observer, so its updates to gadgetData and the scheduling flags happen
     * one at a time.
     */
    private val lock = Any()
    private val handler = Handler(Looper.getMainLooper())

    private val prefs =
        SinaraiApplication.instance.getSharedPreferences("gadget-sync-records.xml", Context.MODE_PRIVATE)

    var gadgetData: GadgetData? = null
    /**
     * Set by schedule and cleared by cancelSchedule or an early exit of the runnable; it stays
     * true while a sync request is in flight, because a run that reaches syncData never clears it.
     */
    var scheduled = false
    var firstSync = true

    private val dataSyncer = object : Runnable {
        override fun run() {
            // With no data or no live readings the loop ends here, and scheduled is cleared so the
            // next usable update can restart it.
            if (gadgetData == null) {
                scheduled = false
                return
            }
            val liveData = gadgetData!!.liveData
            if (liveData == null) {
                scheduled = false
                return
            }

            firstSync = false

            logD("syncingData...")

            // Missing sleep figures count as zero minutes.
            val totalSleep = gadgetData!!.healthSleep?.totalSleepMinutes ?: 0
            val deepSleep = gadgetData!!.healthSleep?.deepSleepMinutes ?: 0
            val lightSleep = gadgetData!!.healthSleep?.lightSleepMinutes ?: 0

            val sleepEndedH = gadgetData!!.healthSleep?.sleepEndedTimeH.toMS(TimeUnit.HOURS)
            val sleepEndedM = gadgetData!!.healthSleep?.sleepEndedTimeM.toMS(TimeUnit.MINUTES)
            val sleepTotal = totalSleep.toMS(TimeUnit.MINUTES)
            // Start is end of sleep minus its length: sleep ending at 7:30 after 480 minutes gives
            // half an hour before midnight, a negative value, so a full day is added to land at
            // 23:30.
            var sleepStart = sleepEndedH + sleepEndedM - sleepTotal
            val sleepEnd = sleepStart + sleepTotal
            if (sleepStart < 0) {
                sleepStart += 24.toMS(TimeUnit.HOURS)
            }

            // Sleep bounds are stored divided by 1000, and the last field is the current time in
            // seconds.
            val healthEntity = HealthTrackEntity(
                0L,
                totalSleep,
                deepSleep,
                lightSleep,
                sleepStart / 1000L,
                sleepEnd / 1000L,
                gadgetData!!.healthSleep?.awakeCount ?: 0,
                liveData.totalStep,
                liveData.heartRate,
                liveData.totalCalories,
                liveData.totalDistances,
                TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            )
            // Observed with the module's lifecycle, so an answer that comes after stop schedules nothing.
            Repository.instance.syncData(healthEntity).observe(this@DataSyncModule) {
                schedule()
            }
        }
    }

    fun schedule() {
        // Removing any queued run first leaves at most one pending dataSyncer on the handler, so
        // repeated calls restart the wait instead of stacking runs.
        cancelSchedule()
        scheduled = true

        handler.postDelayed(dataSyncer, TimeUnit.MINUTES.toMillis(Constants.USER_DATA_SYNC_INTERVAL))

        logD("scheduled")
    }

    private fun cancelSchedule() {
        scheduled = false
        handler.removeCallbacks(dataSyncer)

        logD("scheduleCanceled...")
    }

    private val dataObserver = Observer<GadgetData?> {
        synchronized(lock) {

            // Losing gadget data stops the loop; gadgetData keeps its old value, but nothing stays
            // queued.
            if (it == null) {
                cancelSchedule()
                if (gadgetData != null) {
                    cancelSchedule()
                }
                return@Observer
            }

            // Updates that arrive during a gadget sync are ignored and leave gadgetData unchanged.
            if (UserDataCenter.getGadgetSyncStatus().status == GadgetSyncStatus.SYNC_SYNCING) {
                return@Observer
            }
            gadgetData = it
            if (!scheduled) {
                // The first usable data triggers an immediate upload; later restarts wait one full
                // interval.
                if (firstSync) {
                    firstSync = false
                    handler.post(dataSyncer)
                } else {
                    schedule()
                }
            }
        }
    }

    override fun start() {
        UserDataCenter.observeGadgetDataUpdates(this, dataObserver)
    }

    /**
     * Only drops the queued run; an upload already sent is answered through the lifecycle-bound
     * observer in dataSyncer.
     */
    override fun stop() = cancelSchedule()
}
