/*
 * Prepares the library's shared helpers from a Context: the math and status bar utilities, and an
 * app-private preferences file stored on AndyUtils.
 */
package remi.lib.support;

import android.content.Context;

import remi.lib.support.utils.AndyUtils;
import remi.lib.support.utils.MathUtils;
import remi.lib.support.utils.StatusBarUtils;

public class Remi {
    
    public static void init(Context context) {
        MathUtils.init(context);
        StatusBarUtils.init(context);
        AndyUtils.appPreferences = context.getSharedPreferences("remi-prefs.xml", Context.MODE_PRIVATE);
    }
    
    
}
