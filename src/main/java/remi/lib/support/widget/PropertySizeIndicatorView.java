/*
 * Non-drawing spacer whose height is forced to the status bar or navigation bar height. The bar is
 * chosen by the property attribute or by setProperty.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import remi.lib.support.R;
import remi.lib.support.utils.StatusBarUtils;

public class PropertySizeIndicatorView extends View {
	/**
	 * Only STATUS_BAR and NAVIGATION_BAR produce a height. Any other value measures to zero
	 * height.
	 */
	private int mProperty = STATUS_BAR;
	
	public static final int STATUS_BAR = 1;
	public static final int NAVIGATION_BAR = 2;
	
	public PropertySizeIndicatorView(Context context) {
		this(context, null);
	}
	
	public PropertySizeIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without attributes this early return also skips setWillNotDraw(true).
		if (attrs == null) return;
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PropertySizeIndicatorView);
		mProperty = typedArray.getInteger(R.styleable.PropertySizeIndicatorView_property, STATUS_BAR);
		typedArray.recycle();
		
		setWillNotDraw(true);
	}
	
	public void setProperty(int property) {
		mProperty = property;
		// The height is worked out only in onMeasure, so a new layout pass is needed for the
		// change to show.
		requestLayout();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		if (mProperty == STATUS_BAR) {
			// If StatusBarUtils reports that the status bar cannot be modified, the view collapses
			// to zero height.
			if (StatusBarUtils.supportStatusBarModification()) {
				height = StatusBarUtils.getStatusBarHeight(getContext());
			}
		} else if (mProperty == NAVIGATION_BAR && StatusBarUtils.hasNavigationBar(getContext())) {
			height = StatusBarUtils.getNavBarHeight(getContext());
		}
		
		// EXACTLY fixes the height no matter what height spec the parent passed. The width spec
		// passes through untouched.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}
}
