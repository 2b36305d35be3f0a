/*
 * Paintable that renders text through a Layout built with TextLayoutBuilder. The setters only
 * store options; measure builds the Layout from them and from the current paint, sizes params to
 * the widest and lowest shown line, and records the first line's horizontal offset and an adjusted
 * baseline. draw then shifts the canvas so the first line starts at the padded left edge and
 * paints the Layout. Only setText requests a new layout, so changes to the other options show
 * after the next measure.
 */
package remi.lib.support.painter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.text.LineBreaker;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

import com.facebook.fbui.textlayoutbuilder.TextLayoutBuilder;

public class TextPaintable extends Paintable {

    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private TextUtils.TruncateAt ellipsize;
    private int maxLines = Integer.MAX_VALUE;
    /**
     * Offset of the first line inside the Layout, taken from the line's right edge for RTL text;
     * draw subtracts it.
     */
    private float lineLeft;
    /**
     * The first line's baseline minus its descent, used as a vertical shift only when
     * resolveBaseline is set.
     */
    private int resolvedBaseline;
    private TextDirectionHeuristicCompat textDirection = TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR;
    private int justificationMode = Layout.JUSTIFICATION_MODE_NONE;
    private boolean includeFontPadding = false;
    private boolean resolveBaseline = false;
    private TextPaint textPaint;

    protected CharSequence text;
    private Layout layout;

    public TextPaintable() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }

    public TextPaintable(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public void setResolveBaseline(boolean resolveBaseline) {
        this.resolveBaseline = resolveBaseline;
    }

    public void setJustificationMode(int justificationMode) {
        this.justificationMode = justificationMode;
    }

    public void setIncludeFontPadding(boolean includeFontPadding) {
        this.includeFontPadding = includeFontPadding;
    }

    public void setTextDirection(TextDirectionHeuristicCompat textDirection) {
        this.textDirection = textDirection;
    }

    public void setTextPaint(TextPaint textPaint) {
        this.textPaint = textPaint;
    }

    public TextPaint getTextPaint() {
        return textPaint;
    }

    public TextPaintable setColor(int value) {
        textPaint.setColor(value);
        return this;
    }

    public void setAlignment(Layout.Alignment alignment) {
        this.alignment = alignment;
    }

    public void setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setTextSize(float value) {
        textPaint.setTextSize(value);
    }

    public void setText(CharSequence text) {
        this.text = text;
        requestLayout();
    }

    public CharSequence getText() {
        return text;
    }

    @Override
    public void measure(int parentWidth, int parentHeight) {
        // Null or empty text leaves no Layout, so draw does nothing, and params keep their
        // previous size.
        if (text == null || text.length() == 0) {
            layout = null;
            return;
        }

        // Line width is capped by the parent width less horizontal padding; color, typeface and
        // size (truncated to an int) are copied from textPaint now, so later paint changes need
        // another measure.
        layout = new TextLayoutBuilder().setSingleLine(maxLines == 1)
                .setText(text)
                .setAlignment(alignment)
                .setBreakStrategy(LineBreaker.BREAK_STRATEGY_SIMPLE)
                .setEllipsize(ellipsize)
                .setMaxLines(maxLines)
                .setMaxWidth(parentWidth - params.paddingLeft - params.paddingRight)
                .setIncludeFontPadding(includeFontPadding)
                .setTextColor(textPaint.getColor())
                .setTypeface(textPaint.getTypeface())
                .setTextSize((int) textPaint.getTextSize())
                .setJustificationMode(justificationMode)
                .setTextDirection(textDirection)
                .build();

        lineLeft = layout.getLineLeft(0);
        if (textDirection == TextDirectionHeuristicsCompat.RTL)
            lineLeft = layout.getLineRight(0);
        resolvedBaseline = layout.getLineBaseline(0) - layout.getLineDescent(0);

        // Lines past maxLines are not counted toward the size.
        int lineCount = Math.min(layout.getLineCount(), maxLines);
        int line, lineBottom, lineWidth;

        int width = 0;
        int height = 0;
        for (line = 0; line < lineCount; line++) {
            // Fractional line widths round up, so 120.3 becomes 121.
            lineWidth = (int) Math.ceil(layout.getLineWidth(line));
            if (lineWidth > width)
                width = lineWidth;
            lineBottom = layout.getLineBottom(line);
            if (lineBottom > height)
                height = lineBottom;
        }
        // Width is also capped by the whole text measured on one line and truncated to an int; for
        // a one-line text of 120.3 the ceiling of 121 drops back to 120.
        int textWidth = (int) (layout.getPaint().measureText(text.toString()));
        if (textWidth < width)
            width = textWidth;
        params.set(0, 0, width, height);
    }

    @Override
    public void draw(int parentWidth, int parentHeight, Canvas canvas) {
        if (layout == null || layout.getLineCount() == 0)
            return;
        if (textDirection == TextDirectionHeuristicsCompat.RTL) {
            // For RTL the shift puts the first line's right edge at params.width() plus the padded
            // left.
            canvas.translate(params.width() - lineLeft + params.dirtyLeft(), resolveBaseline ? resolvedBaseline : 0);
        } else {
            // For LTR the first line's left edge lands on the padded left; lineLeft 40 and
            // paddingLeft 8 give a shift of -32.
            canvas.translate(-lineLeft + params.dirtyLeft(), resolveBaseline ? resolvedBaseline : 0);
        }
        layout.draw(canvas);
    }

}
