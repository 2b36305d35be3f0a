/*
 * Drives a health dashboard screen with a progress ring, step and calorie text, a list of health
 * rows, a battery readout and header panels whose colors follow whether a gadget is bound. Three
 * UserDataCenter observers feed it. Gadget data updates call setBoundToGadget and then the shared
 * updateUi runnable. Sync-status changes rerun updateUi, and phone device data fills the
 * phone-sourced step row. updateUi either shows sync progress or copies the latest gadget readings
 * into the rows and header. Syncs start from pull-to-refresh or, inside updateUi, once the
 * companion timestamp is older than the configured interval.
 */
package org.velnovik.sinarai.mana.ui.activities

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.SystemClock
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer

import com.ido.ble.BLEManager
import com.ido.ble.business.sync.SyncPara

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_health_status.*

import org.velnovik.sinarai.common.ui.activities.BaseActivity
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.domain.HealthStatus
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.ui.fragments.HealthStatusFragment
import org.velnovik.sinarai.mana.utils.Constants
import org.velnovik.sinarai.mana.utils.RVAdapterBinder

import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.ktx.color
import remi.lib.support.ktx.sp
import remi.lib.support.ktx.launchActivity
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.utils.MathUtils
import remi.lib.support.utils.StatusBarUtils
import remi.lib.support.utils.StringUtils
import remi.lib.support.widget.GradientView

class HealthStatusActivity : BaseActivity(), Logger {
    companion object {
        /**
         * Shared by every instance and set when the class loads, so the automatic sync in updateUi
         * waits a full interval from then. It keeps its value when the activity is recreated and
         * is reset whenever a running sync is seen or a sync is started.
         */
        var lastSyncSystemClock: Long = SystemClock.elapsedRealtime()
    }

    /**
     * Null until the first gadget data update. setBoundToGadget stores only true or false, so
     * after that first call it is never null again.
     */
    private var boundToGadget: Boolean? = null

    /**
     * While syncing, stepCount carries the sync percentage and cals is ignored: a progress of 45
     * shows the syncing label, a 45 percent text and a ring at 0.45. Otherwise the ring is
     * stepCount over stepGoals, so 2500 of 10000 gives 0.25. The number's text is passed as the
     * part to size at 20sp, and the formatted string is converted to English digits first so it
     * contains that same text.
     */
    private fun setStepsAndCals(
        stepCount: Int,
        cals: Int,
        stepGoals: Int,
        isSyncing: Boolean = false
    ) {
        if (isSyncing) {
            stepsTextView.text = getString(R.string.syncingGadget)
            kcalTextView.text = StringUtils.spanString(
                StringUtils.persianNumbersToEnglishNumbers(getString(R.string.hsSyncPercent, stepCount)),
                stepCount.toString(),
                AbsoluteSizeSpan(20f.sp().toInt())
            )
            roundProgressView.progress = (stepCount / 100f)
        } else {
            // Float division matters here, because integer division would give 0 for any count
            // below the goal.
            roundProgressView.progress = stepCount.toFloat() / stepGoals
            stepsTextView.text = getString(R.string._steps, stepCount)
            kcalTextView.text =
                StringUtils.spanString(
                    StringUtils.persianNumbersToEnglishNumbers(getString(R.string._hsKCal, cals)),
                    cals.toString(),
                    AbsoluteSizeSpan(20f.sp().toInt())
                )
        }
    }

    // Items are (which, dataSource, iData); dataSource 0 is the phone, 1 is the gadget.
    private val adapter = object : ConvenientArrayListAdapter() {
        init {
            // Stable ids let the RecyclerView match rows across the notifyDataSetChanged calls
            // made by the observers.
            this.setHasStableIds(true)
            attachItemManager(HealthStatus::class.java, HealthStatusFragment.HealthStatusItemManager(), 1)

            // Every row starts at -1, the same value the update code writes when a reading is
            // absent. The order of these calls is the list order.
            addItem(HealthStatus(Constants.KIND_STEPS, Constants.SOURCE_GADGET, -1))
            addItem(HealthStatus(Constants.KIND_SLEEP_DATA, Constants.SOURCE_GADGET, -1))
            addItem(HealthStatus(Constants.KIND_STEPS, Constants.SOURCE_PHONE, -1))
            addItem(HealthStatus(Constants.KIND_HEART_RATE, Constants.SOURCE_GADGET, -1))
            addItem(HealthStatus(Constants.KIND_CALORIES, Constants.SOURCE_GADGET, -1))
            addItem(HealthStatus(Constants.KIND_DISTANCE, Constants.SOURCE_GADGET, -1))
        }

        // Uses the row's kind as its id, and items that are not HealthStatus fall back to the
        // default id.
        override fun getItemId(position: Int): Long {
            return when (val it = getItem(position)) {
                is HealthStatus -> it.which.toLong()
                else -> super.getItemId(position)
            }
        }
    }

