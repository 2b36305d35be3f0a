// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts): each data set as a line
// through its entries in its colour, a circle in its circle colour on each entry, the area under it
// filled when asked (with its fill drawable, or its colour made see-through), and the values above the
// circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            int count = set.getEntryCount();
            if (count == 0) continue;
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                float x = xToPixel(entry.getX());
                float y = yToPixel(entry.getY());
                if (i == 0) line.moveTo(x, y);
                else line.lineTo(x, y);
            }

            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(xToPixel(set.getEntryForIndex(count - 1).getX()), mContent.bottom);
                fill.lineTo(xToPixel(set.getEntryForIndex(0).getX()), mContent.bottom);
                fill.close();
                canvas.save();
                canvas.clipPath(fill);
                Drawable drawable = set.getFillDrawable();
                if (drawable != null) {
                    drawable.setBounds((int) mContent.left, (int) mContent.top, (int) mContent.right,
                            (int) mContent.bottom);
                    drawable.draw(canvas);
                } else {
                    int color = set.getColor();
                    // Without a drawable, the fill is the line colour at a third of its alpha,
                    // whereas MPAndroidChart uses the set's own fill colour and fill alpha.
                    canvas.drawColor(Color.argb(Color.alpha(color) / 3, Color.red(color), Color.green(color),
                            Color.blue(color)));
                }
                canvas.restore();
            }

            mRenderPaint.setStyle(Paint.Style.STROKE);
            // A fixed 1.5dp stroke, unlike MPAndroidChart, where the line width comes from the
            // data set (2.5dp by default).
            mRenderPaint.setStrokeWidth(dp(1.5f));
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(line, mRenderPaint);

            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getCircleColor());
            for (int i = 0; i < count; i++) {
                Entry entry = set.getEntryForIndex(i);
                // Fixed 4dp solid circles, while MPAndroidChart takes the radius from the data set
                // (8dp by default) with a hole in each.
                canvas.drawCircle(xToPixel(entry.getX()), yToPixel(entry.getY()), dp(4f), mRenderPaint);
            }
        }
    }

    @Override
    protected void drawValues(Canvas canvas) {
        for (LineDataSet set : mData.getDataSets()) {
            if (!set.isDrawValuesEnabled()) continue;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (!isVisibleX(entry.getX())) continue;
                drawValueText(canvas, set, entry.getY(), xToPixel(entry.getX()), yToPixel(entry.getY()) - dp(7f));
            }
        }
    }
}
