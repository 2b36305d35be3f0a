/*
 * TextInputEditText that takes its typeface from an asset path, given by the fontPath attribute or
 * by setFontPath. Loaded fonts go into the static cache in FontFileTextView, so the other font
 * widgets reuse one Typeface per path.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import remi.lib.support.R;

public class FontFileTextInputEditText extends TextInputEditText implements SupportsTypeface {
	public FontFileTextInputEditText(Context context) {
		super(context);
		init(context, null);
	}
	
	public FontFileTextInputEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public FontFileTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontFileTextInputEditText);
			setFontPath(a.getString(R.styleable.FontFileTextInputEditText_fontPath));
			a.recycle();
		}
	}
	
	public void setFontPath(String fontPath) {
		// A null or empty path leaves the current typeface unchanged.
		if (TextUtils.isEmpty(fontPath)) return;
		
		// The shared cache is checked first, so a path already loaded by any widget using the
		// cache is not read from assets again. A newly created font is cached only when it is
		// non-null.
		if (FontFileTextView.cachedFontMap.containsKey(fontPath)) setTypeface(FontFileTextView.cachedFontMap.get(fontPath));
		else {
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), fontPath);
			if (font != null) {
				FontFileTextView.cachedFontMap.put(fontPath, font);
				setTypeface(font);
			}
		}
	}
}
