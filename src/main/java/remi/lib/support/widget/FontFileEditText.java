/*
 * EditText that takes its typeface from an asset path, given by the fontPath attribute or by
 * setFontPath. Fonts are loaded through FontFileTextView.getFont, so it shares that class's cache.
 * The loaded font is also applied to the error popup text.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import remi.lib.support.R;
import remi.lib.support.utils.StringUtils;
import remi.lib.support.utils.TypeFaceSpan;

/**
 * Widget to customize the typeface of this view from a file in asset folder
 */
@Deprecated
public class FontFileEditText extends AppCompatEditText implements SupportsTypeface {
	private Typeface font;
	
	public FontFileEditText(Context context) {
		super(context);
		init(context, null);
	}
	
	public FontFileEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public FontFileEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontFileEditText);
			setFontPath(typedArray.getString(R.styleable.FontFileEditText_fontPath));
			typedArray.recycle();
		}
	}
	
	@Override
	public void setError(CharSequence error) {
		// With no font loaded, or with a null or empty error, the platform handles the call
		// unchanged. An empty error is how callers clear the error.
		if (font == null || TextUtils.isEmpty(error)) {
			super.setError(error);
			return;
		}
		
		super.setError(StringUtils.spanString(error.toString(), null, new TypeFaceSpan(font)));
	}
	
	public void setFontPath(String fontPath) {
		// A null or empty path is ignored, and the current typeface stays.
		if (TextUtils.isEmpty(fontPath)) return;
		
		// The result is stored even when null. In that case setError stops styling errors, while
		// the view keeps its earlier typeface.
		font = FontFileTextView.getFont(getContext(), fontPath);
		if (font != null) setTypeface(font);
	}
}
