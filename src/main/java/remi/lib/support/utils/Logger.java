package remi.lib.support.utils;

import android.util.Log;

/**
 * Logging mixin. Implementers override nothing: every message is tagged with the simple name of the
 * implementing class.
 */
public interface Logger {

    default void logD(String msg) {
        Log.d(getClass().getSimpleName(), String.valueOf(msg));
    }

    default void logE(String msg) {
        Log.e(getClass().getSimpleName(), String.valueOf(msg));
    }

    /**
     * t may be null, in which case only the message is logged.
     */
    default void logE(String msg, Throwable t) {
        Log.e(getClass().getSimpleName(), String.valueOf(msg), t);
    }
}
