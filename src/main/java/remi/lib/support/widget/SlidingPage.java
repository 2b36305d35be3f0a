/*
 * Lets the user drag direct children sideways with a ViewDragHelper and logs a progress value for
 * each move. The helper is built in an instance initializer, gets touches from
 * onInterceptTouchEvent and onTouchEvent, and is stepped each frame in computeScroll.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import remi.lib.support.utils.MathUtils;

public class SlidingPage extends FrameLayout {

    private String TAG = "SlidingPage";

    private ViewDragHelper viewDragHelper;
    {
        // Runs after FrameLayout's constructor and before either constructor body, so the helper
        // exists before any touch arrives; a sensitivity of 0.5f doubles the helper's touch slop.
        viewDragHelper = ViewDragHelper.create(this, 0.5f, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                Log.i(TAG, "tryCaptureView: " + child);
                return true;
            }

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                if (isRtlLayout()) {
                    return Math.max(-child.getWidth(), Math.min(0, left));
                } else {
                    // Left-to-right has no upper bound, so a child can be dragged past the right
                    // edge; right-to-left keeps left between minus the child's width and 0.
                    // Vertical position is not clamped here, so the callback's default keeps top
                    // at 0.
                    return Math.max(0, left);
                }
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                int from = 0;
                if (isRtlLayout()) {
                    from = -getWidth();
                }
                // The range is 0..width, or -width..0 in right-to-left, using this layout's width
                // rather than the child's.
                float currProgress = MathUtils.mapToPercent(left, from, from + getWidth());
                Log.i(TAG, "current view progress "  + currProgress);
            }

            @Override
            public int getViewHorizontalDragRange(@NonNull View child) {
                // A positive range lets the helper's slop check start drags over children that
                // handle clicks themselves.
                return 1;
            }
        });
    }


    public SlidingPage(Context context) {
        this(context, null);
    }

    public SlidingPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A Throwable from the helper is swallowed, and the event is left to the children.
        try {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                viewDragHelper.cancel();
                return false;
            }
            return viewDragHelper.shouldInterceptTouchEvent(ev);
        } catch (Throwable e) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        viewDragHelper.processTouchEvent(ev);
        // Consuming every event keeps the gesture coming here, so the helper sees each move and
        // the final up.
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        if (viewDragHelper.continueSettling(false)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public boolean isRtlLayout() {
        // getLayoutDirection needs API 17, so older devices count as left-to-right.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }


}
