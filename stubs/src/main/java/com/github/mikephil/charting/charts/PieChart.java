// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting.charts): one slice per entry,
// clockwise from the top, sized by its share of the total, in the data set's colours; a ring with a
// coloured hole when the hole is on; each slice's value and label written in it; the legend lists the
// slices.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class PieChart extends Chart<PieData> {

    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /** Kept for a centre text; the stand-in has no way to set one, so none is drawn. */
    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
    }

    @Override
    protected void calcMinMax() {
        // A pie needs only the total, worked out when it is drawn.
    }

    private PieDataSet dataSet() {
        return mData.getDataSets().get(0);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        PieDataSet set = dataSet();
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) total += Math.abs(set.getEntryForIndex(i).getValue());
        if (total <= 0f) return;

        float cx = area.centerX();
        float cy = area.centerY();
        float radius = Math.min(area.width(), area.height()) / 2f - dp(8f);
        if (radius <= 0f) return;
        // The hole is half the radius, as in MPAndroidChart by default, but no translucent ring is
        // drawn around it, where MPAndroidChart draws one out to 55% of the radius by default.
        float inner = drawHole ? radius * 0.5f : 0f;
        RectF outerOval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF innerOval = new RectF(cx - inner, cy - inner, cx + inner, cy + inner);

        mRenderPaint.setStyle(Paint.Style.FILL);
        float angle = 270f;
        float[] middles = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = Math.abs(set.getEntryForIndex(i).getValue()) / total * 360f;
            middles[i] = angle + sweep / 2f;
            if (sweep > 0f) {
                Path slice = new Path();
                if (sweep >= 359.99f) {
                    slice.setFillType(Path.FillType.EVEN_ODD);
                    slice.addOval(outerOval, Path.Direction.CW);
                    if (inner > 0f) slice.addOval(innerOval, Path.Direction.CCW);
                } else if (inner > 0f) {
                    slice.arcTo(outerOval, angle, sweep, true);
                    slice.arcTo(innerOval, angle + sweep, -sweep);
                    slice.close();
                } else {
                    slice.moveTo(cx, cy);
                    slice.arcTo(outerOval, angle, sweep);
                    slice.close();
                }
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawPath(slice, mRenderPaint);
            }
            angle += sweep;
        }
        if (inner > 0f && Color.alpha(holeColor) != 0) {
            mRenderPaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, inner, mRenderPaint);
        }

        float textRadius = inner > 0f ? (inner + radius) / 2f : radius * 0.65f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry entry = set.getEntryForIndex(i);
            if (entry.getValue() == 0f) continue;
            double middle = Math.toRadians(middles[i]);
            float x = cx + (float) (textRadius * Math.cos(middle));
            float y = cy + (float) (textRadius * Math.sin(middle));
            if (set.isDrawValuesEnabled()) drawValueText(canvas, set, entry.getValue(), x, y);
            if (entry.getLabel() != null) {
                // Entry labels are always white 13dp text here, the same as MPAndroidChart's
                // defaults, but MPAndroidChart lets the colour and size be changed.
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextSize(dp(13f));
                mTextPaint.setTypeface(entryLabelTypeface);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(entry.getLabel(), x, y + dp(15f), mTextPaint);
            }
        }
    }

    @Override
    protected List<LegendEntry> getLegendEntries() {
        PieDataSet set = dataSet();
        List<LegendEntry> entries = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++) {
            String label = set.getEntryForIndex(i).getLabel();
            if (label != null) entries.add(new LegendEntry(label, set.getColor(i)));
        }
        return entries;
    }
}
