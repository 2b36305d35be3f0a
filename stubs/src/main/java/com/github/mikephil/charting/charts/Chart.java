// Stand-in for MPAndroidChart's Chart base view (com.github.mikephil.charting.charts.Chart), which is not
// served by any registry here. It holds the data, draws the "no data" text when there is none, and
// otherwise lets the chart kind draw it, then the legend under it and the description in the corner.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    /** setPaint slot of the paint for the "no data" text. */
    public static final int PAINT_INFO = 7;
    /** setPaint slot of the paint for the description. */
    public static final int PAINT_DESCRIPTION = 11;

    private static final String LOG_TAG = "MPAndroidChart";

    /** One legend line: a colour square and its label. */
    protected static final class LegendEntry {
        final String label;
        final int color;

        LegendEntry(String label, int color) {
            this.label = label;
            this.color = color;
        }
    }

    protected T mData;
    protected final float density;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueFormatter defaultValueFormatter = new DefaultValueFormatter(1);
    private final Legend legend = new Legend();
    private Description description = new Description();
    private Paint infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint descPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String noDataText = "No chart data available.";
    private boolean logEnabled;
    private boolean drawMarkers = true;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        infoPaint.setColor(Color.rgb(247, 189, 51));
        infoPaint.setTextAlign(Paint.Align.CENTER);
        infoPaint.setTextSize(dp(12f));
        descPaint.setTextAlign(Paint.Align.RIGHT);
        descPaint.setTextSize(dp(8f));
    }

    protected float dp(float value) {
        return value * density;
    }

    /** Takes new data and works out its bounds; invalidate() draws it. */
    public void setData(T data) {
        mData = data;
        if (data != null) {
            data.calcMinMax();
            calcMinMax();
        }
    }

    public T getData() {
        return mData;
    }

    /** Works the bounds out again after the data changed. */
    public void notifyDataSetChanged() {
        if (mData == null) return;
        mData.calcMinMax();
        calcMinMax();
        if (logEnabled) {
            Log.i(LOG_TAG, "Data changed: " + mData.getDataSets().size() + " data sets, "
                    + mData.getEntryCount() + " entries");
        }
    }

    /** Drops the data; the chart shows the "no data" text. */
    public void clear() {
        mData = null;
        invalidate();
    }

    protected abstract void calcMinMax();

    /** Draws the data inside area. */
    protected abstract void drawChart(Canvas canvas, RectF area);

    protected abstract List<LegendEntry> getLegendEntries();

    public Description getDescription() {
        return description;
    }

    /** Null removes the description. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** The stand-in shows no markers on touched values; the setting is kept only. */
    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        infoPaint.setColor(color);
    }

    public void setNoDataTextTypeface(Typeface typeface) {
        infoPaint.setTypeface(typeface);
    }

    /** Replaces the paint in slot which (PAINT_INFO or PAINT_DESCRIPTION); null is ignored. */
    public void setPaint(Paint paint, int which) {
        if (paint == null) return;
        if (which == PAINT_INFO) infoPaint = paint;
        else if (which == PAINT_DESCRIPTION) descPaint = paint;
    }

    /** Draws the formatted value of a data set's entry centred on x, with y as its baseline. */
    protected void drawValueText(Canvas canvas, DataSet<?> set, float value, float x, float y) {
        ValueFormatter formatter = set.getValueFormatter() != null ? set.getValueFormatter() : defaultValueFormatter;
        mTextPaint.setColor(set.getValueTextColor());
        mTextPaint.setTextSize(dp(set.getValueTextSize()));
        mTextPaint.setTypeface(set.getValueTypeface());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(formatter.getFormattedValue(value), x, y, mTextPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            if (noDataText != null && !noDataText.isEmpty()) {
                Paint.FontMetrics fm = infoPaint.getFontMetrics();
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f - (fm.ascent + fm.descent) / 2f,
                        infoPaint);
            }
            return;
        }

        List<LegendEntry> entries = legend.isEnabled() ? getLegendEntries() : null;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float legendHeight = entries == null || entries.isEmpty() ? 0f : layoutLegend(null, entries, left, right, 0f);
        RectF area = new RectF(left, getPaddingTop(), right, getHeight() - getPaddingBottom() - legendHeight);
        drawChart(canvas, area);
        if (legendHeight > 0f) layoutLegend(canvas, entries, left, right, area.bottom);

        if (description != null && description.isEnabled() && description.getText() != null
                && !description.getText().isEmpty()) {
            descPaint.setColor(description.getTextColor());
            descPaint.setTextSize(dp(description.getTextSize()));
            descPaint.setTypeface(description.getTypeface());
            canvas.drawText(description.getText(), right - dp(4f), getHeight() - getPaddingBottom() - dp(4f),
                    descPaint);
        }
    }

    /** Lays the legend out in rows from top; draws it when canvas is not null. Returns its height. */
    private float layoutLegend(Canvas canvas, List<LegendEntry> entries, float left, float right, float top) {
        mTextPaint.setTextSize(dp(legend.getTextSize()));
        mTextPaint.setTypeface(legend.getTypeface());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float form = dp(legend.getFormSize());
        float gap = dp(4f);
        float lineHeight = Math.max(form, fm.descent - fm.ascent);
        float x = left;
        float y = top + gap;
        for (LegendEntry entry : entries) {
            float width = form + gap + mTextPaint.measureText(entry.label);
            if (x > left && x + width > right) {
                x = left;
                y += lineHeight + gap;
            }
            if (canvas != null) {
                float centre = y + lineHeight / 2f;
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(entry.color);
                canvas.drawRect(x, centre - form / 2f, x + form, centre + form / 2f, mRenderPaint);
                mTextPaint.setColor(legend.getTextColor());
                canvas.drawText(entry.label, x + form + gap, centre - (fm.ascent + fm.descent) / 2f, mTextPaint);
            }
            x += width + dp(12f);
        }
        return y - top + lineHeight + gap;
    }
}
