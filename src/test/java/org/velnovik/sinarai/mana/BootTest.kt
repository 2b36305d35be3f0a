package org.velnovik.sinarai.mana

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.ui.activities.YalanActivity

/** J23: after a boot the ongoing service comes back for a stored user, and only for one. */
@RunWith(RobolectricTestRunner::class)
class BootTest : BackendTest() {

    @Test
    fun bootStartsTheServiceForAStoredUser() {
        val app = RuntimeEnvironment.getApplication() as Mana
        val shadowApp = shadowOf(app)
        while (shadowApp.nextStoppedService != null || shadowApp.nextStartedService != null) continue

        // Nobody stored: the service is stopped, not started.
        boot(app)
        assertEquals(OngoingService::class.java.name, shadowApp.nextStoppedService.component!!.className)
        assertNull(shadowApp.nextStartedService)

        // A stored user, read back as in a new process.
        signIn("0077100042", "09121110004")
        app.viewModelStore.clear()
        boot(app)
        assertEquals(OngoingService::class.java.name, shadowApp.nextStartedService.component!!.className)
    }

    /** BOOT_COMPLETED reaches the manifest's receiver, whose activity runs and finishes. */
    private fun boot(app: Mana) {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(YalanActivity::class.java.name, started.component!!.className)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val yalan = Robolectric.buildActivity(YalanActivity::class.java, started).create().get()
        assertTrue(yalan.isFinishing)
        // Lets the restored user reach the app's user holder before the test ends.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
