/*
 * Robolectric tests that drive AddRequestActivity from the category grid to a package's info page,
 * and then into payment through a browser chooser, with the payment outcome arriving back as new
 * intents to the same activity. The second test checks how the category tree fills the grid and
 * how nested categories render. Every step polls with waitFor, because fragments and list rows
 * appear only after the backend answers on other threads. The helpers read whichever fragment
 * currently sits in fragmentContainer and list its RecyclerView's laid-out children. The backend's
 * request list is shared with server threads, so the test touches it only inside
 * synchronized(TestBackend.backend).
 */
package org.velnovik.sinarai.mana

import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.dialog.ActivityChooserDialog
import org.velnovik.sinarai.mana.ui.activities.AddRequestActivity
import org.velnovik.sinarai.mana.ui.fragments.PackageChooserFragment
import org.velnovik.sinarai.mana.ui.fragments.PackageInfoFragment
import org.velnovik.sinarai.mana.ui.fragments.ServiceChooserFragment

/** J12: request a service, from the category grid to the payment page and back. */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest : AppTest() {

    @Test
    fun categoryToPaymentPageThenFailedUntilPaid() {
        // Each test signs in with a national code of its own, because the backend keeps its users
        // for the whole sandbox.
        val user = signIn("6061000332")
        // Two browsers: the payment page opens through the chooser.
        val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        // Registering two activities for http VIEW intents makes the payment URL resolve to more
        // than one app, so the chooser dialog appears and later shows exactly two rows.
        for (name in listOf("org.example.browser", "org.example.other")) {
            val browser = ComponentName(name, "$name.Browser")
            packageManager.addActivityIfNotPresent(browser)
            packageManager.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
            })
        }

        // setup() takes the activity through create, start and resume, so the first fragment can
        // load at once.
        val controller = Robolectric.buildActivity(AddRequestActivity::class.java).setup()
        val activity = controller.get()
        // waitFor keeps polling while the lambda returns null, so the safe cast waits for the
        // category fragment to be attached.
        waitFor { activity.content() as? ServiceChooserFragment }
        box(activity, "خدمات تغذیه").performClick()

        val chooser = waitFor { activity.content() as? PackageChooserFragment }
        // The toolbar title is the packages format string filled with the chosen category's name.
        assertEquals(activity.getString(R.string._packagesOf, "خدمات تغذیه"), activity.title())
        // firstOrNull stays null until the card with this title is bound, which keeps waitFor
        // polling.
        val card = waitFor { rows(chooser).firstOrNull { it.text(R.id.title) == "بسته سالانه دیابت ویژه" } }
        card.findViewById<View>(R.id.purchase).performClick()

        // idleFor(50) gives the info page time to bind its title, price and VIP image before they
        // are read.
        val info = waitFor { activity.content() as? PackageInfoFragment }.requireView()
        idleFor(50)
        assertEquals("بسته سالانه دیابت ویژه", info.text(R.id.title))
        // contains rather than equals, because the price field may hold text around the grouped
        // digits.
        assertTrue(info.text(R.id.packagePrice).contains("4,500,000"))
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.vipImageView).visibility)
        // Advice dials the category's advisor.
        info.findViewById<View>(R.id.adviceButton).performClick()
        // nextStartedActivity removes the intent from the shadow's queue, so the call after the
        // chooser pick returns the browser intent and not this dial intent.
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:02188001011", dial.dataString)
        info.findViewById<View>(R.id.purchaseButton).performClick()

        // addrequest answers the payment URL; the user picks a browser and it opens there.
        val pick = waitFor { ShadowDialog.getLatestDialog() as? ActivityChooserDialog }
        // takeIf holds off until both registered browsers are laid out as rows; tapping row 0 then
        // picks the first of them.
        val apps = waitFor { find<RecyclerView>(pick.window!!.decorView)?.takeIf { it.childCount == 2 } }
        apps.getChildAt(0).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The backend stores requests from all tests, so the last one carrying this user's id is
        // the one this purchase created.
        val stored = synchronized(TestBackend.backend) {
            TestBackend.backend.requests.last { it.get("userID").asString == user.id }
        }
        // The request must name package p112 and carry an empty description.
        assertEquals("p112", stored.getAsJsonObject("package").get("ID").asString)
        assertEquals("", stored.get("des").asString)
        // The browser is sent to the backend's pay page for the stored request's ID.
        assertEquals("${TestBackend.backend.url()}/pay/${stored.get("ID").asString}", view.dataString)

        // The billing stand-in answers unpaid; its link back brings the result to this screen.
        val back = Regex("href=\"([^\"]+)\"").find(URL(view.dataString).readText())!!.groupValues[1]
        // A browser opens an intent: link as browsable.
        val unpaid = Intent.parseUri(back, Intent.URI_INTENT_SCHEME).addCategory(Intent.CATEGORY_BROWSABLE)
        // With the browsable category added, the test checks that only AddRequestActivity would
        // accept the link the page sends back.
        val receivers = RuntimeEnvironment.getApplication().packageManager.queryIntentActivities(unpaid, 0)
        assertEquals(listOf(AddRequestActivity::class.java.name), receivers.map { it.activityInfo.name })
        // newIntent hands the link to the running activity instead of starting a fresh one, so the
        // dialog appears on this screen.
        controller.newIntent(unpaid)
        // Without a success status the activity reports failure and stays open.
        assertEquals(activity.getString(R.string.packagePurchaseFailed), answer(DialogInterface.BUTTON_POSITIVE))
        assertFalse(activity.isFinishing)

        // Paid (only a test pays): the screen closes with OK.
        synchronized(TestBackend.backend) { stored.addProperty("paid", true) }
        // The same return link, this time with the success status extra and with the request
        // already marked paid.
        controller.newIntent(Intent(unpaid).putExtra("status", PackageInfoFragment.PURCHASE_STATUS_SUCCESS))
        assertEquals(activity.getString(R.string.packagePurchasedSuccessfully), answer(DialogInterface.BUTTON_POSITIVE))
        // On success the activity sets RESULT_OK for its caller and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /**
     * Only the sub-categories of the top-level categories fill the grid, each with its pictogram; a
     * category with children shows its HTML description, on the host setting, and then its children.
     */
    @Test
    fun subCategoriesAreFlattenedAndNestedOnesShowTheirDescription() {
        signIn("6061000448")
        val activity = Robolectric.buildActivity(AddRequestActivity::class.java).setup().get()
        val top = waitFor { activity.content() as? ServiceChooserFragment }
        val names = waitFor { titles(top).takeIf { it.isNotEmpty() } }
        // The grid lists only the children of top-level categories, in this order.
        assertEquals(listOf("خدمات تغذیه", "بخش قلب", "خدمات پرستاری در منزل", "فیزیوتراپی"), names)
        val heart = box(activity, "بخش قلب").findViewById<ImageView>(R.id.imageView).drawable
        // createdFromResId tells which drawable resource the image was made from, so the pictogram
        // is checked by resource and not by pixels.
        assertEquals(R.drawable.picto_heart, shadowOf(heart).createdFromResId)
        assertEquals(activity.getString(R.string.selectServiceCategory), activity.title())

        box(activity, "فیزیوتراپی").performClick()
        // The identity check waits for a new ServiceChooserFragment instance to replace the
        // top-level one.
        val nested = waitFor { (activity.content() as? ServiceChooserFragment)?.takeIf { it !== top } }
        assertEquals(activity.getString(R.string._serviceSubcat, "فیزیوتراپی"), activity.title())
        // The two rows are the description WebView first, then the single child category.
        val rows = waitFor { rows(nested).takeIf { it.size == 2 } }
        val page = shadowOf(find<WebView>(rows[0])!!)
        // The HTML is loaded with Repository.HOST as its base URL, so relative links resolve
        // against the host.
        assertEquals(Repository.HOST, page.lastLoadDataWithBaseURL.baseUrl)
        assertTrue(page.lastLoadDataWithBaseURL.data.contains("<p>توانبخشی زیر نظر درمانگر، در منزل.</p>"))
        assertEquals("فیزیوتراپی در منزل", rows[1].text(R.id.title))
        val picto = rows[1].findViewById<ImageView>(R.id.imageView).drawable
        assertEquals(R.drawable.picto_phiziotraphy, shadowOf(picto).createdFromResId)

        rows[1].performClick()
        val packages = waitFor { activity.content() as? PackageChooserFragment }
        // Choosing a leaf category leads to its packages, here a single one.
        assertEquals(listOf("ده جلسه فیزیوتراپی"), waitFor { titles(packages).takeIf { it.isNotEmpty() } })
    }

    /**
     * The fragment currently shown in the activity's container, or null while it is still being
     * replaced.
     */
    private fun FragmentActivity.content(): Fragment? = supportFragmentManager.findFragmentById(R.id.fragmentContainer)

    /**
     * Reads the custom toolbar's title view, since the activity's own title is not what is shown.
     */
    private fun Activity.title() = findViewById<remi.lib.support.widget.RemiToolbar>(R.id.toolbar).titleTextView.text.toString()

    /**
     * Polls until a row whose title text equals name is bound; it fails with a null fragment if
     * none is attached.
     */
    private fun box(activity: FragmentActivity, name: String): View =
        waitFor { rows(activity.content()!!).firstOrNull { it.findViewById<TextView>(R.id.title)?.text?.toString() == name } }

    /** Taps the dialog's button and returns the message it showed. */
    private fun answer(button: Int): String {
        // Idling first lets the dialog show; idling after the click lets its button handler run
        // before the caller asserts.
        idleFor(50)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        dialog.getButton(button).performClick()
        idleFor(50)
        return message
    }

    /**
     * Each call idles 50 ms first so the adapter has bound its rows; with no RecyclerView yet it
     * returns an empty list, which keeps callers polling.
     */
    private fun rows(fragment: Fragment): List<View> {
        idleFor(50)
        val list = find<RecyclerView>(fragment.requireView()) ?: return emptyList()
        // Only laid-out children are returned, so rows scrolled out of view are not included.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Rows without a title view, such as the description WebView, are skipped.
     */
    private fun titles(fragment: Fragment) = rows(fragment).mapNotNull { it.findViewById<TextView>(R.id.title)?.text?.toString() }
}
