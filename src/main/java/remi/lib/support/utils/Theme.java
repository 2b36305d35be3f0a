package remi.lib.support.utils;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;

/**
 * Touch feedback drawables.
 */
public class Theme {

    /**
     * Selector type for icons: a circle around the view's center. Other types (2 for buttons) use
     * the view's rectangle.
     */
    private static final int SELECTOR_CIRCLE = 1;

    /**
     * A ripple in color, bounded by a circle (type 1) or by the view's rectangle (any other
     * type). Before API 21 it is a state list that shows color while pressed.
     */
    public static Drawable createSelectorDrawable(int color, int type) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable mask = type == SELECTOR_CIRCLE
                    ? new ShapeDrawable(new OvalShape())
                    : new ColorDrawable(Color.WHITE);
            return new RippleDrawable(ColorStateList.valueOf(color), null, mask);
        }
        StateListDrawable drawable = new StateListDrawable();
        Drawable pressed = type == SELECTOR_CIRCLE
                ? new ShapeDrawable(new OvalShape())
                : new ColorDrawable(color);
        if (pressed instanceof ShapeDrawable) {
            ((ShapeDrawable) pressed).getPaint().setColor(color);
        }
        drawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        drawable.addState(new int[]{android.R.attr.state_focused}, pressed);
        drawable.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return drawable;
    }
}
