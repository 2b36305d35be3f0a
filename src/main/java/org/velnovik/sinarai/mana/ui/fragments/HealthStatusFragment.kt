/*
 * Shows a dashboard list of health readings beside the connection state of a wearable gadget. The
 * rows are created together with the adapter, in display order. Once the view exists, three
 * observers run for the view's lifetime. The gadget status drives the connection panel, device
 * updates fill the phone-sourced rows, and gadget updates fill the gadget-sourced rows. Both data
 * observers change the rows in place and then redraw the whole list, and HealthStatusItemManager
 * turns each row's which, iData and object into a title, a description and an icon.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.RecyclerView

import com.ido.ble.data.manage.database.HealthHeartRate
import com.ido.ble.data.manage.database.HealthHeartRateItem
import com.ido.ble.data.manage.database.HealthSleep

import java.util.concurrent.TimeUnit

import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.domain.HealthStatus
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.ui.fragments.band.BandSelectorFragment
import org.velnovik.sinarai.mana.utils.Constants
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel

import remi.lib.support.adapters.mvt.LayoutInflaterItemManager
import remi.lib.support.ktx.color
import remi.lib.support.ktx.formatDurationNoSeconds
import remi.lib.support.utils.Logger

class HealthStatusFragment :
    BaseFragmentImpl(), Logger {

    // which: 1 steps, 2 calories, 3 distance, 4 heart rate, 5 sleep; dataSource: 0 phone, 1 gadget
    private val adapter = HealthStatusAdapter().apply {
        // Stable ids come from HealthStatusAdapter.getItemId, which returns 2*which+dataSource.
        // For which 1, source 0 gives id 2 and source 1 gives id 3, so each row keeps its id while
        // its values change.
        setHasStableIds(true)
        // This uses the same view type, 1, that HealthStatusItemManager passes to its base class.
        attachItemManager(HealthStatus::class.java, HealthStatusItemManager(), 1)
        // Rows appear in this order: the gadget's heart rate and steps, then phone steps, then the
        // gadget's calories and distance.
        addItem(HealthStatus(Constants.KIND_HEART_RATE, Constants.SOURCE_GADGET, -1))
        addItem(HealthStatus(Constants.KIND_STEPS, Constants.SOURCE_GADGET, -1))
        addItem(HealthStatus(Constants.KIND_STEPS, Constants.SOURCE_PHONE, -1))
        addItem(HealthStatus(Constants.KIND_CALORIES, Constants.SOURCE_GADGET, -1))
        addItem(HealthStatus(Constants.KIND_DISTANCE, Constants.SOURCE_GADGET, -1))
    }

    override fun getBoundNavMenuId(): Int = R.id.dashboard

    override fun getTitleResId(): Int = R.string.activityFragmentTitle

    override fun getShowToolbarShadow(): Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_health_status, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireView is valid here because onCreateView has already returned the inflated layout.
        val listView = requireView().findViewById<RecyclerView>(R.id.listView)
        listView.adapter = adapter

        // The hosting activity must implement ContentManager; any other host makes this cast throw
        // ClassCastException when the panel is tapped.
        requireView().findViewById<LinearLayoutCompat>(R.id.bandStatusPanel).setOnClickListener {
            (requireActivity() as ContentManager).showContent(BandSelectorFragment())
        }

        // The model comes from the application context's store, not this fragment's. The same
        // GadgetStatusViewModel instance and its status therefore outlive this fragment, and other
        // screens that look it up the same way share it.
        val viewModel = ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner).get(GadgetStatusViewModel::class.java)
        // Observing with viewLifecycleOwner stops callbacks once the view is destroyed, so
        // requireView inside the callback always finds a view.
        viewModel.status.observe(viewLifecycleOwner, Observer {
            // Only CONNECT_STATUS_CONNECTED counts as connected. Every other status shows the
            // disconnected text, icon and error tint, and reveals the connect prompt.
            if (it.connectStatus == GadgetStatusViewModel.CONNECT_STATUS_CONNECTED) {
                requireView().findViewById<AppCompatTextView>(R.id.gadgetStatus).setText(R.string.bandStatusConnected)
                requireView().findViewById<AppCompatTextView>(R.id.gadgetStatus).setTextColor(requireContext().color(R.color.bandStatusTextCheckColor))
                requireView().findViewById<AppCompatImageView>(R.id.statusImageView).setImageResource(R.drawable.band_status_connected)
                requireView().findViewById<AppCompatImageView>(R.id.statusImageView).setColorFilter(PorterDuffColorFilter(requireContext().color(R.color.bandStatusCheckColor), PorterDuff.Mode.SRC_IN))
                requireView().findViewById<AppCompatTextView>(R.id.connectBand).visibility = View.GONE
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.gadgetStatus).setText(R.string.bandStatusNoConnected)
                requireView().findViewById<AppCompatTextView>(R.id.gadgetStatus).setTextColor(requireContext().color(R.color.bandStatusSecondaryTextColor))
                requireView().findViewById<AppCompatImageView>(R.id.statusImageView).setImageResource(R.drawable.band_status_disconnected)
                requireView().findViewById<AppCompatImageView>(R.id.statusImageView).setColorFilter(PorterDuffColorFilter(requireContext().color(R.color.bandStatusErrorColor), PorterDuff.Mode.SRC_IN))
                requireView().findViewById<AppCompatTextView>(R.id.connectBand).visibility = View.VISIBLE
            }
        })

        // Device updates touch only phone-sourced rows. A null update sets each of them back to
        // -1, and a non-null update writes only the steps row, from totalSteps.
        UserDataCenter.observeDeviceDataUpdates(viewLifecycleOwner, Observer
        {
            adapter.items
                .filterIsInstance<HealthStatus>()
                .filter { item -> item.dataSource == Constants.SOURCE_PHONE }
                .forEach { item ->
                    if (it != null) {
                        when (item.which) {
                            Constants.KIND_STEPS -> {
                                item.iData = it.totalSteps
                            }

                            else -> {
                            }
                        }
                    } else {
                        item.iData = -1
                    }
                }

            // The rows were changed in place, so the whole list is redrawn to show the new values.
            adapter.notifyDataSetChanged()
        })

        UserDataCenter.observeGadgetDataUpdates(viewLifecycleOwner, Observer { data ->

            val liveData = data?.liveData
            val latestHeartRate: HealthHeartRateItem? = data?.lastHeartRateItem
            val latestSilentHeartRate: HealthHeartRate? = data?.lastHeartRate

            // A live heart rate of zero or less is filled in before the rows loop, first from the
            // latest heart-rate item and otherwise from the latest silent reading. This order lets
            // the heart-rate row below pick up the fallback, and it writes into the liveData
            // object itself.
            if(liveData!=null && liveData.heartRate <= 0){
                if(latestHeartRate != null)
                    liveData.heartRate = latestHeartRate.HeartRaveValue
                else if (latestSilentHeartRate != null)
                    liveData.heartRate = latestSilentHeartRate.silentHeart
            }

            adapter.items
                .filterIsInstance<HealthStatus>()
                .filter { item -> item.dataSource == Constants.SOURCE_GADGET }
                .forEach { item ->

                    if(item.which == Constants.KIND_SLEEP_DATA){
                        // Sleep rows take the sleep record whether or not live data exists, and
                        // they skip the iData logic. The binder decides from object alone whether
                        // there is sleep to show.
                        item.`object` = data?.healthSleep
                        return@forEach
                    }

                    // When live data is present, rows of a kind not listed below keep their
                    // previous iData.
                    if (liveData != null) {
                        when (item.which) {
                            Constants.KIND_STEPS -> {
                                item.iData = liveData.totalStep
                            }
                            Constants.KIND_CALORIES -> {
                                item.iData = liveData.totalCalories
                            }
                            Constants.KIND_DISTANCE -> {
                                item.iData = liveData.totalDistances
                            }
                            Constants.KIND_HEART_RATE -> {
                                item.iData = liveData.heartRate
                            }
                            else -> {
                            }
                        }
                    } else {
                        // Without live data, only the heart-rate row can still show a value, using
                        // the same fallback order as above. Every other gadget row, and a
                        // heart-rate row with no stored reading, goes back to -1.
                        when {
                            latestHeartRate!= null && item.which == Constants.KIND_HEART_RATE -> {
                                item.iData = latestHeartRate.HeartRaveValue
                            }
                            latestSilentHeartRate!= null && item.which == Constants.KIND_HEART_RATE -> {
                                item.iData = latestSilentHeartRate.silentHeart
                            }
                            else -> {
                                item.iData = -1
                            }
                        }
                    }
                }

            adapter.notifyDataSetChanged()
        })
    }

    /**
     * Each view lookup is lazy, so it runs once per holder, on first access, and the result is
     * reused when the holder is recycled.
     */
    class HealthStatusViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val title: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
        val source: TextView by lazy { itemView.findViewById<TextView>(R.id.dataSource) }
        val description: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }
        val icon: ImageView by lazy { itemView.findViewById<ImageView>(R.id.icon) }
    }

    class HealthStatusItemManager :
        LayoutInflaterItemManager<HealthStatus, HealthStatusViewHolder>(R.layout.item_health_status, 1) {
        override fun onBindViewHolder(holder: HealthStatusViewHolder, item: HealthStatus, position: Int) {
            holder.itemView.run {
                // Hidden rows are collapsed with GONE rather than removed, so positions and ids
                // stay unchanged.
                visibility = if (item.isHidden) View.GONE else View.VISIBLE
                // The when yields a title string id, a description text and an icon drawable. Any
                // which other than the four listed kinds is treated as sleep.
                val (title, description, icon) = when (item.which) {
                    Constants.KIND_STEPS -> Triple(
                        R.string.hsPedometer,
                        context.getString(R.string._steps, item.iData),
                        R.drawable.status_walking
                    )
                    Constants.KIND_CALORIES -> Triple(
                        R.string.hsCalories,
                        context.getString(R.string._caloriesBurntToday, item.iData),
                        R.drawable.status_calories
                    )
                    Constants.KIND_DISTANCE -> Triple(
                        R.string.hsDistance,
                        context.getString(R.string._mWalked, item.iData),
                        R.drawable.status_running
                    )
                    Constants.KIND_HEART_RATE -> Triple(
                        R.string.hsHeartRate,
                        context.getString(R.string._heartRateInMinute, item.iData),
                        R.drawable.status_heartrate
                    )
                    else -> {
                        // For sleep, iData acts as a flag. It is reset to -1 here and set to 1
                        // only when a sleep record exists; otherwise the no-information text
                        // replaces the empty description.
                        item.iData = -1
                        Triple(R.string.hsSleep,
                        if (item.`object` != null) {
                            val sleepData = item.`object` as HealthSleep
                            val deepSleep = sleepData.deepSleepMinutes.formatDurationNoSeconds(TimeUnit.MINUTES)
                            val lightSleep = sleepData.lightSleepMinutes.formatDurationNoSeconds(TimeUnit.MINUTES)
                            val totalSleep = TimeUnit.MINUTES.toMillis(sleepData.totalSleepMinutes.toLong());
                            // The start time is the time of day the sleep ended, in milliseconds,
                            // minus the total sleep. For example, an end at 07:30 gives 27,000,000
                            // ms, and 480 minutes of sleep is 28,800,000 ms, so diffMs is
                            // -1,800,000.
                            val diffMs = (TimeUnit.HOURS.toMillis(sleepData.sleepEndedTimeH.toLong()) + TimeUnit.MINUTES.toMillis(sleepData.sleepEndedTimeM.toLong())) - totalSleep
                            // A negative difference means the sleep began the day before, so 24
                            // hours are added. In the example, -1,800,000 becomes 84,600,000 ms,
                            // which is 23:30.
                            val startTimeMs = if(diffMs < 0) diffMs + TimeUnit.HOURS.toMillis(24) else diffMs
                            // This adds the total back to diffMs as it was before the 24-hour
                            // shift, so the result is the end time of day again: 27,000,000 ms in
                            // the example.
                            val endTimeMs = diffMs + totalSleep

                            item.iData = 1
                            context.getString(R.string._sleptData, deepSleep, lightSleep, startTimeMs.formatDurationNoSeconds(), endTimeMs.formatDurationNoSeconds(), totalSleep.formatDurationNoSeconds())
                        } else {
                            ""
                        }, R.drawable.status_sleep)
                    }
                }
                // An iData of -1, in any kind, shows the no-information text instead of the
                // formatted value.
                val displayDescription = if(item.iData == -1) context.getString(R.string.hsNoInformation) else description
                holder.title.setText(title)
                holder.description.text = displayDescription
                holder.icon.setImageResource(icon)
                // Only phone rows get a source label. Gadget rows get empty text, so a recycled
                // holder never keeps an old label.
                holder.source.text = if(item.dataSource == Constants.SOURCE_PHONE) context.getString(R.string.hsSourcePhone) else ""
            }
        }

        override fun createViewHolder(view: View, viewType: Int): HealthStatusViewHolder {
            return HealthStatusViewHolder(view)
        }
    }
}
