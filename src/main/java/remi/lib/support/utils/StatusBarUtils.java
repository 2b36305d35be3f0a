package remi.lib.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsCompat;

/**
 * Status and navigation bar sizes, and window flags for drawing under the status bar.
 */
public class StatusBarUtils {

    /**
     * Cached by init; -1 until then, and read from the resources on first use.
     */
    private static int statusBarHeight = -1;
    private static int navBarHeight = -1;

    public static void init(Context context) {
        statusBarHeight = readDimension(context, "status_bar_height");
        navBarHeight = readDimension(context, "navigation_bar_height");
    }

    private static int readDimension(Context context, String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight < 0) statusBarHeight = readDimension(context, "status_bar_height");
        return statusBarHeight;
    }

    public static int getNavBarHeight(Context context) {
        if (navBarHeight < 0) navBarHeight = readDimension(context, "navigation_bar_height");
        return navBarHeight;
    }

    public static boolean hasNavigationBar(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) return resources.getBoolean(id);
        // Without the framework flag, a device with no hardware menu and back keys has a soft bar.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }

    /**
     * Whether the window can draw behind a transparent status bar.
     */
    public static boolean supportStatusBarModification() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Dark status bar icons, for a light status bar background (API 23 and above).
     */
    public static void setDarkStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * The part of the bottom inset above the navigation bar, that is the soft keyboard's height,
     * or 0 when the keyboard is hidden.
     */
    public static int getWindowInsetBottomPadding(Context context, WindowInsetsCompat insets) {
        return keyboardInset(context, insets.getSystemWindowInsetBottom());
    }

    public static int getWindowInsetBottomPadding(Context context, WindowInsets insets) {
        return keyboardInset(context, insets.getSystemWindowInsetBottom());
    }

    private static int keyboardInset(Context context, int bottomInset) {
        int navigationBar = hasNavigationBar(context) ? getNavBarHeight(context) : 0;
        return Math.max(0, bottomInset - navigationBar);
    }

    /**
     * Lets the activity's content draw behind a transparent status bar. Call it before
     * setContentView.
     */
    public static void makeActivityFullScreenWithInsets(Activity activity) {
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }
}
