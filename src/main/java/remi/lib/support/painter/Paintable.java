/*
 * Base unit drawn by PainterView, holding a geometry record, optional background and foreground
 * drawables, a visibility flag and a link to the owning view. PainterView calls measure during
 * layout and then dispatchDraw, which shifts the canvas by the margins and layers the background,
 * the subclass's draw and the foreground. invalidate and requestLayout forward to the owner and do
 * nothing before the paintable is attached.
 */
package remi.lib.support.painter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

public abstract class Paintable {

    protected Drawable background;
    protected Drawable foreground;

    protected final PainterParams params = new PainterParams();

    protected PainterView parent;

    /**
     * PainterView reads this directly, and any value other than VISIBLE skips both drawing and hit
     * testing.
     */
    int visibility = View.VISIBLE;

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setForeground(Drawable foreground) {
        this.foreground = foreground;
    }

    public PainterParams getParams() {
        return params;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getVisibility() {
        return visibility;
    }

    public void invalidate() {
        if (parent != null)
            parent.invalidate();
    }

    public void requestLayout() {
        if (parent != null)
            parent.requestLayout();
    }

    void setParent(PainterView parent) {
        this.parent = parent;
    }

    void dispatchDraw(int parentWidth, int parentHeight, Canvas canvas) {
        // Null means no save happened, so the restore below is skipped; zero left and top margins
        // avoid the save entirely.
        Integer translated = null;
        if (params.leftMargin != 0 || params.topMargin != 0) {
            translated = canvas.save();
            canvas.translate(params.leftMargin, params.topMargin);
        }

        if (background != null) {
            // Coordinates are local after the translate, so both drawables span 0,0 to the
            // measured right and bottom and ignore padding.
            background.setBounds(0, 0, params.right, params.bottom);
            background.draw(canvas);
        }
        draw(parentWidth, parentHeight, canvas);
        if (foreground != null) {
            foreground.setBounds(0, 0, params.right, params.bottom);
            foreground.draw(canvas);
        }

        if (translated != null)
            canvas.restoreToCount(translated);
    }

    public abstract void draw(int parentWidth, int parentHeight, Canvas canvas);

    public void measure(int wSize, int hSize) {
        params.set(0, 0, wSize, hSize);
    }

    /**
     * These hooks do nothing by default; PainterView calls them as a touch starts, enters, moves
     * within, leaves or ends on this paintable.
     */
    protected void onTouchStarted(MotionEvent event, int eventAction) {
    }

    protected void onFingerIn(MotionEvent event, int eventAction) {
    }

    protected void onFingerMove(MotionEvent event, int eventAction) {
    }

    protected void onFingerOut(MotionEvent event, int eventAction) {
    }

    protected void onTouchFinished(MotionEvent event, int eventAction) {
    }
}
