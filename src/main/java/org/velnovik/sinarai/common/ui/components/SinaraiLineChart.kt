/*
 * Draws one or more filled line series on a chart preset with zoom, a bottom x axis, a left axis
 * only, no grid, no legend, a custom typeface and theme colors. The constructor does all the
 * styling once. Each call to inflateSimpleDatas turns SimpleData points into styled data sets and
 * replaces whatever the chart showed before.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet

import androidx.core.content.ContextCompat

import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet

import org.velnovik.sinarai.common.R

import remi.lib.support.utils.MathUtils
import remi.lib.support.widget.FontFileTextView

class SinaraiLineChart(context: Context, attrs: AttributeSet?) : LineChart(context, attrs) {

    /**
     * Describes one series: point i is (xPoints[i], yPoints[i]), so yPoints must have at least as
     * many items as xPoints. A null fillColors selects a default accent gradient.
     */
    data class SimpleData(
        val xPoints: Array<Float>,
        val yPoints: Array<Float>,
        val primaryColor: Int,
        val circleColor: Int = Color.GRAY,
        val label: String? = null,
        val fillColors: IntArray? = null,
        val drawValues: Boolean = true
    )

    /**
     * Loaded the first time it is read, which is the typeface setup in init, and then reused for
     * every data set's value text.
     */
    val typeface by lazy { FontFileTextView.getFont(context, "fonts/iranian_sans.ttf") }
    val accentTextColor by lazy { ContextCompat.getColor(context, R.color.colorAccent) }
    val gray by lazy { ContextCompat.getColor(context, R.color.gray300) }
    val darker by lazy { ContextCompat.getColor(context, R.color.gray600) }

    /**
     * One size shared by axis labels and by the value labels drawn on the points.
     */
    val textSize = 16f

    init {
        setScaleEnabled(true)
        isDoubleTapToZoomEnabled = true
        setPinchZoom(true)
        description = null
        legend.isEnabled = false
        isLogEnabled = false

        xAxis.setDrawGridLines(false)
        xAxis.setDrawGridLinesBehindData(false)
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM)
        axisRight.setEnabled(false)

        axisLeft.setValueFormatter(null)
        axisLeft.resetAxisMaximum()
        axisLeft.resetAxisMinimum()
        axisLeft.setGridColor(Color.TRANSPARENT)
        axisLeft.disableGridDashedLine()

        val noDataString = getContext().getString(R.string.no_chart_data_available)
        setNoDataText(noDataString)
        setNoDataTextColor(ContextCompat.getColor(context, R.color.chartAxisNoDataTextColor))
        xAxis.setTextColor(ContextCompat.getColor(context, R.color.chartAxisTextColor))
        axisLeft.setTextColor(ContextCompat.getColor(context, R.color.chartAxisTextColor))
        legend.setTextColor(ContextCompat.getColor(context, R.color.chartAxisTextColor))

        // minimum axis-step (interval) is 0
        axisLeft.setGranularity(0f)
        axisLeft.mAxisRange = 0f
        axisLeft.setGranularityEnabled(false)

        xAxis.setTextSize(textSize)
        axisLeft.setTextSize(textSize)

        xAxis.setAxisLineColor(ContextCompat.getColor(context, R.color.chartAxisLineColor))

        xAxis.setTypeface(typeface)
        axisLeft.setTypeface(typeface)
        legend.setTypeface(typeface)
        setNoDataTextTypeface(typeface)

        invalidate()
    }

    fun inflateSimpleDatas(vararg datas: SimpleData) {
        val dataSets = ArrayList<ILineDataSet>()

        for (data in datas) {
            val entries = ArrayList<Entry>()

            // Only xPoints sets the count. Extra yPoints are ignored, and a shorter yPoints throws
            // an index error partway through building the series.
            data.xPoints.forEachIndexed { index, x ->
                entries.add(Entry(x, data.yPoints[index]))
            }

            val set1 = LineDataSet(entries, data.label)
            // Zero decimal digits, so a value such as 3.6 is labelled "4".
            set1.valueFormatter = DefaultValueFormatter(0)
            set1.color = data.primaryColor
            set1.setCircleColor(data.circleColor)
            set1.valueTextColor = ContextCompat.getColor(getContext(), R.color.barChartValueTextColor)
            set1.setDrawValues(data.drawValues)
            set1.disableDashedLine()
            set1.disableDashedHighlightLine()
            set1.valueTypeface = typeface
            set1.valueTextSize = textSize

            // set the filled area
            set1.setDrawFilled(true)

            // Caller colors are laid out from the top of the fill down to the bottom.
            if (data.fillColors != null) {
                set1.fillDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, data.fillColors)
            } else {
                // Without caller colors, the top color comes from MathUtils.evaluateColor on the
                // accent color and transparent at 0.5, and the gradient ends fully transparent at
                // the bottom.
                set1.fillDrawable = GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    intArrayOf(
                        MathUtils.evaluateColor(0.5f, accentTextColor, Color.TRANSPARENT),
                        Color.TRANSPARENT
                    )
                )
            }

            dataSets.add(set1)
        }

        val lineData = LineData(dataSets)
        // Replaces all previous data, so series from an earlier call are discarded rather than
        // appended.
        setData(lineData)

        invalidate()
        // invalidate only schedules the redraw, so this recalculation of axis ranges for the new
        // data still happens before the chart is drawn.
        notifyDataSetChanged()
    }
}
