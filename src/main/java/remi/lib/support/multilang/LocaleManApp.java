/*
 * Keeps the application context on the saved language: the base context gets it when attached, and
 * each configuration change reapplies it in place along the context chain before the framework's
 * own handler runs.
 */
package remi.lib.support.multilang;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class LocaleManApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleMan.getInstance(this).setLocale(base));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LocaleMan.getInstance(this).setLocaleImplicitly(this, true);
        super.onConfigurationChanged(newConfig);
    }
}
