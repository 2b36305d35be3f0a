/*
 * Checks the dashboard's medical lists against a test backend: documents with an attached file,
 * daily programs, prescriptions with a download, and that each list shows its empty state when
 * replies carry code 201 in place of 100. Each test signs in, seeds records on the backend or
 * through the repository, builds the dashboard and taps an item, then polls with waitFor until the
 * fragment in the drawer content container has its rows. answering swaps the backend's /api/v1
 * handling for a handler that rewrites the error code of chosen operators, and removes it
 * afterwards. The top-level helpers content, find and text are used by other test files as well.
 */
package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.net.URL
import java.net.URLDecoder
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.velnovik.sinarai.backend.Backend
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import org.velnovik.sinarai.common.ui.fragments.BaseListFragment
import org.velnovik.sinarai.common.ui.fragments.CommentsFragment
import org.velnovik.sinarai.common.ui.fragments.FilTextCreatorFragment
import org.velnovik.sinarai.common.ui.fragments.ManaMedicInfoFragment
import org.velnovik.sinarai.common.ui.fragments.PrescriptionsFragment
import org.velnovik.sinarai.common.ui.fragments.ProgramInfoFragment
import org.velnovik.sinarai.common.ui.fragments.ProgramsFragment
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.widget.RemiToolbar
import remi.lib.support.widget.StatefulLayout

/** J13 medical documents, J14 daily programs, J15 prescriptions, and the error-100 gate of their lists. */
@RunWith(RobolectricTestRunner::class)
class MedicalTest : AppTest() {

    /**
     * A getter, so each use reads TestBackend's current backend.
     */
    private val backend get() = TestBackend.backend

