/*
 * Applies the saved language to an activity in two ways. attachBaseContext swaps in a base context
 * whose configuration carries that locale. onCreate then rewrites the live resources of both the
 * activity and the application, resets the title from the manifest label, and reapplies the locale
 * to each fragment's context as it attaches.
 */
package remi.lib.support.multilang;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * @see Override wrapLocaleManContext for original context if using in ContextWrapper
 */
public abstract class LocaleManActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleMan.getInstance(this).setLocaleImplicitly(this);
        LocaleMan.getInstance(this).setLocaleImplicitly(getApplicationContext());
        LocaleMan.resetActivityTitle(this);
        // The true flag makes the callback recursive, so nested child fragments are covered too.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentAttached(FragmentManager fm,
                                                   Fragment f, Context context) {
                        LocaleMan.getInstance(LocaleManActivity.this).setLocaleImplicitly(context);
                    }
                }, true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // setLocale runs before wrapLocaleManContext, so a subclass that wraps the context
        // receives the already localized one.
        super.attachBaseContext(wrapLocaleManContext(LocaleMan.getInstance(this).setLocale(newBase)));
    }

    protected Context wrapLocaleManContext(Context originalContext) {
        return originalContext;
    }

}
