package remi.lib.support.multilang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

import remi.lib.support.utils.AndyUtils;

public class LocaleMan {
    public static String DEFAULT_LOCALE = "en";
    public static String LANGUAGE_KEY = "_lang";

    private static LocaleMan instance;
    private Application context;

    /**
     * Only the first call creates the instance; later calls return it whatever context they pass.
     * Any non-Application context is reduced to its application context.
     */
    public static synchronized LocaleMan getInstance(Context context) {
        if (instance == null) {
            Application application = context instanceof Application ? ((Application) context) : (Application) context.getApplicationContext();
            instance = new LocaleMan(application);
        }
        return instance;
    }

    private LocaleMan(final Application context) {
        this.context = context;
    }

    /**
     * On API 17 and above this returns a new context built from a copied configuration. Below that
     * it changes the given resources in place and returns the same context.
     */
    private Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        // This changes the process-wide default Locale as well, so it also affects formatting that
        // has no context.
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                config.locale = locale;
            } catch (Throwable ignore) {
            }
            config.setLocale(locale);
            context = context.createConfigurationContext(config);
        } else {
            config.locale = locale;
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
        return context;
    }


    /**
     * Updates the locale for application resources.
     * (Should be used by non-activity resources).
     *
     * @param context the original context
     * @return the modified context
     */
    public Context setLocale(Context context) {
        return updateResources(context, getLanguage());
    }

    /**
     * Updates the locale for activity resources.
     * (The implicit way, view onConfigurationChanged callback).
     *
     * @param context the original context
     */
    public void setLocaleImplicitly(Context context) {
        setLocaleImplicitly(context, false);
    }

    /**
     * This edits the Configuration object returned by getResources() directly, without a copy,
     * and updates the resources with it, so that their lookups follow the new locale. When
     * forApplication is true, it repeats along the base-context chain: an Application's base is
     * handled once with false, and a wrapper's base is handled with true.
     */
    public void setLocaleImplicitly(Context context, Boolean forApplication) {
        Locale locale = new Locale(getLanguage());
        Locale.setDefault(locale);

        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                config.locale = locale;
            } catch (Throwable ignore) {
            }
            config.setLocale(locale);
        } else {
            config.locale = locale;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());

        if (forApplication) {
            if (context instanceof Application) {
                setLocaleImplicitly(((Application) context).getBaseContext(), false);
            } else if (context instanceof ContextWrapper) {
                setLocaleImplicitly(((ContextWrapper) context).getBaseContext(), true);
            } else {
                setLocaleImplicitly(context.getApplicationContext(), true);
            }
        }
    }


    public void saveLanguage(String language) {
        AndyUtils.appPreferences.edit().putString(LocaleMan.LANGUAGE_KEY, language).apply();
    }

    public String getLanguage() {
        // Returns "en" until saveLanguage has stored a value.
        return AndyUtils.appPreferences.getString(LocaleMan.LANGUAGE_KEY, DEFAULT_LOCALE);
    }

    /**
     * Reloads the label from the manifest so the title follows the new locale. A labelRes of 0
     * means no label is declared, and the current title is kept.
     */
    public static void resetActivityTitle(Activity activity) {
        try {
            ActivityInfo info = activity.getPackageManager().getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (info.labelRes != 0) {
                activity.setTitle(info.labelRes);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }


}
