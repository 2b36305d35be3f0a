/*
 * Draws one optional Drawable fitted to the paintable's padded inner rectangle, on a canvas that
 * dispatchDraw has already shifted by the margins.
 */
package remi.lib.support.painter;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

public class DrawablePaintable extends Paintable {

    protected Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(int parentWidth, int parentHeight, Canvas canvas) {
        if (drawable == null)
            return;

        // Bounds are reset on every draw, so later padding or size changes apply without extra
        // calls.
        drawable.setBounds(params.dirtyLeft(), params.dirtyTop(), params.dirtyRight(), params.dirtyBottom());
        drawable.draw(canvas);
    }

    public Drawable getDrawable() {
        return drawable;
    }

}
