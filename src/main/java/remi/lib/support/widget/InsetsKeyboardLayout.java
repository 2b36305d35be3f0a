/*
 * ConstraintLayout that, on each window-insets dispatch, sets its bottom padding to the value
 * StatusBarUtils.getWindowInsetBottomPadding derives from the insets. The other three paddings are
 * kept as they are.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowInsets;

import androidx.constraintlayout.widget.ConstraintLayout;

import remi.lib.support.utils.StatusBarUtils;

public class InsetsKeyboardLayout extends ConstraintLayout {
	public InsetsKeyboardLayout(Context context) {
		super(context);
	}
	
	public InsetsKeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InsetsKeyboardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public WindowInsets onApplyWindowInsets(WindowInsets insets) {
		setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), StatusBarUtils.getWindowInsetBottomPadding(getContext(), insets));
		// The insets are returned as received rather than consumed, so child views still get them.
		return insets;
	}
}
