/*
 * Base class for the app's activities, built on LocaleManActivity. It reapplies the app theme
 * before the superclass creates the activity and sets a dark status bar on every resume when the
 * darkStatusBar resource is true. It wraps the base context with ViewPump inside the superclass's
 * locale wrapping. passIntentToFragments offers an intent to fragments that implement
 * HandlesActivityIntent until one of them claims it.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.ui.controllers.HandlesActivityIntent
import remi.lib.support.multilang.LocaleManActivity
import remi.lib.support.utils.StatusBarUtils
import java.util.ArrayList

abstract class BaseActivity : LocaleManActivity() {
    /**
     * The cast throws if the running application is not a SinaraiApplication.
     */
    val sinaraiApplication: SinaraiApplication by lazy {
        application as SinaraiApplication
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the theme is in place before any subclass inflates its
        // layout.
        SinaraiApplication.instance.reapplyAppTheme()
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()

        if (resources.getBoolean(R.bool.darkStatusBar)) {
            StatusBarUtils.setDarkStatusBar(this)
        }
    }

    override fun wrapLocaleManContext(newContext: Context?): Context {
        // A null context goes straight to the superclass; otherwise ViewPump wraps first and the
        // locale wrapper goes outermost.
        val context = newContext ?: return super.wrapLocaleManContext(newContext)
        return super.wrapLocaleManContext(ViewPumpContextWrapper.wrap(context))
    }

    fun passIntentToFragments(intent: Intent?, isNew: Boolean): Boolean {
        if (intent != null) {
            // Starts from a copy of the added fragments, then adds fragments found through back
            // stack entry ids, skipping any already in the list.
            val fragmentList = ArrayList(supportFragmentManager.fragments)
            for (i in 0 until supportFragmentManager.backStackEntryCount) {
                val fragment = supportFragmentManager.findFragmentById(
                    supportFragmentManager.getBackStackEntryAt(i).id
                )
                if (fragment != null && !fragmentList.contains(fragment)) {
                    fragmentList.add(fragment)
                }
            }

            // Fragments are asked in list order; the first that returns true ends the search. A
            // null intent, or no fragment claiming it, returns false.
            for (fragment in fragmentList) {
                if (fragment is HandlesActivityIntent) {
                    if (fragment.handleIntent(intent, isNew)) return true
                }
            }
        }

        return false
    }
}
