// Stand-in for MPAndroidChart's BarChart (com.github.mikephil.charting.charts): one bar per entry, 0.85 x
// units wide and centred on its x, from zero (or the nearest axis end) to its value, with the value
// written above it. The x axis runs half a unit beyond the first and the last bar, so each bar has a
// slot one unit wide.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends BarLineChartBase<BarData> {

    private static final float BAR_WIDTH = 0.85f;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float xMargin() {
        return 0.5f;
    }

    private float baseline() {
        return yToPixel(Math.max(getAxisLeft().mAxisMinimum, Math.min(getAxisLeft().mAxisMaximum, 0f)));
    }

    @Override
    protected void drawData(Canvas canvas) {
        float base = baseline();
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : mData.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                float top = yToPixel(entry.getY());
                mRenderPaint.setColor(set.getColor(i));
                canvas.drawRect(xToPixel(entry.getX() - BAR_WIDTH / 2f), Math.min(top, base),
                        xToPixel(entry.getX() + BAR_WIDTH / 2f), Math.max(top, base), mRenderPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        float base = baseline();
        for (BarDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry entry = set.getEntryForIndex(i);
                if (!isVisibleX(entry.getX())) continue;
                float top = yToPixel(entry.getY());
                // Above a bar that rises, below one that falls.
                float y = top <= base ? top - dp(4f) : top + dp(set.getValueTextSize()) + dp(2f);
                drawValueText(canvas, set, entry.getY(), xToPixel(entry.getX()), y);
            }
        }
    }
}
