/*
 * Applies one shared typeface to each view as ViewPump inflates it: inflation proceeds first, then
 * the resulting view is matched by type and given the font. The font lives in a static field
 * loaded by the constructor, so getDominantFont returns the most recently loaded font, or null
 * before any interceptor exists. Text views whose parent is a BaselineLayout are swapped for an
 * AppCompatTextView whose text appearance cannot be changed.
 */
package org.velnovik.sinarai.common.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.chip.Chip;
import com.google.android.material.internal.BaselineLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.github.inflationx.viewpump.InflateResult;
import io.github.inflationx.viewpump.Interceptor;

import remi.lib.support.utils.Logger;
import remi.lib.support.utils.MathUtils;
import remi.lib.support.widget.FancyButton;
import remi.lib.support.widget.FontFileTextView;
import remi.lib.support.widget.SupportsTypeface;

public class PumpInterceptor implements Interceptor, Logger {

    private static Typeface faFont;

    public static Typeface getDominantFont(Context context) {
        return faFont;
    }

    private Application appLoader;

    public PumpInterceptor(Application appLoader) {
        this.appLoader = appLoader;
        // Overwrites the static font on every construction, so all instances and getDominantFont
        // share the last loaded value.
        faFont = FontFileTextView.getFont(appLoader, "fonts/iranian_sans.ttf");
    }

    @Override
    public InflateResult intercept(Chain chain) {
        // Inflation runs first; only the finished view is adjusted, and the request's parent,
        // context and attrs are read afterwards.
        InflateResult result = chain.proceed(chain.request());
        View view = result.view();
        Typeface font = faFont;

        // Views implementing SupportsTypeface take precedence over every widget check below.
        if (view instanceof SupportsTypeface) {
            ((SupportsTypeface) view).setTypeface(font);
        } else {
            // Checked before the generic TextView branches, since a CheckBox is also a TextView.
            if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(font);
                // Chip extends CheckBox in the Material library, so chips arrive here and get
                // MathUtils.dp(4.0F) of extra top padding added to what their style set.
                if (font == faFont && view instanceof Chip) {
                    view.setPadding(view.getPaddingLeft()
                            , view.getPaddingTop() + MathUtils.dp(4.0F)
                            , view.getPaddingRight()
                            , view.getPaddingBottom());
                }
            } else if (view instanceof TextInputEditText) {
                ((TextInputEditText) view).setTypeface(font);
            } else if (view instanceof TextView &&
                    !(chain.request().parent() instanceof BaselineLayout)) {
                ((TextView) view).setTypeface(font);
            } else if (view instanceof TextView &&
                    chain.request().parent() instanceof BaselineLayout) {
                // replacement view that ignores text appearance changes so the font stays applied
                TextView mt = new AppCompatTextView(chain.request().context(),
                        chain.request().attrs()) {
                    @Override
                    public void setTextAppearance(Context context, int resid) {

                    }

                    @Override
                    public void setTextAppearance(int resid) {

                    }
                };
                mt.setTypeface(font);
                // The inflated view is dropped; the result now reports the anonymous subclass name
                // and the replacement, which was built from the same context and attrs so its XML
                // attributes still apply.
                return result.toBuilder()
                        .name(mt.getClass().getName())
                        .view(mt)
                        .build();
            } else if (view instanceof TextInputLayout) {
                ((TextInputLayout) view).setTypeface(font);
            } else if (view instanceof Button) {
                ((Button) view).setTypeface(font);
            } else if (view instanceof TextView) {
                ((TextView) view).setTypeface(font);
            } else if (!(view instanceof Toolbar)) {
                // Of the non-text views, Toolbar is skipped and only FancyButton is changed,
                // through its inner text view.
                if (view instanceof FancyButton) {
                    ((FancyButton) view)
                            .getTextViewObject()
                            .setTypeface(font);
                }
            }
        }
        // The other paths return the same view in a rebuilt result.
        return result.toBuilder().view(view).build();
    }

}
