/*
 * Abstract base for bar-chart views drawn through PainterView. It holds the entries, the styling
 * values and an optional label formatter. xIntRange builds entries from an x range and a y list,
 * then requests layout so subclasses measure again from the new entry count.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import com.github.mikephil.charting.data.BarEntry
import remi.lib.support.ktx.dpf
import remi.lib.support.painter.PainterView
import remi.lib.support.widget.FontFileTextView

abstract class BaseBarChart(context: Context, attrs: AttributeSet?): PainterView(context, attrs) {
    protected var barEntries : ArrayList<BarEntry>? = null
    protected var barColors : ArrayList<Int>? = null
    var typeface : Typeface? = FontFileTextView.getFont(context, "fonts/iranian_sans.ttf")
    var barWidthPX : Float = 16f.dpf()
    var barSpacing : Float = 4f.dpf()
    var labelColor : Int = Color.WHITE
    var barColor : Int = Color.WHITE
    var valueFormatter : ((entry: BarEntry)->String) ?= null
        set(value) {
            field = value
            invalidate()
        }

    fun xIntRange(xPoints: IntRange, yPoints: List<Float>){
        val entries = ArrayList<BarEntry>()
        for(idx in xPoints.first..xPoints.last){
            // yPoints is read at idx-1, so x values are 1-based. For example, 1..3 gives (1,y[0]),
            // (2,y[1]), (3,y[2]). The range must start at 1 or higher, and yPoints needs at least
            // last elements.
            entries.add(BarEntry(idx.toFloat(), yPoints[idx-1]))
        }
        barEntries = entries
        // Layout is requested rather than just invalidate, because subclass heights depend on the
        // entry count.
        requestLayout()
    }
}
