/*
 * TextInputLayout that takes a typeface from an asset path, given by the fontPath attribute or by
 * setFontPath. Loading goes through the same static cache as FontFileTextView.
 * TextInputLayout.setTypeface applies the font to the layout's hint and label views, such as the
 * error, and not to the child EditText.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.textfield.TextInputLayout;

import remi.lib.support.R;

/**
 * Widget to customize the typeface of the error message from a file in asset folder
 */
public class FontFileTextInputLayout extends TextInputLayout {
	public FontFileTextInputLayout(@NonNull Context context) {
		super(context);
		init(context, null);
	}
	
	public FontFileTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public FontFileTextInputLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	/**
	 * With no attributes, as when the layout is built in code, the default typeface stays until
	 * setFontPath is called.
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FontFileTextInputLayout);
			setFontPath(a.getString(R.styleable.FontFileTextInputLayout_fontPath));
			a.recycle();
		}
	}
	
	public void setFontPath(String fontPath) {
		if (TextUtils.isEmpty(fontPath)) return;
		
		// The cache is keyed by the exact path string. A path used earlier by another widget
		// sharing the cache is applied here without another asset load.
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
