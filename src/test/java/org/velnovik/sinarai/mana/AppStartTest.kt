/*
 * A Robolectric test of a first launch. It checks that the application has created its two
 * notification channels and its gadget controller. It then checks that the splash screen starts
 * the login screen and finishes, and that the login screen shows its national-code input and login
 * button.
 */
package org.velnovik.sinarai.mana

import android.app.NotificationManager
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.velnovik.sinarai.common.ui.activities.LoginActivity
import org.velnovik.sinarai.common.ui.activities.SplashActivity

/** J1: the app starts, and a new user lands on the login screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test
    fun newUserGoesFromSplashToLogin() {
        val app = RuntimeEnvironment.getApplication() as Mana
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertNotNull(notifications.getNotificationChannel("channel.newmessage"))
        assertNotNull(notifications.getNotificationChannel("channel.notifications"))
        assertNotNull(Mana.gadgetController)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Robolectric records the started intent instead of launching it; if the splash had
        // started nothing this would be null and the !! below would fail.
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // The login screen is built from the very intent the splash started, so it receives any
        // extras the splash put on it.
        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.nationalCodeInput).visibility)
        assertNotNull(login.findViewById<View>(R.id.btnLogin))
    }
}
