/*
 * A text span that sets one typeface on the paint both when the text is measured and when it is
 * drawn, so line widths match the glyphs drawn.
 */
package remi.lib.support.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Span that draws and measures its text with the given typeface.
 */
public class TypeFaceSpan extends MetricAffectingSpan {
    private final Typeface typeface;

    public TypeFaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(typeface);
    }
}
