/*
 * Shows dashboard charts (activity, mana counts and prescriptions by month), either for the
 * signed-in user or, when a Person is passed in, for that managed mana. The data comes from a
 * DashboardViewModel kept in the application's ViewModelStore. onViewCreated observes its
 * dataContainer, and each Dashboard it emits goes to setDashboard, which redraws the activity line
 * chart and the other charts. refreshDashboard asks the view model to fetch again and, in the mana
 * app only, hands the dashboard and active package to the overridable setActivePackageState. The
 * title, inbox button, visible sections and shortcut cards depend on isManaApp, isDoctorApp,
 * isRobinApp and whether a managed mana was given.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.RadioGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.github.mikephil.charting.formatter.ValueFormatter

import info.hoang8f.android.segmented.SegmentedGroup

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

import org.legobyte.netware.NetwareExtensions
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.ActivePackage
import org.velnovik.sinarai.common.service.Dashboard
import org.velnovik.sinarai.common.service.DashboardResponse
import org.velnovik.sinarai.common.service.Person
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.components.SinaraiBarChart
import org.velnovik.sinarai.common.ui.components.SinaraiLineChart
import org.velnovik.sinarai.common.ui.components.SinaraiNavigation
import org.velnovik.sinarai.common.ui.components.SinaraiPieChart
import org.velnovik.sinarai.common.utils.Objects
import org.velnovik.sinarai.common.utils.isDoctorApp
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.utils.isRobinApp
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.DashboardViewModel

import remi.lib.support.adapters.ResponseContainer
import remi.lib.support.ktx.color
import remi.lib.support.ktx.removeFromParent
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.utils.MathUtils
import remi.lib.support.widget.RemiToolbar

/**
 * Argument key shared by the fragments here. AllDashboardFragment stores a Person under it, while
 * AddDailyPlanFragment stores a String id.
 */
const val KEY_PARAM_MANAGING_MANA = "mana-id"

open class AllDashboardFragment() : BaseFragmentImpl(), Logger {

    companion object {
        /**
         * A null managingManaId means the signed-in user's own dashboard; the null is still
         * written under the key.
         */
        fun instance(managingManaId: Person? = null) =
            AllDashboardFragment().apply {
                getOrCreateArguments().putSerializable(KEY_PARAM_MANAGING_MANA, managingManaId)
            }
    }

    /**
     * Null when no Person was stored, and also when the stored value is not a Person, because of
     * the safe cast.
     */
    private val managingMana: Person? by lazy { arguments?.getSerializable(KEY_PARAM_MANAGING_MANA) as? Person }

    private var dashboard: Dashboard? = null
    /**
     * Empty hook for subclasses. refreshDashboard calls it only in the mana app, after a
     * successful response that carries a dashboard.
     */
    open fun setActivePackageState(dashboard: Dashboard, pack: ActivePackage?) { }

    /**
     * The single entry point for new data. Both reloads read the dashboard field, so it has to be
     * assigned before they run.
     */
    private fun setDashboard(value: Dashboard?) {
        dashboard = value

        reloadActivityChart()
        reloadOtherCharts()
    }

