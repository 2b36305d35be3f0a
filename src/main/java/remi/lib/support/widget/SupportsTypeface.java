/*
 * Contract for an object that can be given a Typeface to use.
 */
package remi.lib.support.widget;

import android.graphics.Typeface;

public interface SupportsTypeface {

    void setTypeface(Typeface tf);
}
