/*
 * Mutable geometry record for one paintable: a measured rectangle, margins that place it inside
 * PainterView, and padding that shrinks the drawable area. Helpers derive the padded rectangle,
 * hit tests and margin-inclusive extents, and rewrite margins to align the rectangle against a
 * position.
 */
package remi.lib.support.painter;

public class PainterParams {

    public int left;
    public int top;
    public int right;
    public int bottom;

    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    /**
     * The dirty methods give the rectangle inset by padding; left 0, right 100 and padding 8 give
     * 8 to 92.
     */
    public int dirtyLeft() {
        return left + paddingLeft;
    }

    public int dirtyTop() {
        return top + paddingTop;
    }

    public int dirtyRight() {
        return right - paddingRight;
    }

    public int dirtyBottom() {
        return bottom - paddingBottom;
    }

    public void setHorizontalPadding(int padding) {
        paddingLeft = paddingRight = padding;
    }

    public void setVerticalPadding(int padding) {
        paddingTop = paddingBottom = padding;
    }

    public void setPadding(int padding) {
        paddingLeft = paddingTop = paddingRight = paddingBottom = padding;
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public final int width() {
        return right - left;
    }

    public final int height() {
        return bottom - top;
    }

    /**
     * Half-open test in unshifted coordinates: the right and bottom edges fall outside, and an
     * empty rectangle contains nothing.
     */
    public boolean contains(int x, int y) {
        return left < right && top < bottom   // check for empty first
                && x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Extent from the parent's origin counts width plus both margins but not left, so a nonzero
     * left is not included.
     */
    public int getRightWithMargin() {
        return width() + leftMargin + rightMargin;
    }

    public int getBottomWithMargin() {
        return height() + topMargin + bottomMargin;
    }

    /**
     * Places the right margin edge at x: width 100, rightMargin 10 and x 300 give leftMargin 190.
     */
    public void snapRightTo(int x) {
        int width = width();
        leftMargin =  x - (width + rightMargin);
    }

    public void topToBottomOf(int value) {
        topMargin = value;
    }

    public void xToCenterOf(PainterParams params, boolean largerThanParentMeansZero) {
        int valueX = params.left + params.leftMargin + params.width();
        leftMargin = (valueX + params.leftMargin - (width())) / 2;
        if (largerThanParentMeansZero && leftMargin < 0)
            leftMargin = 0;
    }
}
