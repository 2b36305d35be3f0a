package remi.lib.support.utils;

import android.content.Context;

public class IntentUtils {

    /**
     * Opens the dialer with the number filled in.
     */
    public static void dial(Context context, String phoneNumber) {
        AndyUtils.dial(context, phoneNumber);
    }
}
