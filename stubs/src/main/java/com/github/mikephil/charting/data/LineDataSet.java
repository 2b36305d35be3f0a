// Stand-in for MPAndroidChart's LineDataSet (com.github.mikephil.charting.data): one line, drawn through
// its entries in order with a circle on each, and optionally the area under it filled.
package com.github.mikephil.charting.data;

import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    private int circleColor = Color.rgb(100, 180, 230);
    private boolean drawFilled;
    private Drawable fillDrawable;

    public LineDataSet(List<Entry> values, String label) {
        super(values, label);
    }

    public int getCircleColor() {
        return circleColor;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    public void setDrawFilled(boolean filled) {
        drawFilled = filled;
    }

    /** Drawn over the chart's content area, clipped to the area under the line. */
    public Drawable getFillDrawable() {
        return fillDrawable;
    }

    public void setFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    /** The stand-in draws lines solid only, so there is no dash to turn off. */
    public void disableDashedLine() {
    }

    /** The stand-in draws no highlight lines, so there is no dash to turn off. */
    public void disableDashedHighlightLine() {
    }
}
