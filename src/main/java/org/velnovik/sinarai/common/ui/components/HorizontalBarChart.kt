/*
 * Bar chart that lays out one row per entry and draws all labels as a single multi-line text
 * painter. onMeasure sets the height from the entry count and refreshes the label text. onDraw
 * applies the label colour before painting.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import remi.lib.support.painter.TextPaintable

class HorizontalBarChart(context: Context, attrs: AttributeSet?): BaseBarChart(context, attrs) {
    protected val labelsTV = TextPaintable()

    init {
        attachPainter(labelsTV)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        var calcH = 0
        val barEntries = this.barEntries
        if(barEntries != null){
            // Height is count*(barWidthPX+barSpacing); for example, 5 entries at 16dp+4dp give
            // 100dp.
            calcH = (barEntries.size * (barWidthPX + barSpacing)).toInt()
            labelsTV.setText(barEntries.joinToString("\n"){
                // Without a formatter, each line shows the entry's x value.
                valueFormatter?.invoke(it) ?: it.x.toString()
            })
        }

        // The width is the spec size whatever the mode, and the height is the larger of the bar
        // rows and the label text height.
        setMeasuredDimension(width, Math.max(calcH, labelsTV.params.height()))
    }

    override fun onDraw(canvas: Canvas) {
        labelsTV.setColor(labelColor)
        super.onDraw(canvas)
    }
}
