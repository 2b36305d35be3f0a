package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button laid out as a container around its text view, so the text can be styled separately
 * (for example given a typeface through getTextViewObject).
 */
public class FancyButton extends LinearLayout {
	private final TextView textView;

	public FancyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setClickable(true);
		setFocusable(true);
		textView = new TextView(context);
		textView.setDuplicateParentStateEnabled(true);
		addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
			textView.setText(a.getText(0));
			a.recycle();
		}
	}

	public TextView getTextViewObject() {
		return textView;
	}
}
