package org.velnovik.sinarai.mana

import android.app.NotificationManager
import androidx.lifecycle.LiveData
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.velnovik.sinarai.common.service.FcmService
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.fragments.InboxFragment

/** J18: push messages delivered to FcmService post their notification, and a tap opens the right screen. */
@RunWith(RobolectricTestRunner::class)
class PushTest : AppTest() {

    /**
     * The open-chat holder is static. A value an earlier test posted just before it ended is still
     * pending (Robolectric drops the looper's queue between tests), which would hold back every later
     * post: it is delivered first, then the test starts with no chat open.
     */
    @Before
    fun noChatOpen() {
        (LiveData::class.java.getDeclaredField("mPostValueRunnable").apply { isAccessible = true }
            .get(FcmService.chatView) as Runnable).run()
        FcmService.chatView.value = null
    }

    private val notifications
        get() = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))

    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage(mapOf(*data), null))

    @Test
    fun chatPushNotifiesOpensDashboardThenChatAndIsQuietWhileTheChatIsOpen() {
        ChatScreens.signInWithPackage("008170044")
        push("kind" to "1", "title" to "رابین", "body" to "پیام تازه", "fromof" to "5")
        val posted = notifications.allNotifications.single()
        assertEquals("channel.newmessage", posted.channelId)
        val tap = shadowOf(posted.contentIntent).savedIntents
        assertEquals(
            listOf(DashboardActivity::class.java.name, ChatActivity::class.java.name),
            tap.map { it.component!!.className }
        )

        // The tap's stack: the dashboard, then the chat on top of it.
        Robolectric.buildActivity(DashboardActivity::class.java, tap[0]).setup()
        val chat = Robolectric.buildActivity(ChatActivity::class.java, tap[1]).setup()
        check(waitUntil { FcmService.chatView.value != null })
        push("kind" to "1", "title" to "رابین", "body" to "پیام دیگر", "fromof" to "5")
        assertEquals("پیام تازه", notifications.allNotifications.single().text())

        ChatScreens.close(chat)
        check(waitUntil { FcmService.chatView.value == null })
        push("kind" to "1", "title" to "رابین", "body" to "پیام سوم", "fromof" to "5")
        assertEquals("پیام سوم", notifications.allNotifications.single().text())
    }

    @Test
    fun notificationPushNotifiesAndOpensTheInbox() {
        ChatScreens.signInWithPackage("008170055")
        push("kind" to "2", "title" to "اطلاعیه", "body" to "برنامه تازه", "notif_id" to "7")
        val posted = notifications.allNotifications.single()
        assertEquals("channel.notifications", posted.channelId)
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(DashboardActivity::class.java.name, tap.component!!.className)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java, tap).setup().get()
        check(waitUntil {
            dashboard.supportFragmentManager.findFragmentById(R.id.drawerContentContainer) is InboxFragment
        })
    }
}
