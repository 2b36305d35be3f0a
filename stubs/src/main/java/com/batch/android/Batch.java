// Stand-in for the Batch marketing/push SDK entry point (com.batch.android.Batch), which is not served
// by any registry here. It keeps the configuration and notes the intents handed to it; nothing is sent
// anywhere.
package com.batch.android;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public final class Batch {

    private static final String TAG = "Batch";

    private static Config config;

    private Batch() {
    }

    public static void setConfig(Config config) {
        Batch.config = config;
    }

    /** Called by an activity on each new intent; the stand-in only logs it. */
    public static void onNewIntent(Activity activity, Intent intent) {
        if (config == null) {
            Log.w(TAG, "onNewIntent before setConfig");
            return;
        }
        Log.d(TAG, activity.getClass().getSimpleName() + " got " + intent);
    }
}
