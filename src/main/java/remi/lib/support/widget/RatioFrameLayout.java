/*
 * FrameLayout whose height is its measured width times ratioMultiplier, a height-to-width
 * fraction. The ratio comes from the ratio attribute, written as "w:h" text or a plain float, or
 * from setRatioMultiplier. Setting ignoreRatio, or having the view GONE, falls back to ordinary
 * FrameLayout measuring.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import remi.lib.support.R;

public class RatioFrameLayout extends FrameLayout {
	private final String TAG = "RatioFrameLayout";
	private float ratioMultiplier;
	/**
	 * This public flag is read only in onMeasure. Changing it takes effect on the next measure
	 * pass.
	 */
	public boolean ignoreRatio = false;
	
	public boolean forceRatio = true;
	
	public RatioFrameLayout(Context context) {
		this(context, null);
	}
	
	public RatioFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default 9/16 gives 16:9 content. For example, a width of 1080 yields a height of
		// 607.
		ratioMultiplier = 9f / 16f;
		
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
			
			if (typedArray.hasValue(R.styleable.RatioFrameLayout_ratio)) {
				String ratioString = typedArray.getString(R.styleable.RatioFrameLayout_ratio);
				
				if (ratioString != null && ratioString.contains(":")) {
					// "4:3" becomes setRatioMultiplier(4, 3), which gives 0.75. Text that cannot
					// be parsed, such as "4:" or "a:b", throws; the exception is swallowed and the
					// 9/16 default stays.
					String[] ratioWithHeight = ratioString.split(":");
					try {
						setRatioMultiplier(Float.valueOf(ratioWithHeight[0]), Float.valueOf(ratioWithHeight[1]));
					} catch (Throwable ignored) {
					}
				} else {
					// A plain value is used directly as the height/width multiplier and is not
					// inverted. A value of 2 makes the height twice the width.
					ratioMultiplier = typedArray.getFloat(R.styleable.RatioFrameLayout_ratio, -1f);
				}
			}
			
			forceRatio = typedArray.getBoolean(R.styleable.RatioFrameLayout_forceRatio, forceRatio);
			
			typedArray.recycle();
		}
	}
	
	public void setRatioMultiplier(float numerator, float denominator) {
		// Arguments are width then height, stored inverted: (16, 9) gives 0.5625.
		ratioMultiplier = denominator / numerator;
	}
	
	public void setRatioMultiplier(float ratioMultiplier) {
		this.ratioMultiplier = ratioMultiplier;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height;
		
		if (ignoreRatio || (!ignoreRatio && getVisibility() == View.GONE)) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
			
			// The height is capped at the parent's offered size. With width 1000, ratio 0.5625 and
			// maxHeight 400, the result is 400.
			height = Math.min((int) (width * ratioMultiplier), maxHeight);
			
			// If the parent offers size 0, as an UNSPECIFIED spec can, the min above gives 0. The
			// uncapped ratio height is used instead, so width 1000 gives 562.
			if (height == 0) height = (int) (width * ratioMultiplier);
			
			// With forceRatio off, a height above maxHeight is cut to it, unless the parent leaves
			// the height unspecified. After the min above, this is reached only through the
			// zero-height fallback.
			if (!forceRatio && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED
					&& height > maxHeight) {
				Log.i(TAG, "onMeasure: ratio changed. maxH: " + maxHeight + ", targetH: " + height);
				height = maxHeight;
			}
			
			// An EXACTLY spec makes the children measure against the ratio height.
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}
}
