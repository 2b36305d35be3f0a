/*
 * TextView that takes its typeface from an asset path, given by the fontPath attribute or by
 * setFontPath. It also owns the font cache that the sibling font widgets read and fill. getFont is
 * the shared loader: it looks in the cache first, loads from assets on a miss, and stores the
 * result only on success.
 */
package remi.lib.support.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.HashMap;
import java.util.Map;

import remi.lib.support.R;

/**
 * Widget to customize the typeface of this view from a file in asset folder
 */
@Deprecated
public class FontFileTextView extends AppCompatTextView implements SupportsTypeface {
	/**
	 * The map is static and package-private, so entries live as long as the process and are shared
	 * by every widget that uses it. Keys are exact path strings, so "a.ttf" and "fonts/../a.ttf"
	 * become separate entries.
	 */
	static Map<String, Typeface> cachedFontMap = new HashMap<>();
	
	public FontFileTextView(Context context) {
		super(context);
		init(context, null);
	}
	
	public FontFileTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	public FontFileTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FontFileTextView);
			setFontPath(typedArray.getString(R.styleable.FontFileTextView_fontPath));
			typedArray.recycle();
		}
	}
	
	/**
	 * A null result is never cached, so a failed load is tried again on the next call with the
	 * same filename.
	 */
	public static Typeface getFont(Context context, String filename) {
		Typeface font = cachedFontMap.get(filename);
		if (font == null) {
			font = Typeface.createFromAsset(context.getAssets(), filename);
			if (font != null) cachedFontMap.put(filename, font);
		}
		
		return font;
	}
	
	public void setFontPath(String fontPath) {
		// A null or empty path is ignored, and the current typeface stays.
		if (TextUtils.isEmpty(fontPath)) return;
		
		Typeface font = getFont(getContext(), fontPath);
		if (font != null) setTypeface(font);
	}
}
