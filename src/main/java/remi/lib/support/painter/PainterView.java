/*
 * Custom View that owns an ordered list of Paintable objects and draws them in insertion order, so
 * later ones paint on top. Subclasses implement onMeasure, where measureChildren sizes each
 * paintable from the spec sizes and autoMeasure sizes the view from the paintables'
 * margin-inclusive extents. getPaintableAtLocation finds the topmost visible paintable at a point
 * for touch handling. Static and instance helpers position paintables relative to each other or to
 * the parent by writing their margins.
 */
package remi.lib.support.painter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class PainterView extends View {

    /**
     * List order is draw order; hit testing walks it backwards.
     */
    private List<Paintable> paintables = new ArrayList<>();

    /**
     * When true, attaching a paintable only redraws instead of requesting a new layout.
     */
    private boolean hasFixSize = false;
    private boolean ignoreTouch = true;

    public PainterView(Context context) {
        super(context);
    }

    public PainterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHasFixSize(boolean hasFixSize) {
        this.hasFixSize = hasFixSize;
    }

    public void attachPainter(final Paintable paintable) {
        // Duplicates and paintables that already have a parent are ignored without error.
        if (paintables.contains(paintable))
            return;

        if (paintable.parent != null)
            return;

        paintable.setParent(this);
        paintables.add(paintable);

        if (hasFixSize)
            invalidate();
        else
            requestLayout();
    }

    protected abstract void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    protected void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the sizes are used; the spec modes are ignored, so every paintable measures against
        // the full spec size.
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);
        for (int index = 0; index < paintables.size(); index++) {
            Paintable paintable = paintables.get(index);
            paintable.measure(wSize, hSize);
        }
    }

    protected void autoMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w, h, maxW, maxH;
        maxW = maxH = 0;
        for (int index = 0; index < paintables.size(); index++) {
            Paintable paintable = paintables.get(index);
            // The view's natural size is the largest margin-inclusive extent; a child 100 wide
            // with margins 10 and 5 needs 115.
            w = paintable.params.getRightWithMargin();
            h = paintable.params.getBottomWithMargin();
            if (w > maxW)
                maxW = w;
            if (h > maxH)
                maxH = h;
        }

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        // Only EXACTLY takes the spec size; AT_MOST and UNSPECIFIED both use the paintables'
        // extent unchanged.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : maxW;

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int height = heightMode == MeasureSpec.EXACTLY ? heightSize : maxH;

        setMeasuredDimension(width, height);
    }

    /**
     * The paintable that received the last down or enter event, so a move can tell whether the
     * finger changed target.
     */
    private Paintable touchingPainter;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ignoreTouch || paintables.size() == 0)
            return super.onTouchEvent(event);

        int eventAction = event.getAction();
        Paintable paintable;

        int x = (int) event.getX();
        int y = (int) event.getY();

        // A down on no paintable returns the default View result; otherwise the hit paintable
        // becomes the current target.
        if (eventAction == MotionEvent.ACTION_DOWN) {
            paintable = getPaintableAtLocation(x, y);
            if (paintable == null)
                return super.onTouchEvent(event);
            paintable.onTouchStarted(event, eventAction);
            touchingPainter = paintable;
        } else if (eventAction == MotionEvent.ACTION_MOVE) {
            paintable = getPaintableAtLocation(x, y);
            // While the finger stays on the same paintable that paintable gets moves; crossing to
            // another paintable or to empty space sends out to the old target and in to the new
            // one, which may be none.
            if (touchingPainter == paintable && paintable != null)
                paintable.onFingerMove(event, eventAction);
            else {
                if (touchingPainter != null)
                    touchingPainter.onFingerOut(event, eventAction);
                touchingPainter = paintable;
                if (paintable != null)
                    paintable.onFingerIn(event, eventAction);
            }
        } else if (eventAction == MotionEvent.ACTION_CANCEL || eventAction == MotionEvent.ACTION_UP) {
            if (touchingPainter != null)
                touchingPainter.onTouchFinished(event, eventAction);
            touchingPainter = null;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    public Paintable getPaintableAtLocation(int x, int y) {
        Paintable paintable;

        // Walks from last to first so the paintable drawn on top wins.
        for (int index = paintables.size() - 1; index >= 0; index--) {
            paintable = paintables.get(index);
            if (paintable.visibility != VISIBLE)
                continue;
            // Drawing shifts each paintable by its margins, so the touch is shifted back.
            if (paintable.params.contains(x - paintable.params.leftMargin, y - paintable.params.topMargin))
                return paintable;
        }

        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paintable paintable;
        int width = getWidth();
        int height = getHeight();
        for (int index = 0; index < paintables.size(); index++) {
            paintable = paintables.get(index);
            if (paintable.visibility != VISIBLE)
                continue;
            // A paintable whose shifted top-left lies past the view's right or bottom edge is
            // skipped, while one that is partly off the left or top is still drawn.
            if (paintable.params.left + paintable.params.leftMargin > width)
                continue;
            if (paintable.params.top + paintable.params.topMargin > height)
                continue;
            paintable.dispatchDraw(width, height, canvas);
        }
    }

    /**
     * Treats other's leftMargin as its left edge, so paintable's right margin edge ends margin
     * pixels before it.
     */
    public static void rightToLeftOf(Paintable paintable, Paintable other, int margin) {
        snapRightTo(paintable, other.params.leftMargin - margin);
    }

    public static void leftToRightOf(Paintable paintable, Paintable other, int margin) {
        // Uses other's width plus both of its margins, so with other 50 wide, other's leftMargin
        // 10 and margin 8 the result is 68.
        paintable.params.leftMargin = other.getParams().getRightWithMargin() + margin;
    }

    public static void topToBottomOf(Paintable paintable, Paintable other, int margin) {
        // Same rule vertically: other's height plus its top and bottom margins plus margin becomes
        // this topMargin.
        paintable.params.topMargin = other.getParams().getBottomWithMargin() + margin;
    }

    public static void topToBottomOf(Paintable paintable, Paintable other) {
        topToBottomOf(paintable, other, 0);
    }

    public static void copyTopMargin(Paintable paintable, Paintable other) {
        paintable.params.topMargin = other.getParams().topMargin;
    }

    public static void bottomToBottomOf(Paintable paintable, Paintable other, int value) {
        int height = paintable.getParams().height();
        // Subtracting other's bottomMargin leaves its topMargin plus height, aligning paintable's
        // bottom with other's bottom, raised by value. Other at topMargin 20 and height 40 with
        // paintable height 10 gives 50.
        paintable.params.topMargin = other.params.getBottomWithMargin() - height - other.params.bottomMargin - value;
    }

    public static void snapRightTo(Paintable paintable, int x) {
        snapRightTo(paintable, x, 0);
    }

    public static void snapRightTo(Paintable paintable, int x, int margin) {
        int width = paintable.params.width();
        int rightMargin = paintable.params.rightMargin;
        // The right margin edge lands margin pixels left of x: width 100, rightMargin 0, x 300 and
        // margin 10 give 190.
        paintable.params.leftMargin = x - (width + rightMargin) - margin;
    }

    public void centerHorizontalOf(Paintable paintable, int parentWidth) {
        int width = paintable.params.width();
        // Integer division drops an odd pixel, and the result is negative when paintable is wider
        // than the parent.
        paintable.params.leftMargin = (parentWidth - width) / 2;
    }

    public void centerVerticalOf(Paintable paintable, int parentHeight) {
        int height = paintable.params.height();
        // Same as horizontal centering: odd remainders are dropped, and a taller paintable gets a
        // negative topMargin.
        paintable.params.topMargin = (parentHeight - height) / 2;
    }
}
