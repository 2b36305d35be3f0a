/*
 * Shows a bar chart of monthly schedule values from a DashboardViewModel, with month names as the
 * x-axis labels. The view model comes lazily from the application-wide store, keyed by the
 * intent's mana-id when one is present. onViewCreated observes its dataContainer and redraws
 * programsChart on each emission, but only in mana contexts or when appType is 2. The month
 * formatter is built once, on first use, and reused by later redraws.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.github.mikephil.charting.formatter.ValueFormatter

import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

import org.velnovik.sinarai.common.ui.components.SinaraiBarChart
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.viewmodel.DashboardViewModel

import org.velnovik.sinarai.mana.R

import remi.lib.support.utils.Logger

class CurrentYearsProgramsChartFragment: BaseFragmentImpl(), Logger {

    /**
     * The application must implement ViewModelStoreOwner or the cast throws. Using mana-id as the
     * key gives each id its own instance, shared by every caller that asks with the same key.
     */
    private val dashboardViewModel: DashboardViewModel by lazy {
        val manaId = activity?.intent?.getStringExtra("mana-id")
        if (manaId != null) {
            ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner).get(manaId, DashboardViewModel::class.java)
        } else {
            ViewModelProvider(requireContext().applicationContext as ViewModelStoreOwner).get(DashboardViewModel::class.java)
        }
    }

    private val monthNameValueFormatter by lazy {
        object : ValueFormatter() {
            val names = resources.getStringArray(R.array.monthNames)
            override fun getFormattedValue(value: Float): String {
                // Bars sit at x = 1..12, so x = 1 is the first month's name.
                val floored = floor(value).toInt() - 1
                // Values above 12 get no label, and lower ones clamp to the first name. For
                // example, 3.7 floors to 3 and shows names[2].
                if (floored > 11) {
                    return ""
                }
                logD("getFormattedValue $value, floored: $floored")
                return names[max(0, min(11, floored))]
            }
        }
    }

    /**
     * True when the app-level flag is set or the launching intent carries a mana-id.
     */
    private fun isManaOrManagedMana(): Boolean = isManaApp || activity?.intent?.getStringExtra("mana-id") != null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_current_years_programs_chart, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer stops when the view is destroyed; it redraws
        // on every new value.
        dashboardViewModel.dataContainer.observe(viewLifecycleOwner) {
            val schedules = it?.schedules
            // With no matching context or with null schedules, the chart is left as it was.
            if ((isManaOrManagedMana() || getSinaraiApplication().appType == 2) && schedules != null) {
                val chart = requireView().findViewById<SinaraiBarChart>(R.id.programsChart)
                // The range caps at 12 bars: 14 schedules give 1..12, five give 1..5, and none
                // gives the empty range 1..0. Every element is passed plus one.
                chart.xIntRange(1..min(12, schedules.size), schedules.map { it + 1 }, valueFormatter = monthNameValueFormatter)
            }
        }
    }

    /**
     * Links this fragment to its navigation menu item and its title string.
     */
    override fun getBoundNavMenuId(): Int = R.id.currentYearPrograms
    override fun getTitleResId(): Int = R.string.currentYearsPrograms
}
