/*
 * Checks logging out through the dashboard drawer's button. A confirmation dialog appears: its
 * negative button changes nothing, and its positive button starts the splash screen, finishes the
 * dashboard, clears the stored user, the dashboard cache, the privacy agreement and the Room
 * tables, and stops the ongoing service. Data is put into each of these first so that its removal
 * can be seen. Robolectric's queues of started activities and stopped services are drained before
 * the logout, so the later checks read only what the logout produced.
 */
package org.velnovik.sinarai.mana

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.activities.LoginActivity
import org.velnovik.sinarai.common.ui.activities.SplashActivity
import org.velnovik.sinarai.common.utils.Utils
import org.velnovik.sinarai.mana.UserScreens.idleUntil
import org.velnovik.sinarai.mana.UserScreens.nationalCode
import org.velnovik.sinarai.mana.UserScreens.nextStarted
import org.velnovik.sinarai.mana.services.OngoingService

/** J6: logging out from the dashboard's drawer. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest : AppTest() {

    @Test
    fun userLogsOutFromTheDrawer() {
        val app = RuntimeEnvironment.getApplication() as Mana
        val user = signIn(nationalCode("440000021"), "09141112233")
        val repository = Repository.instance
        // One row goes into each Room table so that clearing can be told apart from tables that
        // were empty to begin with.
        repository.messagesDao.insert(MessageEntity(900001, user.id!!, "سلام", "", user.id))
        repository.healthTrackDao.save(HealthTrackEntity(0, 0, 0, 0, 0, 0, 0, 1200, 70, 40, 900, System.currentTimeMillis()))
        // Set to true so that logout's reset shows as false.
        Utils.setPrivacyPolicyAgreed(true)
        val prefs = app.getSharedPreferences("app-prefs", 0)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Polling until the cache key exists makes the later check for its absence meaningful.
        idleUntil("dashboard cached") { prefs.contains("dashboard-info") }
        // Each call pops one queued entry, so these loops empty what sign-in and the dashboard
        // queued.
        while (shadowOf(app).nextStoppedService != null) continue
        while (shadowOf(app).nextStartedActivity != null) continue

        // "No" leaves everything as it was.
        dashboard.findViewById<View>(R.id.logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        var confirm = ShadowDialog.getLatestDialog() as AlertDialog
        // The negative button must leave the user stored and the dashboard open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(prefs.contains("user"))
        assertFalse(dashboard.isFinishing)

        dashboard.findViewById<View>(R.id.logout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Takes the activity the positive button started, which must be the splash screen.
        val toSplash = nextStarted()
        assertEquals(SplashActivity::class.java.name, toSplash.component!!.className)
        assertTrue(dashboard.isFinishing)

        // The stored user, the caches and the Room tables are cleared, and the ongoing service stops.
        assertFalse(prefs.contains("user"))
        assertFalse(prefs.contains("dashboard-info"))
        assertFalse(Utils.privacyPolicyAgreed())
        // Polls until a stopped service of the ongoing service's class shows up in the queue.
        idleUntil("ongoing service stopped") {
            shadowOf(app).nextStoppedService?.component?.className == OngoingService::class.java.name
        }
        idleUntil("Room tables cleared") {
            repository.messagesDao.getDescBefore(Long.MAX_VALUE, 10).isEmpty() && repository.healthTrackDao.getAsc(10).isEmpty()
        }
        assertNull(repository.user)

        // The splash screen then sends the user to login.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, toSplash).setup().get()
        // The splash, built with the very intent the logout sent, moves on to login because no
        // user is stored.
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