    private fun setBoundToGadget(value: Boolean?) {
        // Returning early when the state is unchanged keeps panels and header colors from being
        // rebuilt on every gadget data update. A null value counts as not bound.
        if (boundToGadget == value) return

        boundToGadget = value == true
        swipeLayout.isEnabled = boundToGadget == true
        // Phone step rows are hidden while a gadget is bound.
        adapter.items.filterIsInstance<HealthStatus>().filter { it.dataSource == Constants.SOURCE_PHONE }.forEach { it.isHidden = boundToGadget == true }

        connectedPanel.visibility = if(boundToGadget == true) View.VISIBLE else View.GONE
        notConnectedPanel.visibility = if(boundToGadget != true) View.VISIBLE else View.GONE

        // GradientView children fade from the header color through a half blend to white with zero
        // alpha. Other children get a flat color, and an existing ColorDrawable is recolored
        // instead of replaced.
        val color = color(if(boundToGadget == true) R.color.hsHeaderColorBound else R.color.hsHeaderColorUnbound)
        for(i in 0 until gradients.childCount) {
            val child = gradients.getChildAt(i)
            if(child is GradientView) {
                child.setup(color, MathUtils.evaluateColor(0.5f, color, 0x00FFFFFF), 0x00FFFFFF, GradientDrawable.Orientation.TOP_BOTTOM)
            } else {
                when (val it = child.background) {
                    is ColorDrawable -> { it.color = color }
                    else -> child.background = ColorDrawable(color)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.makeActivityFullScreenWithInsets(this)
        // The content view must be set before any of the synthetic view properties below are
        // touched.
        setContentView(R.layout.activity_health_status)

        // Pull-to-refresh starts a health sync and a full sync. The spinner is cleared in updateUi
        // once the status is no longer syncing.
        swipeLayout.setOnRefreshListener {
            // Status 1 means a sync is already running.
            if (UserDataCenter.getGadgetSyncStatus().status == GadgetSyncStatus.SYNC_SYNCING) return@setOnRefreshListener
            BLEManager.startSyncHealthData()
            BLEManager.syncAllData(SyncPara())
        }

        bottomNav.setOnNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.menuFriends -> {
                    Toast.makeText(this, R.string.featureComingSoon, Toast.LENGTH_SHORT)
                        .show()
                }

                R.id.menuProfile -> {
                    AndyUtils.getUiHandler().post {
                        launchActivity<ManaUserInfoActivity>()
                    }
                }
            }

            // Returning true only for the workout item keeps it selected. Friends shows a toast
            // and profile posts a launch to the UI handler, and neither changes the selection.
            return@setOnNavigationItemSelectedListener it.itemId == R.id.menuWorkout
        }

        // Ties listView to the adapter and its backing item list.
        RVAdapterBinder(listView, adapter, adapter.items).bind()

        connectBand.setOnClickListener {
            launchActivity<GadgetConnectorActivity>()
        }
        disconnectBand.setOnClickListener {
            launchActivity<GadgetConnectorActivity>()
        }

        // Phone device data only ever fills the step row, while a null update resets every phone
        // row to -1. Visibility is reapplied from the current binding flag on each update.
        UserDataCenter.observeDeviceDataUpdates(this, Observer { data ->
            adapter.items.filterIsInstance<HealthStatus>().filter { it.dataSource == Constants.SOURCE_PHONE }.forEach {
                it.isHidden = boundToGadget == true
                if (data == null) {
                    it.iData = -1
                } else if (it.which == Constants.KIND_STEPS) {
                    it.iData = data.totalSteps
                }
            }
            adapter.notifyDataSetChanged()
        })

        // Shared refresh path run by both the sync-status and gadget-data observers. With no
        // gadget data and no sync running, it returns without touching the screen.
        val updateUi = Runnable {
            val status = UserDataCenter.getGadgetSyncStatus()
            logD("uiUpdater. status: ${status.status}, data: ${UserDataCenter.getGadgetData()}")
            if (status.status == GadgetSyncStatus.SYNC_SYNCING) {
                setStepsAndCals(status.progress, 0, 100, true)
                swipeLayout.isEnabled = false
                // Stamping the clock on every syncing update pushes the next automatic sync a full
                // interval past the last progress seen.
                lastSyncSystemClock = SystemClock.elapsedRealtime()
            } else {
                val data = UserDataCenter.getGadgetData() ?: return@Runnable
                val liveData = data.liveData

                // Set heartRate if not set.
                adapter.items.filterIsInstance<HealthStatus>().filter { it.dataSource == Constants.SOURCE_GADGET }.toList().apply {
                    // A zero or negative live heart rate is overwritten in the live data object
                    // itself. The last heart-rate item is preferred over the last silent heart
                    // value.
                    if (liveData != null && liveData.heartRate <= 0) {
                        // No heart rate is calculated for now.
                        if (data.lastHeartRateItem != null) {
                            liveData.heartRate = data.lastHeartRateItem!!.HeartRaveValue
                        } else if (data.lastHeartRate != null) {
                            liveData.heartRate = data.lastHeartRate!!.silentHeart
                        }
                    }

                    // Rows are matched by kind, and the sleep row stores the whole sleep object
                    // rather than a number.
                    forEach { item ->
                        when (item.which) {
                            Constants.KIND_STEPS -> {
                                item.iData = liveData?.totalStep ?: -1
                            }

                            Constants.KIND_HEART_RATE -> {
                                // Without live data, the heart-rate row falls back to the same two
                                // stored readings, and otherwise to -1.
                                item.iData = if (liveData != null) {
                                    liveData.heartRate
                                } else {
                                    if (data.lastHeartRateItem != null) {
                                        data.lastHeartRateItem!!.HeartRaveValue
                                    } else if (data.lastHeartRate != null) {
                                        data.lastHeartRate!!.silentHeart
                                    } else {
                                        -1
                                    }
                                }
                            }

                            Constants.KIND_CALORIES -> {
                                item.iData = liveData?.totalCalories ?: -1
                            }

                            Constants.KIND_DISTANCE -> {
                                item.iData = liveData?.totalDistances ?: -1
                            }

                            Constants.KIND_SLEEP_DATA -> {
                                item.`object` = data.healthSleep
                            }
                        }
                    }
                }

                val battery = data.basicInfo
                // The text color is reapplied on every run, whether or not battery info exists.
                batteryStatusTextView.setTextColor(color(R.color.hsHeaderPrimaryTextColor))
                if (battery == null) {
                    batteryStatusTextView.text = "-"
                } else {
                    val drawableResourceId: Int
                    val colorId: Int
                    // Codes 0 to 3 pick the normal, charging, full and low icons with a matching
                    // tint. Any other code keeps the previous icon and tint, but the percentage is
                    // still shown.
                    when (battery.battStatus.toInt()) {
                        0 -> {
                            drawableResourceId = R.drawable.hs_battery_normal
                            colorId = R.color.hsBatteryNormalColor
                        }
                        1 -> {
                            drawableResourceId = R.drawable.hs_battery_charging
                            colorId = R.color.hsBatteryChargingColor
                        }
                        2 -> {
                            drawableResourceId = R.drawable.hs_battery_full
                            colorId = R.color.hsBatteryFullColor
                        }
                        3 -> {
                            drawableResourceId = R.drawable.hs_battery_low
                            colorId = R.color.hsBatteryLowColor
                        }
                        else -> {
                            drawableResourceId = 0
                            colorId = 0
                        }
                    }
                    batteryStatusTextView.text = "${battery.energe}%"
                    if (drawableResourceId != 0) {
                        batteryImageView.setImageResource(drawableResourceId)
                        batteryImageView.colorFilter = PorterDuffColorFilter(color(colorId), PorterDuff.Mode.SRC_IN)
                    }
                }

                // Hide phone-sourced items while bound to a gadget.
                adapter.items.filterIsInstance<HealthStatus>()
                    .filter { it.dataSource == Constants.SOURCE_PHONE }.forEach {
                        it.isHidden = boundToGadget == true
                    }

                // Missing live data shows 0 steps and calories, and 10000 is the goal the ring
                // divides by.
                setStepsAndCals(liveData?.totalStep ?: 0, liveData?.totalCalories ?: 0, 10000, false)
                swipeLayout.isRefreshing = false
                // Pull-to-refresh is re-enabled only while bound, undoing the disable applied
                // during a sync.
                swipeLayout.isEnabled = boundToGadget == true
                adapter.notifyDataSetChanged()

                // The constant is read as minutes. A value of 5 would trigger once more than
                // 300000 ms have passed since the stamp. The stamp is reset before syncing so the
                // runs that follow do not fire again.
                if (SystemClock.elapsedRealtime() - lastSyncSystemClock > TimeUnit.MINUTES.toMillis(
                        Constants.LOCAL_SYNC_DATA_INTERVAL
                    )
                ) {
                    lastSyncSystemClock = SystemClock.elapsedRealtime()
                    BLEManager.startSyncHealthData()
                    BLEManager.syncAllData(SyncPara())
                }
            }
        }
        UserDataCenter.observeSyncStatus(this, Observer { updateUi.run() })

        UserDataCenter.observeGadgetDataUpdates(this, Observer {
            // Binding is set before updateUi runs, so the hidden flags and refresh state it writes
            // use the new value.
            setBoundToGadget(it != null)
            updateUi.run()
        })
        // A null typeface makes the battery text fall back to the default typeface.
        batteryStatusTextView.typeface = null
    }
}
