/*
 * Drives the chat screen under Robolectric against the in-process test backend. Each test signs a
 * user in with a paid package through ChatScreens.signInWithPackage, opens ChatActivity, acts on
 * its views, and then checks two things: the adapter's MessageEntity rows, and what
 * TestBackend.backend recorded in its requests, messages and files. Backend collections are only
 * read inside synchronized(TestBackend.backend), because the app's requests land on other threads
 * while the test waits with waitUntil. Tests that open a chat end with ChatScreens.close, so the
 * activity's teardown work runs before the next test. The private text extension reads JSON fields
 * as strings and gives an empty string for keys that are missing or JSON null.
 */
package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.exifinterface.media.ExifInterface
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.activities.ChatAdapter
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.components.SinaraiListPage

/** J17: chat with the Robin, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class ChatTest : AppTest() {

    @Test
    fun chatCardOpensChatThatSendsTextPictureAndVoice() {
        val app = RuntimeEnvironment.getApplication()
        // These permissions are granted before any chat opens, so the camera and voice steps below
        // find them already held.
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
        )
        // The package manager reports a microphone before the chat opens, for the voice-recording
        // steps below.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true)
        val user = ChatScreens.signInWithPackage("008170011")

        // The dashboard's chat card opens the chat with the active package; the toolbar shows the Robin.
        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // Waits for the dashboard to put the loaded package into its own intent's active_pack
        // extra before the chat card is clicked.
        check(waitUntil { dashboard.intent.getSerializableExtra("active_pack") != null })
        dashboard.findViewById<View>(R.id.manaChatWithRobin).performClick()
        val opened = shadowOf(dashboard).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, opened.component!!.className)
        // The intent the card started, popped by nextStartedActivity, builds the chat, so
        // ChatActivity receives the same extras the dashboard gave it.
        val controller = Robolectric.buildActivity(ChatActivity::class.java, opened).setup()
        val chat = controller.get()
        // The Robin's id is read from the last request the backend recorded for this user, under
        // parentID.rabin.ID. The toolbar description must contain it.
        val robin = synchronized(TestBackend.backend) {
            TestBackend.backend.requests.last { it.text("userID") == user.id }
                .getAsJsonObject("parentID").getAsJsonObject("rabin")
        }
        assertTrue(chat.findViewById<TextView>(R.id.toolbarProfileDesc).text.contains(robin.text("ID")))
        val field = chat.findViewById<EditText>(R.id.messageField)
        check(waitUntil { field.isEnabled })

        // Text.
        field.setText("سلام، وقت بخیر")
        chat.findViewById<View>(R.id.send).performClick()
        // The row is in the adapter at index 0, the newest, right after the click and before the
        // server has it. The next line then waits for the backend to record the same text.
        assertEquals("سلام، وقت بخیر", ChatScreens.messages(chat)[0].body)
        check(waitUntil { ChatScreens.serverMessage(user, "سلام، وقت بخیر") != null })
        assertEquals("", field.text.toString())
        assertEquals("سلام، وقت بخیر", ChatScreens.rowText(chat, 0))

        // A picture from the camera: compressed, its EXIF rotation applied, sent as type 3.
        val camera = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.camera"
                name = "com.example.camera.Capture"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.camera" }
            }
        }
        // An activity is registered for ACTION_IMAGE_CAPTURE so the camera button finds a handler
        // to start for a result.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
        chat.findViewById<View>(R.id.camera).performClick()
        val capture = shadowOf(chat).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        @Suppress("DEPRECATION")
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The photo must be written where the chat expects it: the external Pictures directory,
        // under the last path segment of the EXTRA_OUTPUT uri.
        val photo = File(chat.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
        // The camera app writes a 40×20 photo taken with the phone turned (EXIF: rotate 90°).
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        ExifInterface(photo).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        // The result carries an empty intent, so the chat has to read the photo from the output
        // file it named, not from the result data.
        shadowOf(chat).receiveResult(capture, Activity.RESULT_OK, Intent())
        check(waitUntil { ChatScreens.serverAttachment(user, 3) != null })
        val picture = ChatScreens.serverAttachment(user, 3)!!
        val uploaded = synchronized(TestBackend.backend) {
            // Uploaded bytes are keyed in backend.files by the message's links.file value.
            TestBackend.backend.files[picture.getAsJsonObject("links").text("file")]!!
        }
        val image = ImageIO.read(ByteArrayInputStream(uploaded))
        // 40×20 pixels with a 90° EXIF rotation come out turned a quarter turn, so the width and
        // height swap to 20×40.
        assertEquals(20 to 40, image.width to image.height)
        assertEquals(3, ChatScreens.messages(chat)[0].fileType)
        // The local row keeps the path of the camera's own file, while the server received the
        // processed copy.
        assertEquals(photo.path, ChatScreens.messages(chat)[0].file)

        // A voice clip: hold to record, lift, then send from the recording screen (type 2 with duration).
        val mic = chat.findViewById<View>(R.id.recordVoice)
        val recordScreen = chat.findViewById<View>(R.id.recordScreen)
        val actions = chat.findViewById<View>(R.id.actionsArea)
        // A down, 500 ms of looper time, then a move: after this the recording screen shows and
        // the actions area is hidden.
        ChatScreens.touch(mic, MotionEvent.ACTION_DOWN)
        idleFor(500)
        ChatScreens.touch(mic, MotionEvent.ACTION_MOVE)
        assertEquals(View.VISIBLE, recordScreen.visibility)
        assertEquals(View.GONE, actions.visibility)
        val voice = ChatScreens.voiceFiles(chat).single()
        // Robolectric's recorder writes nothing, so the test fills the single temp-voice- file
        // with 2048 bytes and registers a 2500 ms duration for its path.
        voice.writeBytes(ByteArray(2048) { it.toByte() })
        ShadowMediaMetadataRetriever.addMetadata(voice.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2500")
        idleFor(2500)
        // Lifting the finger brings the actions back but leaves the recording screen up until
        // rsSend is tapped.
        ChatScreens.touch(mic, MotionEvent.ACTION_UP)
        assertEquals(View.VISIBLE, actions.visibility)
        chat.findViewById<View>(R.id.rsSend).performClick()
        assertEquals(View.GONE, recordScreen.visibility)
        check(waitUntil { ChatScreens.serverAttachment(user, 2) != null })
        val clip = ChatScreens.serverAttachment(user, 2)!!.getAsJsonObject("links")
        // The duration sent is the 2500 ms registered as metadata, and the stored file's size is
        // the 2048 bytes written.
        assertEquals(2500L, clip.getAsJsonObject("fileinfo").get("duration").asLong)
        assertEquals(2048, synchronized(TestBackend.backend) { TestBackend.backend.files[clip.text("file")]!!.size })
        assertEquals(2, ChatScreens.messages(chat)[0].fileType)
        // Dragging the clip's bar before it ever played only moves the bar.
        val bar = ChatScreens.layOut(chat).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<SeekBar>(R.id.seekBar)
        // The listener is driven directly through the shadow: start, a user change to 500, then
        // stop. No assertion follows, so the step passes as long as none of these calls throws.
        shadowOf(bar).onSeekBarChangeListener.run { onStartTrackingTouch(bar); onProgressChanged(bar, 500, true); onStopTrackingTouch(bar) }

        // A second clip started later is not cut by the first clip's 60-second stop; it can be discarded.
        ChatScreens.touch(mic, MotionEvent.ACTION_DOWN)
        idleFor(500)
        ChatScreens.touch(mic, MotionEvent.ACTION_MOVE)
        // Counting from the first clip's down, 500 + 2500 + 500 + 58,000 = 61,500 ms have passed.
        // A 60-second stop left over from the first clip would already have fired, yet the actions
        // stay hidden, so the second recording is still running.
        idleFor(58_000)
        assertEquals(View.GONE, actions.visibility)
        ChatScreens.touch(mic, MotionEvent.ACTION_UP)
        // The second clip's file is the only temp-voice- file other than the first. Tapping
        // rsLeave must delete it.
        val second = (ChatScreens.voiceFiles(chat) - voice).single()
        chat.findViewById<View>(R.id.rsLeave).performClick()
        assertEquals(View.GONE, recordScreen.visibility)
        assertFalse(second.exists())

        ChatScreens.settle()
        // Three messages reach the server and show as three rows: the text, the picture and the
        // first clip. The discarded clip adds nothing.
        assertEquals(3, synchronized(TestBackend.backend) {
            TestBackend.backend.messages.count { it.text("sender") == user.id }
        })
        assertEquals(3, ChatScreens.messages(chat).size)
        ChatScreens.close(controller)
    }

    /** The attach button's picker: a picture goes as a compressed picture (the user's file kept), another file as a document. */
    @Test
    fun attachedPictureGoesAsAPictureAndOtherFilesAsDocuments() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val user = ChatScreens.signInWithPackage("008170044")
        val picker = ResolveInfo().apply {
            activityInfo = ActivityInfo().apply {
                packageName = "com.example.files"
                name = "com.example.files.Pick"
                applicationInfo = ApplicationInfo().apply { packageName = "com.example.files" }
            }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), picker)
        val controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val chat = controller.get()
        val photo = File(app.filesDir, "holiday.jpg")
        ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        val original = photo.readBytes()
        // Four bytes of non-image content; this file must arrive as a type 1 attachment of exactly
        // 4 bytes.
        val report = File(app.filesDir, "report.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70)) }

        for (file in listOf(photo, report)) {
            chat.findViewById<View>(R.id.attachment).performClick()
            val pick = shadowOf(chat).nextStartedActivityForResult.intent
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        // The picture must arrive as type 3 and the other file as type 1. Both lookups must
        // succeed before the checks go on.
        check(waitUntil { ChatScreens.serverAttachment(user, 3) != null && ChatScreens.serverAttachment(user, 1) != null })
        val document = ChatScreens.serverAttachment(user, 1)!!.getAsJsonObject("links").text("file")
        assertEquals(4, synchronized(TestBackend.backend) { TestBackend.backend.files[document]!!.size })
        // The user's photo is unchanged byte for byte, so the compression worked on a copy.
        assertTrue(original.contentEquals(photo.readBytes()))
        ChatScreens.close(controller)
    }

    @Test
    fun robinReplyComesByPollingOnceInOrderAndOwnMessageGetsServerIdAndDeletes() {
        val user = ChatScreens.signInWithPackage("008170022")
        val backend = TestBackend.backend
        val dao = Repository.instance.application.database.messagesDao()

        // A first chat, still empty. A sent message shows at once under a temporary negative id,
        // which the server's id then replaces.
        val first = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val field = first.get().findViewById<EditText>(R.id.messageField)
        check(waitUntil { field.isEnabled })
        field.setText("سلام")
        first.get().findViewById<View>(R.id.send).performClick()
        // The only row shows at once; its id is negative until the server answers.
        val sent = ChatScreens.messages(first.get()).single()
        assertEquals("سلام", sent.body)
        assertTrue(sent.id < 0)
        check(waitUntil { ChatScreens.serverMessage(user, "سلام") != null })
        val mine = ChatScreens.serverMessage(user, "سلام")!!.text("ID").toLong()
        // `sent` is the entity the adapter holds, so waiting on its id shows that the same object
        // gets the server's id in place.
        check(waitUntil { sent.id == mine })

        // The Robin's reply arrives by polling every 3 s; the poll's copy of the sent message adds nothing.
        val a = backend.seedReply(user.id, "سلام، بفرمایید").text("ID").toLong()
        // Right after seeding, settling without advancing the looper clock shows no poll has run
        // yet, so only the own message is listed.
        ChatScreens.settle()
        assertEquals(listOf(mine), ChatScreens.messages(first.get()).map { it.id })
        // One 3-second poll period brings the reply to the top of the list. Room then holds both
        // messages newest first, read through getDescBefore with an id above any real one and a
        // limit of 50.
        idleFor(3_000)
        check(waitUntil { ChatScreens.messages(first.get()).firstOrNull()?.id == a })
        check(waitUntil { dao.getDescBefore(Long.MAX_VALUE, 50).map { it.id } == listOf(a, mine) })
        // A second poll period returns the same messages again, and the list must stay [a, mine]
        // with no duplicates.
        idleFor(3_000)
        ChatScreens.settle()
        assertEquals(listOf(a, mine), ChatScreens.messages(first.get()).map { it.id })
        assertEquals("سلام، بفرمایید", ChatScreens.rowText(first.get(), 0))
        ChatScreens.close(first)

        // The next visit merges Room's copies with the server's newer page: each message once, newest first.
        val b = backend.seedReply(user.id, "پیام تازه").text("ID").toLong()
        val controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val chat = controller.get()
        check(waitUntil { ChatScreens.messages(chat).map { it.id } == listOf(b, a, mine) })
        ChatScreens.settle()
        assertEquals(listOf(b, a, mine), ChatScreens.messages(chat).map { it.id })

        // Tapping an own message offers delete, which reaches the server.
        ChatScreens.layOut(chat).findViewHolderForItemId(mine).itemView.performClick()
        shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).clickOnItem(1)
        // The row leaves the list at once; the server and Room lose it afterwards.
        assertEquals(listOf(b, a), ChatScreens.messages(chat).map { it.id })
        check(waitUntil { ChatScreens.serverMessage(user, "سلام") == null })
        check(waitUntil { dao.getDescBefore(Long.MAX_VALUE, 50).none { it.id == mine } })
        ChatScreens.close(controller)
    }

    @Test
    fun pullLoadsOlderPagesFromRoomThenServerUntilTheEnd() {
        val user = ChatScreens.signInWithPackage("008170033")
        // Seeds 35 replies, which come back on screen newest first, the reverse of this list.
        val ids = (1..35).map { TestBackend.backend.seedReply(user.id, "پیام $it").text("ID").toLong() }
        val controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        val chat = controller.get()
        check(waitUntil { ChatScreens.messages(chat).size >= 10 })
        val swipe = chat.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        var pulls = 0
        // At most four pulls. After each one the test waits until either the swipe is disabled,
        // meaning no older page is left, or more rows have arrived.
        while (swipe.isEnabled && pulls < 4) {
            val before = ChatScreens.messages(chat).size
            swipe.pull()
            pulls++
            waitUntil { !swipe.isEnabled || ChatScreens.messages(chat).size > before }
        }
        // In the end all 35 messages are shown once, in newest-first order, and pulling has been
        // switched off.
        assertEquals(ids.reversed(), ChatScreens.messages(chat).map { it.id })
        assertFalse(swipe.isEnabled)
        ChatScreens.close(controller)
    }
}

