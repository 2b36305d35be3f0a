/*
 * View whose background is a three-stop linear gradient. The XML constructor reads the start,
 * center and end colours and an angle code. It maps the code to a GradientDrawable orientation and
 * passes everything to setup. Callers can also call setup later to replace the gradient.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import remi.lib.support.R;
import remi.lib.support.utils.MathUtils;

/**
 * Widget to draw linear gradient on the specified view
 */
public class GradientView extends View {
	private GradientDrawable gradientDrawable;
	
	/**
	 * Only the XML constructor exists. With null attrs, no background is set until setup is
	 * called.
	 */
	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GradientView);
			
			// A missing start or end colour defaults to 0, which is fully transparent.
			int startColor = typedArray.getColor(R.styleable.GradientView_startColor, 0);
			int endColor = typedArray.getColor(R.styleable.GradientView_endColor, 0);
			// Without a centerColor, the middle stop is MathUtils.evaluateColor of start and end
			// at fraction 0.5. That way only two colours need to be set.
			int centerColor = typedArray.getColor(R.styleable.GradientView_centerColor, MathUtils.evaluateColor(0.5f, startColor, endColor));
			
			// The default code is 2 (TOP_BOTTOM). Codes 1 to 4 and 6 to 9 each pick a direction in
			// the switch below. Code 5, or any other unmatched value, keeps TOP_BOTTOM.
			int orientationValue = typedArray.getInt(R.styleable.GradientView_angle, 2);
			GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
			switch (orientationValue) {
				case 8:
					orientation = GradientDrawable.Orientation.BOTTOM_TOP;
					break;
				case 7:
					orientation = GradientDrawable.Orientation.BR_TL;
					break;
				case 6:
					orientation = GradientDrawable.Orientation.LEFT_RIGHT;
					break;
				case 4:
					orientation = GradientDrawable.Orientation.RIGHT_LEFT;
					break;
				case 3:
					orientation = GradientDrawable.Orientation.TL_BR;
					break;
				case 2:
					orientation = GradientDrawable.Orientation.TOP_BOTTOM;
					break;
				case 1:
					orientation = GradientDrawable.Orientation.TR_BL;
					break;
				case 9:
					orientation = GradientDrawable.Orientation.BL_TR;
					break;
			}
			
			setup(startColor, centerColor, endColor, orientation);
			typedArray.recycle();
		}
	}
	
	/**
	 * Each call builds a new drawable and sets it as the background, replacing whatever background
	 * the view had.
	 */
	public void setup(int startColor, int centerColor, int endColor, GradientDrawable.Orientation orientation) {
		gradientDrawable = new GradientDrawable(orientation, new int[]{startColor, centerColor, endColor});
		setBackground(gradientDrawable);
	}
}