    /** J13: the list shows a stored document; "+" adds a text with a file, which the server keeps. */
    @Test
    fun documentsListShowsStoredOneAndAddsOneWithAFile() {
        signIn("0077000013")
        // Stored before the dashboard opens, so the first load must show it; await waits for the
        // call to finish.
        Repository.instance.addMedicalDocument("نتیجه آزمایش قند خون").await()

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.medicDocuments).performClick()
        // Polls until the documents fragment's list has exactly the one stored row.
        val list = waitFor { dashboard.content<ManaMedicInfoFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount == 1 } }
        assertEquals("نتیجه آزمایش قند خون", list.getChildAt(0).text(R.id.description))
        assertEquals(dashboard.getString(R.string.statusUnchecked), list.getChildAt(0).text(R.id.status))

        dashboard.toolbarMenu().performClick()
        val creator = waitFor { dashboard.content<FilTextCreatorFragment>()?.view }
        // The leading and trailing spaces are typed on purpose, since the stored text is checked
        // trimmed.
        creator.findViewById<TextInputLayout>(R.id.textLayout).editText!!.setText("  عکس رادیولوژی قفسه سینه ")
        // A file picker answers the chooser with a file of its own.
        val picked = File(dashboard.cacheDir, "xray.pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70, 1, 2, 3)) }
        // Registering an activity for GET_CONTENT of any type lets the shadow package manager
        // resolve the attach button's intent.
        val picker = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.example.files"; name = "Picker" } }
        @Suppress("DEPRECATION")
        shadowOf(dashboard.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_GET_CONTENT).setType("*/*"), picker)
        creator.findViewById<View>(R.id.attachButton).performClick()
        val pick = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answers the request with the file's URI, as if the picker had chosen it.
        shadowOf(dashboard).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        idleFor(50)
        assertEquals("xray.pdf", creator.text(R.id.attachmentName))

        // The same toolbar view now submits the form.
        dashboard.toolbarMenu().performClick()
        val rows = waitFor { dashboard.content<ManaMedicInfoFragment>()?.view?.findViewById<RecyclerView>(R.id.recycler_view)?.takeIf { it.childCount == 2 } }
        assertEquals("مدرک ثبت شد", ShadowToast.getTextOfLatestToast())
        // Locked because the backend's server threads add to documents and files.
        val stored = synchronized(backend) { backend.documents.last() }
        assertEquals("عکس رادیولوژی قفسه سینه", stored.get("datainfo").asString)
        // The upload's key in the backend's file map; it must hold the picked bytes, and it is the
        // path the download asks for.
        val link = stored.getAsJsonObject("more").get("link").asString
        assertArrayEquals(picked.readBytes(), synchronized(backend) { backend.files[link] })
        assertEquals("عکس رادیولوژی قفسه سینه", rows.getChildAt(1).text(R.id.description))
        assertEquals("xray.pdf", rows.getChildAt(1).text(R.id.attachmentName))

        // Its file downloads from where the server keeps it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Storage permissions were granted just before this tap; the queued URL is then read from
        // DownloadManager's shadow.
        rows.getChildAt(1).findViewById<View>(R.id.downloadButton).performClick()
        assertEquals("${backend.url()}/$link", lastDownload(dashboard))
    }

    /** J14: the dashboard card lists today's programs; a tap shows the program's HTML message. */
    @Test
    fun programsListTodaysProgramsAndOpenOne() {
        val user = signIn("0077000021")
        // Seeded with 0; the other program, seeded with 1, must not appear in today's list.
        val walk = backend.seedProgram(user.id!!, "پیاده‌روی صبحگاهی", "<p>سی دقیقه <b>پیاده‌روی</b> آرام</p>", 0)
        backend.seedProgram(user.id!!, "نرمش کششی", "<p>انجام شد</p>", 1)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idleFor(50)
        dashboard.findViewById<View>(R.id.manaDailyPrograms).performClick()
        val page = waitFor { dashboard.content<ProgramsFragment>()?.view?.findViewById<SinaraiListPage>(R.id.listPage) }
        // Waits for the first row, and the next line checks that only one came.
        val list = waitFor { page.recyclerView.takeIf { it.childCount > 0 } }
        assertEquals(1, list.childCount)
        assertEquals("پیاده‌روی صبحگاهی", list.getChildAt(0).text(R.id.title))
        assertEquals(dashboard.getString(R.string.statusUnchecked), list.getChildAt(0).text(R.id.status))

        list.getChildAt(0).performClick()
        val info = waitFor { dashboard.content<ProgramInfoFragment>()?.view }
        // The title uses the ID from the seeded program record.
        assertEquals(dashboard.getString(R.string._thProgram, walk.get("ID").asString), dashboard.findViewById<RemiToolbar>(R.id.toolbar).titleTextView.text.toString())
        // The WebView receives the HTML with its tags, unlike the list rows.
        val page2 = shadowOf(info.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL
        assertTrue(page2.data.contains("<p>سی دقیقه <b>پیاده‌روی</b> آرام</p>"))
        assertEquals("text/html", page2.mimeType)
    }

    /** J15: the list shows a stored prescription; a tap shows it, and its attachment downloads. */
    @Test
    fun prescriptionsListOpenAndDownload() {
        val user = signIn("0077000031")
        val content = byteArrayOf(1, 2, 3, 4, 5)
        // The file is put on the backend under the same path the prescription names, so the
        // download can fetch it.
        synchronized(backend) { backend.files["includes/uploads/7-metformin.pdf"] = content }
        val rx = backend.seedPrescription(user.id!!, "<p>دیابت</p>", "<p>روزی دو بار <b>متفورمین</b></p>", "includes/uploads/7-metformin.pdf")

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.prescriptions).performClick()
        val list = waitFor { dashboard.content<PrescriptionsFragment>()?.view?.let { find<RecyclerView>(it) }?.takeIf { it.childCount == 1 } }
        val row = list.getChildAt(0)
        // The list shows the text without tags, and trim drops the spaces around it.
        assertEquals("روزی دو بار متفورمین", row.text(R.id.description).trim())
        val doctor = rx.getAsJsonObject("doc")
        // Searches every text in the row for the doctor's name and family name joined by one
        // space.
        assertTrue(texts(row).contains("${doctor.get("name").asString} ${doctor.get("family").asString}"))
        // The path includes/uploads/7-metformin.pdf is shown as metformin.pdf.
        assertEquals("metformin.pdf", row.text(R.id.attachmentName))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.attachmentSection).visibility)
        // With its attachment, the prescription still serializes (as in a bundle).
        ObjectOutputStream(ByteArrayOutputStream()).writeObject((list.adapter as ConvenientArrayListAdapter).getItem(0))

        row.performClick()
        // Tapping the row shows its text in an alert dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("روزی دو بار متفورمین", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString().trim())
        dialog.dismiss()

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row.findViewById<View>(R.id.downloadButton).performClick()
        idleFor(50)
        assertEquals(dashboard.getString(R.string.toastDownloadingFile), ShadowToast.getTextOfLatestToast())
        val url = lastDownload(dashboard)
        assertEquals("${backend.url()}/includes/uploads/7-metformin.pdf", url)
        // Fetches the queued URL over HTTP and checks that it serves the stored bytes.
        assertArrayEquals(content, URL(url).readBytes())

        // The system reports the download done; the receiver in the manifest says so.
        dashboard.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        idleFor(50)
        assertEquals(dashboard.getString(R.string.toastFileDownloaded), ShadowToast.getTextOfLatestToast())
    }

    /** A list is shown only for error 100: another success code, records and all, shows the empty state. */
    @Test
    fun listsShowOnlyOnError100() {
        // A document, a program, a prescription and a survey are stored, so an empty list can only
        // come from the reply's error code.
        val user = signIn("0077000056")
        Repository.instance.addMedicalDocument("سند").await()
        backend.seedProgram(user.id!!, "برنامه", "<p>پیام</p>", 0)
        backend.seedPrescription(user.id!!, "خلاصه", "نسخه", null)
        backend.seedSurvey("<p>نظر شما؟</p>", linkedMapOf("a" to "الف"))

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idleFor(50)
        // Code 201 applies only to the four listed operators; replies to any other operator keep
        // their own code.
        answering(201, "information", "schedule", "prescription", "comment") {
            dashboard.findViewById<View>(R.id.medicDocuments).performClick()
            val root = waitFor { dashboard.content<ManaMedicInfoFragment>()?.view }
            assertEmpty(root.findViewById(R.id.stateful_layout), root.findViewById(R.id.recycler_view))

            // Uses dailyPrograms, a different dashboard item from the manaDailyPrograms card in
            // the programs test.
            dashboard.findViewById<View>(R.id.dailyPrograms).performClick()
            val page = waitFor { dashboard.content<ProgramsFragment>()?.view?.findViewById<SinaraiListPage>(R.id.listPage) }
            assertEmpty(page.statefulLayout, page.recyclerView)

            // Both screens are read as BaseListFragment, so one loop checks the stateful layout
            // and list of each.
            for ((item, screen) in listOf(R.id.prescriptions to PrescriptionsFragment::class.java, R.id.commenting to CommentsFragment::class.java)) {
                dashboard.findViewById<View>(item).performClick()
                // Keeps polling until the drawer shows the expected screen class with its view
                // created, then casts it.
                val fragment = waitFor { dashboard.content<Fragment>()?.takeIf { screen.isInstance(it) && it.view != null } as BaseListFragment? }
                assertEmpty(fragment.statefulLayout, find<RecyclerView>(fragment.requireView())!!)
            }
        }
    }

    /** The address of the last file handed to DownloadManager. */
    private fun lastDownload(activity: Activity): String {
        // requestCount - 1 is the index of the newest request queued on the shadow
        // DownloadManager.
        val downloads = shadowOf(activity.getSystemService(DownloadManager::class.java))
        return shadowOf(downloads.getRequest(downloads.requestCount - 1L)).uri.toString()
    }

    /** Waits until the server's reply has set the layout to EMPTY (it starts with no panel), then checks no row came. */
    private fun assertEmpty(stateful: StatefulLayout, list: RecyclerView) {
        val empty = stateful.findViewById<View>(remi.lib.support.R.id.panel_empty)
        // Polls until both the layout and its empty panel are visible; takeIf turns false into
        // null, so waitFor keeps going.
        waitFor { (stateful.visibility == View.VISIBLE && empty.visibility == View.VISIBLE).takeIf { it } }
        // A short extra idle, so rows from a late reply would be bound before the count.
        idleFor(50)
        // A null adapter counts as no rows.
        assertEquals(0, list.adapter?.itemCount ?: 0)
    }

    /**
     * Runs block while the stand-in's replies to operators carry error instead of 100 (a success code
     * that is not a clean one); the records in them are the stand-in's own.
     */
    private fun answering(error: Int, vararg operators: String, block: () -> Unit) {
        // Reads the backend's private HttpServer and api method by reflection, so the reply is
        // built by the backend itself and then altered.
        val server = Backend::class.java.getDeclaredField("server").apply { isAccessible = true }.get(backend) as HttpServer
        val api = Backend::class.java.getDeclaredMethod("api", String::class.java, ByteArray::class.java, String::class.java)
            .apply { isAccessible = true }
        // Requests under /api/v1 now reach this handler.
        server.createContext("/api/v1") { exchange ->
            val body = exchange.requestBody.readBytes()
            // Takes the value after the data= prefix in the form body, URL-decodes it as JSON and
            // reads its operator; a body without that field gives a null operator, which matches
            // nothing.
            val form = String(body).split("&").firstOrNull { it.startsWith("data=") }?.substring(5)
            val operator = form?.let { JsonParser.parseString(URLDecoder.decode(it, "UTF-8")).asJsonObject.get("operator").asString }
            // Builds the backend's own reply, records included, from the request's content type,
            // body and host.
            val reply = api.invoke(backend, exchange.requestHeaders.getFirst("Content-Type"), body, exchange.requestHeaders.getFirst("Host")) as JsonObject
            if (operator in operators) reply.addProperty("error", error)
            val out = reply.toString().toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
            // Sent as HTTP 200 with a length equal to the JSON's byte count; only the error field
            // differs from the backend's reply.
            exchange.sendResponseHeaders(200, out.size.toLong())
            exchange.responseBody.use { it.write(out) }
        }
        try {
            block()
        } finally {
            // Runs even when an assertion in block fails, so later requests get the backend's
            // usual replies.
            server.removeContext("/api/v1")
        }
    }

    /** The toolbar's own item: "+" on the documents list, the tick on the form. */
    private fun DashboardActivity.toolbarMenu(): View = findViewById<RemiToolbar>(R.id.toolbar).findViewById(0)

    /**
     * Collects the text of every TextView under root, depth-first in child order.
     */
    private fun texts(root: View): List<String> =
        if (root is TextView) listOf(root.text.toString())
        else if (root is android.view.ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else emptyList()
}

// ---- shared by the tests of the dashboard's lists and of the request screens ----

/** The screen the dashboard's drawer shows. */
inline fun <reified T : Fragment> FragmentActivity.content(): T? =
    supportFragmentManager.findFragmentById(R.id.drawerContentContainer) as? T

/** The first view of the type in the tree under root. */
fun <T : View> find(root: View, type: Class<T>): T? {
    // Checks root itself first, so a root of the given type is returned; otherwise the first match
    // is found depth-first in child order, or null if there is none.
    if (type.isInstance(root)) return type.cast(root)
    if (root is android.view.ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
    return null
}

/**
 * Reified form of find that passes T's class.
 */
inline fun <reified T : View> find(root: View): T? = find(root, T::class.java)

/**
 * Throws if no TextView with that id is found under the view.
 */
fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