    /**
     * The Application must implement ViewModelStoreOwner, or the cast throws, and the view model
     * outlives this fragment. A managed mana with an id gets its own instance keyed by that id; a
     * managed mana without an id shares the default instance with the own-dashboard case.
     */
    val dashboardViewModel: DashboardViewModel by lazy {
        if (managingMana != null) {
            val id = managingMana!!.id
            val owner = requireContext().applicationContext as ViewModelStoreOwner
            if (id == null) ViewModelProvider(owner).get(DashboardViewModel::class.java)
            else ViewModelProvider(owner).get(id, DashboardViewModel::class.java)
        } else
            ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner).
            get(DashboardViewModel::class.java)
    }

    override fun getBoundNavMenuId() = R.id.dashboard

    override fun getTitleResId() = R.string.dashboard
    /**
     * A managed mana takes precedence over the app type. The robin and doctor titles read the
     * signed-in user with !!, so they throw while Objects.user holds no user; every other case
     * falls back to the title resource.
     */
    override fun getTitle(): String {
        return when {
            managingMana != null -> getSinaraiApplication().getString(R.string._dashboardOf, managingMana!!.getFullname())
            isRobinApp -> {
                val user = Objects.user.value!!
                getSinaraiApplication().getString(R.string._robin, user.id!!.toString(), user.fullname)
            }
            isDoctorApp -> {
                val user = Objects.user.value!!
                getSinaraiApplication().getString(R.string._docDashboardTitle, user.fullname)
            }
            else -> super.getTitle()
        }
    }

    /**
     * Lazy so that resources are only read once the fragment is attached and a chart needs the
     * formatter.
     */
    private val monthNameValueFormatter by lazy {
        object : ValueFormatter() {
            val names: Array<String> = resources.getStringArray(R.array.monthNames)

            override fun getFormattedValue(value: Float): String {
                // Bars sit at x = 1..12, so x = 1 is the first month's name.
                val monthNum = floor(value).toInt() - 1
                // Labels above 12 are blank and lower ones clamp to index 0. For example, 3.7
                // floors to 3 and gives names[2], while 13.0 gives "".
                if(monthNum > 11) return ""

                logD("getFormattedValue $value, floored: $monthNum")

                return names[max(0, min(11, monthNum))]
            }
        }
    }

    /**
     * True in the mana app or while viewing a managed mana; both hide the mana count section.
     */
    private fun isManaOrManagedMana() = isManaApp || managingMana != null

    override fun createMenu(toolbar: RemiToolbar) {
        // The inbox button appears only on one's own dashboard, never when viewing a managed mana.
        if(managingMana != null) return

        toolbar.addMenu(0, null, R.drawable.ic_inbox,
            RemiToolbar.END,
            object : RemiToolbar.OnMenuClickListener {
                override fun onMenuClick(clickedView: View, itemId: Int) {
                    (requireActivity() as ContentManager).showContent(InboxFragment())
                }
            })
    }

    /**
     * Resets the chart and greys out the selector first, so without activity data the chart stays
     * empty and the selector stays disabled at 0.6 alpha. Otherwise it builds one series per
     * metric over the same x positions, and the selector picks which series are shown.
     */
    private fun reloadActivityChart() {
        requireView().findViewById<SinaraiLineChart>(R.id.activityChart).clear()

        AndyUtils.setEnabledRecursive(requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector), false)
        requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector).alpha = 0.6f

        val activityChart = requireView().findViewById<SinaraiLineChart>(R.id.activityChart)
        activityChart.legend.isEnabled = true

        val activities = dashboard?.activity?.items ?: return
        if(activities.isEmpty()) return

        AndyUtils.setEnabledRecursive(requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector), true)
        requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector).alpha = 1f

        val chart = requireView().findViewById<SinaraiLineChart>(R.id.activityChart)

        chart.xAxis.granularity = 1f
        chart.xAxis.labelRotationAngle = -90f

        val stepsData = activities.map { it.steps.toFloat() }.toTypedArray()
        val beatsData = activities.map { it.beats.toFloat() }.toTypedArray()
        val caloriesData = activities.map { it.calories.toFloat() }.toTypedArray()
        // The x positions are 1-based: three activity entries give x = 1, 2 and 3, which the label
        // formatter at the end maps back by subtracting 1.
        val dataX = Array(activities.size) { index -> (index + 1).toFloat() }

        // At most 8 x units are visible at once, so longer histories scroll.
        requireView().findViewById<SinaraiLineChart>(R.id.activityChart).setVisibleXRangeMaximum(8f)

        // Every series shares dataX. Each one takes its line color and name from the given
        // resources and uses gray300 as its second color.
        fun makeData(dataY: Array<Float>, nameResId: Int, colorResId: Int) = SinaraiLineChart.SimpleData(dataX, dataY,
            requireContext().color(colorResId), requireContext().color(R.color.gray300),
            getString(nameResId), fillColors = intArrayOf(
                MathUtils.evaluateColor(0.5f, requireContext().color(colorResId), Color.TRANSPARENT), Color.TRANSPARENT))

        // allRB shows all three series, while stepsRB and beatsRB each show one. Any other checked
        // id, including none, falls through to calories.
        when(requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector).checkedRadioButtonId) {
            R.id.allRB -> {
                activityChart.inflateSimpleDatas(
                    makeData(stepsData, R.string.chartTitleSteps, R.color.chartColorSteps),
                    makeData(beatsData, R.string.chartTitleBeats, R.color.chartColorBeats),
                    makeData(caloriesData, R.string.chartTitleCalories, R.color.chartColorCalorie))
            }
            else -> activityChart.inflateSimpleDatas(when (requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector).checkedRadioButtonId) {
                R.id.stepsRB -> makeData(stepsData, R.string.chartTitleSteps, R.color.chartColorSteps)
                R.id.beatsRB -> makeData(beatsData, R.string.chartTitleBeats, R.color.chartColorBeats)
                else -> makeData(caloriesData, R.string.chartTitleCalories, R.color.chartColorCalorie)
            })
        }

        // Labels come from each activity's strTime. For example, x = 2.0 gives index 1 and
        // activities[1].strTime, while x = 0 or anything past the last entry gives a blank label.
        chart.xAxis.valueFormatter = object : ValueFormatter() {
            override fun getFormattedValue(value: Float): String {
                val index = value.toInt() - 1 // x values start at 1
                if(index < 0 || index >= activities.size) return ""

                return activities[index].strTime
            }
        }
    }

    /**
     * Needs both a dashboard and its prescriptions. When prescriptions is null, neither chart is
     * drawn, not even the mana count chart.
     */
    private fun reloadOtherCharts() {
        val dashboard = dashboard ?: return
        val prescriptions = dashboard.prescriptions ?: return

        // Outside mana views, two slices are drawn: all manas and active manas.
        if(!isManaOrManagedMana()) {
            val manaCountChart = requireView().findViewById<SinaraiPieChart>(R.id.manaCountChart)
            manaCountChart.inflateData(arrayOf(dashboard.manaCount.toFloat(), dashboard.activeManaCount.toFloat()),
                arrayOf(ContextCompat.getColor(requireContext(), R.color.blue500), ContextCompat.getColor(requireContext(), R.color.colorAccent)),
                arrayOf(getString(R.string.allManas), getString(R.string.activeManaCount)))
        }

        // Skipped in the mana app, where onViewCreated removes the prescriptions section and the
        // chart would not be found. A doctor or robin viewing a managed mana still sees it.
        if(!isManaApp) {
            val prescriptionsChart = requireView().findViewById<SinaraiBarChart>(R.id.prescriptionsChart)
            // The bars cover x = 1 through 12 (fewer if fewer months came) and are labelled by
            // monthNameValueFormatter.
            prescriptionsChart.xIntRange(IntRange(1, min(12, prescriptions.size)), prescriptions, valueFormatter = monthNameValueFormatter)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.all_dashboard_fragment, container, false)
    }

    /**
     * When offline, it shows a toast, stops the swipe spinner and returns. Otherwise it fetches
     * for the managed mana's id, or null for one's own dashboard. The observer below does not
     * touch the charts; they are drawn from dataContainer, observed in onViewCreated.
     */
    fun refreshDashboard() {
        if(!NetwareExtensions.getNetware(requireContext()).isConnectedToNetwork()) {
            requireContext().toast(R.string.network_unavailable)
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).isRefreshing = false
            return
        }

        dashboardViewModel.getDashboard(managingMana?.id).observe(viewLifecycleOwner, object : Observer<ResponseContainer<DashboardResponse>> {
            override fun onChanged(container: ResponseContainer<DashboardResponse>) {
                if(!isManaApp) return
                if(!container.isSuccess) return

                // Returns when the response or its dashboard is null; the active package may be
                // passed as null.
                setActivePackageState(container.response?.dashboard ?: return, container.response?.activePackage)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatTextView>(R.id.versionTV).text = resources.getString(R.string._appVersion, "1.0")

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeLayout).apply {
            // The swipe gesture is enabled only in the mana app.
            isEnabled = isManaApp
        }

        // LiveData delivers its current value on observe, so a dashboard the application-scoped
        // view model already holds redraws the charts right away, before the refresh below.
        dashboardViewModel.dataContainer.observe(viewLifecycleOwner, object : Observer<Dashboard?> {
            override fun onChanged(dashboard: Dashboard?) {
                setDashboard(dashboard)
            }
        })

        refreshDashboard()

        // In the mana app the prescriptions section is taken out of the hierarchy entirely,
        // whereas the mana count section below is only hidden.
        if(isManaApp) requireView().findViewById<LinearLayout>(R.id.prescriptionsSection).removeFromParent()

        if(isManaOrManagedMana())
            requireView().findViewById<LinearLayout>(R.id.manaCountSection).visibility = View.GONE

        requireView().findViewById<SegmentedGroup>(R.id.activityChartSelector)
            .setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                // Any change of selection rebuilds the activity chart from the stored dashboard.
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    reloadActivityChart()
                }
            })

        val navigation = requireActivity().findViewById<SinaraiNavigation>(R.id.sinaraiNavigation)
        // When viewing a managed mana, no shortcut cards are set up.
        if(managingMana != null) return
        // A card tap is forwarded as a click on the navigation item with that id, so the card
        // behaves like choosing that menu entry. Nothing happens if the item is not found.
        fun addNavClick(view: View, itemId: Int) {
            view.setOnClickListener {
                navigation.findViewById<View>(itemId)?.callOnClick()
            }
        }
        fun addComingSoonClick(soon: View) {
            soon.setOnClickListener { soon.context.toast(R.string.featureComingSoon) }
        }

        when {
            isManaApp -> {
                // Each app type inflates its own ViewStub. The cards looked up next live inside
                // the inflated layout, so inflate has to come first.
                requireView().findViewById<ViewStub>(R.id.manaFancySection).inflate()

                addNavClick(requireView().findViewById<CardView>(R.id.manaDailyPrograms), R.id.dailyPrograms)

                addComingSoonClick(requireView().findViewById<CardView>(R.id.manaPharmacyCard))
                addComingSoonClick(requireView().findViewById<CardView>(R.id.manaBandCard))
                addComingSoonClick(requireView().findViewById<CardView>(R.id.manaGameCard))
            }
            isDoctorApp -> {
                requireView().findViewById<ViewStub>(R.id.doctorFancySection).inflate()

                addNavClick(requireView().findViewById<CardView>(R.id.doctorManageManasCard), R.id.myManas)
            }
            isRobinApp -> {
                requireView().findViewById<ViewStub>(R.id.robinFancySection).inflate()

                addNavClick(requireView().findViewById<CardView>(R.id.robinManageManasCard), R.id.myManas)
            }
        }
    }
}