/** Steps the chat and push tests share. */
object ChatScreens {

    /** A signed-in user with a valid profile whose service request the test marks paid (an active package). */
    fun signInWithPackage(codeStart: String): User {
        // The Room table outlives a test in this sandbox: start each chat empty.
        Repository.instance.application.database.messagesDao().clear()
        // Sign-in uses a national code built from codeStart, so each test gets its own user and
        // its own backend records.
        val user = signIn(UserScreens.nationalCode(codeStart))
        // A package with only an ID is parsed with Gson and bought with no demand. The user's last
        // backend request is then marked paid.
        val pack = Gson().fromJson("""{"ID":"p111"}""", NeoPackage::class.java)
        Repository.instance.purchase(null, pack).await()
        synchronized(TestBackend.backend) {
            TestBackend.backend.requests.last { it.text("userID") == user.id }.addProperty("paid", true)
        }
        return user
    }

    /** Closes a chat and lets what it posts on closing (the open-chat holder cleared) run. */
    fun close(chat: ActivityController<ChatActivity>) {
        // Runs the lifecycle in order, pause, stop, destroy, and then idles the looper so work
        // posted during teardown runs within this test.
        chat.pause().stop().destroy()
        idle()
    }

    /** Gives requests and Room writes in flight time to land (the looper clock held). */
    fun settle() {
        // The condition never holds, so waitUntil waits out the allowance of 1 it is given, and
        // its result is ignored.
        waitUntil(1) { false }
    }

