// Stand-in for MPAndroidChart's BarLineChartBase (com.github.mikephil.charting.charts): a chart on x and
// y axes, with axis labels from the axes' formatters, grid lines, and a visible x window that can be
// dragged, pinched and double-tapped when zooming is on or the data is wider than the window.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {

    /**
     * Zoom stops at 20 times here, unlike MPAndroidChart, where x zoom has no upper limit unless
     * one is set.
     */
    private static final float MAX_ZOOM = 20f;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean scaleEnabled = true;
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private float visibleXRangeMaximum = Float.MAX_VALUE;
    private float zoom = 1f;
    private float viewXMin = -Float.MAX_VALUE;

    /** Where the data is drawn, and the x values at its left and right edges; set on each draw. */
    protected final RectF mContent = new RectF();
    protected float mViewXMin, mViewXMax;

    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (visibleRange() >= xAxis.mAxisRange || mContent.width() <= 0f) return false;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                viewXMin += distanceX / mContent.width() * visibleRange();
                clampViewport();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (!scaleEnabled || !doubleTapToZoomEnabled) return false;
                zoomAt(e.getX(), 1.4f);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Without pinch zoom only the horizontal spread of the fingers counts.
                float factor = pinchZoom || detector.getPreviousSpanX() == 0f ? detector.getScaleFactor()
                        : detector.getCurrentSpanX() / detector.getPreviousSpanX();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                zoomAt(detector.getFocusX(), factor);
                return true;
            }
        });
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return doubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    /** On: a pinch zooms by the fingers' spread in any direction; off: by their horizontal spread. */
    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    /** The widest x range shown at once; wider data is dragged sideways. */
    public void setVisibleXRangeMaximum(float maxXRange) {
        // Here the maximum is kept as an x range and applied to any data set later. MPAndroidChart
        // instead turns it into a minimum scale from the data present at the call, so there it has
        // to follow setData.
        visibleXRangeMaximum = maxXRange;
        clampViewport();
    }

    /** Extra x room at both ends of the data (half a bar for bar charts). */
    protected float xMargin() {
        return 0f;
    }

    protected abstract void drawData(Canvas canvas);

    protected abstract void drawValues(Canvas canvas);

    @Override
    public void setData(T data) {
        // New data is shown unzoomed from its left end.
        zoom = 1f;
        viewXMin = -Float.MAX_VALUE;
        super.setData(data);
    }

    @Override
    protected void calcMinMax() {
        xAxis.calculate(mData.mXMin - xMargin(), mData.mXMax + xMargin(), 0f, 0f);
        axisLeft.calculate(mData.mYMin, mData.mYMax, axisLeft.getSpaceBottom(), axisLeft.getSpaceTop());
        axisRight.calculate(mData.mYMin, mData.mYMax, axisRight.getSpaceBottom(), axisRight.getSpaceTop());
        clampViewport();
    }

    private float visibleRange() {
        return Math.min(xAxis.mAxisRange, visibleXRangeMaximum) / zoom;
    }

    private void clampViewport() {
        viewXMin = Math.max(xAxis.mAxisMinimum, Math.min(viewXMin, xAxis.mAxisMaximum - visibleRange()));
    }

    private void zoomAt(float pixelX, float factor) {
        if (mContent.width() <= 0f) return;
        float fraction = (pixelX - mContent.left) / mContent.width();
        float focusX = viewXMin + fraction * visibleRange();
        zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
        viewXMin = focusX - fraction * visibleRange();
        clampViewport();
        invalidate();
    }

    /**
     * This stub drags and zooms only along x, with no fling, tap highlighting or y scaling.
     * MPAndroidChart, by default, also scales and drags y, keeps moving after a fling and
     * highlights the tapped value.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null || (!scaleEnabled && visibleRange() >= xAxis.mAxisRange)) {
            return super.onTouchEvent(event);
        }
        if (scaleEnabled) scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    protected float xToPixel(float x) {
        return mContent.left + (x - mViewXMin) / (mViewXMax - mViewXMin) * mContent.width();
    }

    protected float yToPixel(float y) {
        return mContent.bottom - (y - axisLeft.mAxisMinimum) / axisLeft.mAxisRange * mContent.height();
    }

    /** True when x is inside the visible window. */
    protected boolean isVisibleX(float x) {
        float slack = (mViewXMax - mViewXMin) * 1e-3f;
        return x >= mViewXMin - slack && x <= mViewXMax + slack;
    }

    private Paint labelPaint(AxisBase axis, Paint.Align align) {
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextSize(dp(axis.getTextSize()));
        mTextPaint.setTypeface(axis.getTypeface());
        mTextPaint.setTextAlign(align);
        return mTextPaint;
    }

    private float labelsWidth(YAxis axis) {
        if (!axis.isEnabled()) return 0f;
        Paint paint = labelPaint(axis, Paint.Align.LEFT);
        float width = 0f;
        for (int i = 0; i < axis.mEntries.length; i++) {
            width = Math.max(width, paint.measureText(axis.getFormattedLabel(i)));
        }
        return width + dp(8f);
    }

    @Override
    protected void drawChart(Canvas canvas, RectF area) {
        mViewXMin = viewXMin;
        mViewXMax = viewXMin + visibleRange();
        axisLeft.computeEntries(axisLeft.mAxisMinimum, axisLeft.mAxisMaximum);
        axisRight.computeEntries(axisRight.mAxisMinimum, axisRight.mAxisMaximum);
        xAxis.computeEntries(mViewXMin, mViewXMax);

        // Height the x labels need once turned by their angle.
        double angle = Math.toRadians(xAxis.getLabelRotationAngle());
        float sin = (float) Math.abs(Math.sin(angle));
        float cos = (float) Math.abs(Math.cos(angle));
        Paint xPaint = labelPaint(xAxis, Paint.Align.CENTER);
        Paint.FontMetrics xMetrics = xPaint.getFontMetrics();
        float textHeight = xMetrics.descent - xMetrics.ascent;
        List<String> xLabels = new ArrayList<>();
        float xLabelsHeight = 0f;
        for (int i = 0; i < xAxis.mEntries.length; i++) {
            String label = xAxis.getFormattedLabel(i);
            xLabels.add(label);
            xLabelsHeight = Math.max(xLabelsHeight, xPaint.measureText(label) * sin + textHeight * cos);
        }
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float xSpace = xAxis.isEnabled() ? xLabelsHeight + dp(4f) : 0f;
        float edge = dp(8f);
        mContent.set(area.left + Math.max(edge, labelsWidth(axisLeft)),
                area.top + (xBottom ? edge : Math.max(edge, xSpace)),
                area.right - Math.max(edge, labelsWidth(axisRight)),
                area.bottom - (xBottom ? Math.max(edge, xSpace) : edge));
        if (mContent.width() <= 0f || mContent.height() <= 0f) return;

        if (xAxis.isDrawGridLinesBehindDataEnabled()) drawGridLines(canvas);
        canvas.save();
        canvas.clipRect(mContent);
        drawData(canvas);
        canvas.restore();
        if (!xAxis.isDrawGridLinesBehindDataEnabled()) drawGridLines(canvas);
        drawValues(canvas);

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        if (xAxis.isEnabled()) {
            mRenderPaint.setColor(xAxis.getAxisLineColor());
            float y = xBottom ? mContent.bottom : mContent.top;
            canvas.drawLine(mContent.left, y, mContent.right, y, mRenderPaint);

            xPaint = labelPaint(xAxis, Paint.Align.CENTER);
            for (int i = 0; i < xAxis.mEntries.length; i++) {
                float value = xAxis.mEntries[i];
                String label = xLabels.get(i);
                if (!isVisibleX(value) || label == null || label.isEmpty()) continue;
                float width = xPaint.measureText(label);
                float boxWidth = width * cos + textHeight * sin;
                float boxHeight = width * sin + textHeight * cos;
                float cx = xToPixel(value);
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    cx = Math.max(boxWidth / 2f, Math.min(getWidth() - boxWidth / 2f, cx));
                }
                float cy = xBottom ? mContent.bottom + dp(4f) + boxHeight / 2f : mContent.top - dp(4f) - boxHeight / 2f;
                canvas.save();
                canvas.rotate(xAxis.getLabelRotationAngle(), cx, cy);
                canvas.drawText(label, cx, cy - (xMetrics.ascent + xMetrics.descent) / 2f, xPaint);
                canvas.restore();
            }
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
    }

    private void drawGridLines(Canvas canvas) {
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(dp(1f));
        if (axisLeft.isEnabled() && axisLeft.isDrawGridLinesEnabled()) {
            mRenderPaint.setColor(axisLeft.getGridColor());
            for (float value : axisLeft.mEntries) {
                if (value < axisLeft.mAxisMinimum || value > axisLeft.mAxisMaximum) continue;
                float y = yToPixel(value);
                canvas.drawLine(mContent.left, y, mContent.right, y, mRenderPaint);
            }
        }
        if (xAxis.isEnabled() && xAxis.isDrawGridLinesEnabled()) {
            mRenderPaint.setColor(xAxis.getGridColor());
            for (float value : xAxis.mEntries) {
                if (!isVisibleX(value)) continue;
                float x = xToPixel(value);
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);
            }
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(axis.getAxisLineColor());
        float x = left ? mContent.left : mContent.right;
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mRenderPaint);

        Paint paint = labelPaint(axis, left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textX = left ? x - dp(4f) : x + dp(4f);
        for (int i = 0; i < axis.mEntries.length; i++) {
            float value = axis.mEntries[i];
            if (value < axis.mAxisMinimum || value > axis.mAxisMaximum) continue;
            // Placed by this axis's own range.
            float y = mContent.bottom - (value - axis.mAxisMinimum) / axis.mAxisRange * mContent.height();
            canvas.drawText(axis.getFormattedLabel(i), textX, y - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    protected List<LegendEntry> getLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (DataSet<?> set : mData.getDataSets()) {
            if (set.getLabel() != null) entries.add(new LegendEntry(set.getLabel(), set.getColor()));
        }
        return entries;
    }
}
