/*
 * A PieChart styled with a bundled font and white value and legend text. The init block sets the
 * look once, and inflateData replaces the chart's data with one data set built from parallel
 * arrays. The single-value overload wraps its arguments in one-element arrays and passes them on.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.DefaultValueFormatter
import org.velnovik.sinarai.common.R
import remi.lib.support.widget.FontFileTextView

class SinaraiPieChart(context: Context, attrs: AttributeSet?) : PieChart(context, attrs) {

    /**
     * Loaded at construction and declared before init, so the init block can already apply it to
     * the legend and labels.
     */
    val typeface: Typeface = FontFileTextView.getFont(context, "fonts/iranian_sans.ttf")

    fun inflateData(value: Float, color: Int, label: String? = null) {
        val values = arrayOf(value)
        val colors = arrayOf(color)
        val labels = arrayOf(label)
        inflateData(values, colors, labels)
    }

    /**
     * Entry i takes values[i] and labels[i], so labels must be at least as long as values, or
     * indexing throws. colors goes to the data set as a list.
     */
    fun inflateData(values: Array<Float>, colors: Array<Int>, labels: Array<String?>) {
        val yValues = mutableListOf<PieEntry>()

        for (i in values.indices) {
            yValues.add(PieEntry(values[i], labels[i]))
        }

        val dataSet = PieDataSet(yValues, null)
        dataSet.colors = colors.toList()
        val data = PieData(dataSet)
        // Zero decimal places, so a value of 42.6 is drawn as "43".
        data.setValueFormatter(DefaultValueFormatter(0))
        data.setValueTextColor(Color.WHITE)
        data.setValueTextSize(20f)
        dataSet.label = null
        dataSet.valueTypeface = typeface
        data.setValueTypeface(typeface)

        // invalidate forces a redraw with the new data.
        setData(data)
        invalidate()
    }


    init {
        setNoDataText(context.getString(R.string.no_chart_data_available))
        description = null
        // The chart does not save or restore its view state.
        isSaveEnabled = false
        setLogEnabled(false)
        setDrawMarkers(false)
        // The hole is transparent, so the chart shows as a ring over whatever lies behind it.
        isDrawHoleEnabled = true
        setHoleColor(Color.TRANSPARENT)
        legend.typeface = typeface
        legend.textColor = Color.WHITE
        legend.formSize = 16f
        legend.textSize = 14f


        setNoDataText(context.getString(R.string.no_chart_data_available))
        setNoDataTextColor(ContextCompat.getColor(context, R.color.colorAccent))
        setCenterTextTypeface(typeface)
        setEntryLabelTypeface(typeface)
        setNoDataTextTypeface(typeface)
    }
}
