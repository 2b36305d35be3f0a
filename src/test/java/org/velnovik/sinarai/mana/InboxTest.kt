/*
 * Checks the inbox screen that the dashboard shows in its drawer content container, opened in two
 * ways: through the toolbar's inbox icon and by starting the dashboard with a notif_id extra.
 * Notifications are seeded on the test backend both for the signed-in user and for another user.
 * Each test then waits for the list rows or the empty panel before asserting.
 */
package org.velnovik.sinarai.mana

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.fragments.InboxFragment
import remi.lib.support.widget.RemiToolbar

/** J9: the inbox lists the user's notifications; it opens from the dashboard's icon and from a push. */
@RunWith(RobolectricTestRunner::class)
class InboxTest : AppTest() {

    @Test
    fun toolbarIconOpensTheStoredNotifications() {
        val user = signIn("5550001071")
        TestBackend.backend.seedNotification(user.id!!, "<p>نوبت ویزیت شما <b>فردا</b> است</p>")
        TestBackend.backend.seedNotification(user.id!!, "<p>بسته شما فعال شد</p>")
        // This notification belongs to another user, so the list must hold only the first two.
        TestBackend.backend.seedNotification("another-user", "<p>برای کاربر دیگر</p>")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idle()

        // The toolbar's icons: the drawer toggle, and the inbox.
        val toolbar = activity.findViewById<RemiToolbar>(R.id.toolbar)
        val icons = mutableListOf<View>()
        // Walks the toolbar depth-first and keeps every ImageView that has a click listener.
        fun collect(view: View) {
            if (view is ImageView && view.hasOnClickListeners()) icons += view
            if (view is android.view.ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(toolbar)
        // single throws unless exactly one clickable icon other than the drawer toggle exists.
        icons.single { it.id != R.id.toolbarToggle }.performClick()
        idle()

        val inbox = activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer) as InboxFragment
        assertEquals(activity.getString(R.string.inboxPageTitle), activity.findViewById<TextView>(R.id.title).text.toString())
        val root = inbox.requireView() as android.view.ViewGroup
        val list = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<RecyclerView>().single()
        // check fails the test if the two rows never appear within waitUntil's wait.
        check(waitUntil { list.childCount == 2 })
        val rows = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }
        // The rows show the text without its HTML tags, in the order seeded.
        assertEquals(listOf("نوبت ویزیت شما فردا است", "بسته شما فعال شد"), rows)
    }

    @Test
    fun pushWithNotifIdOpensTheInboxEmptyWhenNothingIsStored() {
        signIn("5550001081")
        // With notif_id, the dashboard opens on the inbox at start; nothing is seeded, so only the
        // empty panel can appear.
        val intent = Intent(RuntimeEnvironment.getApplication(), DashboardActivity::class.java).putExtra("notif_id", "42")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup().get()
        idle()
        val inbox = activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer) as InboxFragment
        val empty = inbox.statefulLayout.findViewById<View>(R.id.panel_empty)
        check(waitUntil { empty.visibility == View.VISIBLE })
    }
}
