/*
 * Application class for this app variant. On startup it creates the shared GadgetController that
 * the companion exposes. It then watches the signed-in user, and on sign-out it stops the ongoing
 * service and unbinds the gadget view model from its device. It also supplies the app type,
 * dashboard controller, file provider authority and MultiDex setup.
 */
package org.velnovik.sinarai.mana

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.multidex.MultiDex
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.utils.Objects
import org.velnovik.sinarai.mana.gadget.GadgetController
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.ui.controllers.ManaDashboardController
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel

class Mana : SinaraiApplication() {

    override fun onCreate() {
        super.onCreate()
        // Assigned before the observer is registered. The lateinit field throws if it is read
        // before onCreate runs.
        gadgetController = GadgetController(this)

        // observeForever has no lifecycle owner, so this observer stays registered for the whole
        // process.
        Objects.user
            .observeForever {

                if (it == null) {
                    stopService(Intent(this, OngoingService::class.java))
                    // The application is the store owner here, so this reaches the view model kept
                    // in the application's own store.
                    ViewModelProvider(this, defaultViewModelProviderFactory)
                        .get(GadgetStatusViewModel::class.java).unbindFromDevice()
                }

            }
    }

    override val appType: Int get() = 1

    override fun generateDashboardController(activity: DashboardActivity): ManaDashboardController {
        return ManaDashboardController(activity)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex needs the base context, so it runs only after super.attachBaseContext.
        MultiDex.install(this)
    }

    override val authorities: String
        get() = "org.legobyte.fileprovider.mana"

    companion object {
        @JvmStatic
        lateinit var gadgetController: GadgetController
            /**
             * Only this class can assign the controller; all other code can only read it.
             */
            private set
    }
}
