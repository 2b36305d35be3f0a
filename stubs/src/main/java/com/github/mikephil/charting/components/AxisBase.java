// Stand-in for MPAndroidChart's AxisBase (com.github.mikephil.charting.components): an axis's range, the
// values it is labelled at, how labels are spaced and formatted, and its line and grid colours.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase extends ComponentBase {

    private float granularity = 1f;
    private boolean granularityEnabled;
    private int gridColor = Color.GRAY;
    private boolean drawGridLines = true;
    private boolean drawGridLinesBehindData = true;
    private int axisLineColor = Color.GRAY;
    private boolean customAxisMin;
    private ValueFormatter valueFormatter;
    private ValueFormatter defaultFormatter = new DefaultValueFormatter(0);
    private int defaultFormatterDecimals;
    private int labelCount = 6;
    private boolean forceLabels;
    private boolean centerAxisLabels;

    /** The axis range, set by calculate. */
    public float mAxisMinimum, mAxisMaximum, mAxisRange;
    /** The values labelled, set by computeEntries. */
    public float[] mEntries = new float[0];

    public float getGranularity() {
        return granularity;
    }

    /** The smallest step between labels; setting it also turns the limit on. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
        granularityEnabled = true;
    }

    public void setGranularityEnabled(boolean enabled) {
        granularityEnabled = enabled;
    }

    public int getGridColor() {
        return gridColor;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    /** The stand-in draws grid lines solid only, so there is no dash to turn off. */
    public void disableGridDashedLine() {
    }

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawGridLinesBehindData(boolean enabled) {
        drawGridLinesBehindData = enabled;
    }

    public boolean isDrawGridLinesBehindDataEnabled() {
        return drawGridLinesBehindData;
    }

    public int getAxisLineColor() {
        return axisLineColor;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public float getAxisMinimum() {
        return mAxisMinimum;
    }

    /** Fixes the lower end of the axis instead of following the data. */
    public void setAxisMinimum(float min) {
        customAxisMin = true;
        mAxisMinimum = min;
    }

    /** The lower end follows the data again. */
    public void resetAxisMinimum() {
        customAxisMin = false;
    }

    /** The upper end always follows the data here (the stand-in cannot fix it), so nothing changes. */
    public void resetAxisMaximum() {
    }

    /** Null: labels show the value with as many decimals as the label step needs. */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    /** force: exactly count labels, evenly spread from one end of the shown range to the other. */
    public void setLabelCount(int count, boolean force) {
        labelCount = Math.max(2, count);
        forceLabels = force;
    }

    /** Labels sit halfway between the positions they would otherwise have. */
    public void setCenterAxisLabels(boolean enabled) {
        centerAxisLabels = enabled;
    }

    /**
     * Sets the axis range from the data's bounds, widened by the given percentages of the data range
     * (the lower end only when it is not fixed).
     */
    public void calculate(float dataMin, float dataMax, float spaceMinPercent, float spaceMaxPercent) {
        float min = customAxisMin ? mAxisMinimum : dataMin;
        float max = Math.max(dataMax, min);
        float range = max - min;
        if (range == 0f) {
            max += 1f;
            if (!customAxisMin) min -= 1f;
            range = max - min;
        }
        if (!customAxisMin) min -= range * spaceMinPercent / 100f;
        max += range * spaceMaxPercent / 100f;
        mAxisMinimum = min;
        mAxisMaximum = max;
        mAxisRange = max - min;
    }

    /** Works out the values labelled between from and to. */
    public void computeEntries(float from, float to) {
        float range = to - from;
        double interval;
        float[] entries;
        if (!(range > 0f) || Float.isInfinite(range)) {
            interval = 1;
            entries = new float[]{from};
        } else if (forceLabels) {
            interval = range / (labelCount - 1);
            entries = new float[labelCount];
            for (int i = 0; i < labelCount; i++) entries[i] = (float) (from + i * interval);
        } else {
            double raw = range / labelCount;
            if (granularityEnabled && raw < granularity) raw = granularity;
            double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
            double norm = raw / magnitude;
            interval = (norm > 5 ? 10 : norm > 2 ? 5 : norm > 1 ? 2 : 1) * magnitude;
            if (granularityEnabled && interval < granularity) interval = granularity;
            double first = Math.ceil(from / interval) * interval;
            int n = 0;
            while (n < 200 && first + n * interval <= to + interval * 1e-3) n++;
            entries = new float[n];
            for (int i = 0; i < n; i++) entries[i] = (float) (first + i * interval);
        }
        if (centerAxisLabels) {
            int n = 0;
            float[] centered = new float[entries.length];
            for (float entry : entries) {
                float value = (float) (entry + interval / 2);
                if (value <= to + interval * 1e-3) centered[n++] = value;
            }
            entries = java.util.Arrays.copyOf(centered, n);
        }
        mEntries = entries;
        int decimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
        if (decimals != defaultFormatterDecimals) {
            defaultFormatterDecimals = decimals;
            defaultFormatter = new DefaultValueFormatter(decimals);
        }
    }

    public String getFormattedLabel(int index) {
        ValueFormatter formatter = valueFormatter != null ? valueFormatter : defaultFormatter;
        return formatter.getFormattedValue(mEntries[index]);
    }
}