    /**
     * filterIsInstance drops any adapter items that are not messages, so indexes count messages
     * only.
     */
    fun messages(chat: ChatActivity): List<MessageEntity> =
        (chat.findViewById<SinaraiListPage>(R.id.chatsListPage).recyclerView.adapter as ChatAdapter)
            .items.filterIsInstance<MessageEntity>()

    /** The body shown by the list's row at [position] (0 is the newest, at the bottom). */
    fun rowText(chat: ChatActivity, position: Int): String =
        layOut(chat).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(R.id.body).text.toString()

    /** The chat's list after a layout pass, so its rows match the adapter. */
    fun layOut(chat: ChatActivity): RecyclerView {
        val list = chat.findViewById<SinaraiListPage>(R.id.chatsListPage).recyclerView
        // Robolectric draws no frame here, so without this explicit 480×800 measure and layout,
        // lookups of view holders by position or id can find none.
        list.measure(
            View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY)
        )
        list.layout(0, 0, 480, 800)
        return list
    }

    fun serverMessage(user: User, text: String): JsonObject? = synchronized(TestBackend.backend) {
        // The backend stores the text under the key "messge". lastOrNull returns the newest match,
        // and null once the message is deleted.
        TestBackend.backend.messages.lastOrNull { it.text("sender") == user.id && it.text("messge") == text }
    }

    fun serverAttachment(user: User, type: Int): JsonObject? = synchronized(TestBackend.backend) {
        // Only messages whose links value is a JSON object count as attachments. Their
        // fileinfo.type is compared with the requested type: 1, 2 or 3 in these tests.
        TestBackend.backend.messages.lastOrNull {
            it.text("sender") == user.id && it.get("links").isJsonObject &&
                it.getAsJsonObject("links").getAsJsonObject("fileinfo").get("type").asInt == type
        }
    }

    /** The recordings' files (the recorder writes to them; Robolectric's recorder writes nothing). */
    fun voiceFiles(chat: ChatActivity): List<File> =
        chat.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!.listFiles()!!
            .filter { it.name.startsWith("temp-voice-") }

    fun touch(view: View, action: Int) {
        // Down time and event time are both now, and the touch lands at (5, 5) in the view with no
        // meta state.
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0))
    }
}

/**
 * A missing key or JSON null gives an empty string; any other value is read with asString.
 */
private fun JsonObject.text(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
