/*
 * A bar chart view whose look is fixed at construction: zoom, legend, description and the right
 * axis are off, and the two shown axes share text colors, size and a font-file typeface. Data is
 * supplied through xIntRange, which builds one data set from a range of x positions and a list of
 * heights, refreshes the chart and sets the x label count. setPaint ignores the info paint, so the
 * no-data text styling from init is kept.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter

import org.velnovik.sinarai.common.R

import remi.lib.support.widget.FontFileTextView

class SinaraiBarChart(context: Context, attrs: AttributeSet?) : BarChart(
    context, attrs) {
    /**
     * Read during init for the axis and no-data text, so the font loads as the view is built.
     */
    private val typeface: Typeface by lazy { FontFileTextView.getFont(context, "fonts/iranian_sans.ttf") }
    private val accentTextColor: Int by lazy { ContextCompat.getColor(context, R.color.colorAccent) }
    private val barChartValueTextColor: Int by lazy { ContextCompat.getColor(context, R.color.barChartValueTextColor)
    }
    private val barChartColor: Int by lazy { ContextCompat.getColor(context, R.color.barChartColor) }
    private val textSize: Float = 14f

    init {
        setScaleEnabled(false)
        isDoubleTapToZoomEnabled = false
        setPinchZoom(false)
        description = null
        legend.isEnabled = false
        setLogEnabled(false)

        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.chartAxisTextColor))
        axisLeft.textSize = textSize
        axisLeft.granularity = 1f
        axisLeft.gridColor = Color.TRANSPARENT
        axisLeft.disableGridDashedLine()
        axisLeft.spaceBottom = 2f
        // Bars always rise from zero, whatever the smallest value.
        axisLeft.axisMinimum = 0f

        axisRight.isEnabled = false

        setNoDataText(context.getString(R.string.no_chart_data_available))

        xAxis.setDrawGridLines(false)
        xAxis.setAvoidFirstLastClipping(false)
        xAxis.setCenterAxisLabels(true)
        xAxis.granularity = 1f
        // Labels are drawn turned a quarter turn, so long labels don't overlap.
        xAxis.labelRotationAngle = -90f
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.chartAxisTextColor))
        xAxis.axisLineColor = ContextCompat.getColor(context, R.color.chartAxisLineColor)
        xAxis.textSize = textSize
        xAxis.typeface = typeface
        axisLeft.typeface = typeface
        setNoDataTextTypeface(typeface)
        setNoDataTextColor(ContextCompat.getColor(context, R.color.chartAxisNoDataTextColor))

        invalidate()
    }

    /**
     * The info paint draws the no-data text, so skipping it keeps the typeface and color set in
     * init.
     */
    override fun setPaint(p: Paint?, which: Int) {
        // The info paint is never replaced
        if (which == Chart.PAINT_INFO) return
        super.setPaint(p, which)
    }

    /**
     * Positions are 1-based into yPoints: 1..3 with [5f, 2f, 7f] gives bars at (1, 5), (2, 2) and
     * (3, 7); a range reaching 0 or past yPoints.size throws.
     */
    fun xIntRange(xPoints: IntRange, yPoints: List<Float>, label: String? = null, valueFormatter: ValueFormatter? = null) {

        val values = ArrayList<BarEntry>()
        for (i in xPoints) {
            values.add(BarEntry(i.toFloat(), yPoints[i - 1]))
        }

        val dataSet = BarDataSet(values, label)
        // Bar values show no decimals, so 2.6 prints as "3".
        dataSet.valueFormatter = DefaultValueFormatter(0)
        dataSet.color = barChartColor
        dataSet.valueTextColor = barChartValueTextColor
        dataSet.valueTypeface = typeface
        dataSet.valueTextSize = textSize

        // This formatter affects only the x labels.
        xAxis.valueFormatter = valueFormatter

        val data = BarData(dataSet)
        setData(data)

        invalidate()

        notifyDataSetChanged()
        // This is set after notifyDataSetChanged has recomputed the axis, and forced, so three
        // bars get four evenly spaced labels.
        xAxis.setLabelCount(values.size + 1, true)

        invalidate()
    }

}
