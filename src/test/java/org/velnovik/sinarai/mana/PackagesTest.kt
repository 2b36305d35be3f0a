/*
 * Drives the health-care and home-care package screens of the dashboard under Robolectric, against
 * the test backend. Each test signs in and creates package requests through Repository the way the
 * app does. It then sets each request's paid flag directly in TestBackend's records, before the
 * list that should show it is loaded. The screen is opened by clicking a dashboard item, and the
 * lists are read through titles and rows, which see only the rows the RecyclerView has laid out.
 * The tests assert tab visibility, list contents and the review fields.
 */
package org.velnovik.sinarai.mana

import android.app.Activity
import android.view.View
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.velnovik.sinarai.common.service.NeoPackage
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import org.velnovik.sinarai.common.ui.fragments.PackageReviewFragment
import org.velnovik.sinarai.mana.ui.activities.AddRequestActivity
import org.velnovik.sinarai.mana.ui.fragments.ManaPackagesFragment
import remi.lib.support.widget.RemiToolbar

/** J11: my packages, health-care and home-care, both tabs, and the package review. */
@RunWith(RobolectricTestRunner::class)
class PackagesTest : AppTest() {

    /** Health-care list from the drawer: active and all tabs, the review, and "+" whose OK reloads. */
    @Test
    fun healthCarePackagesShowStoredRequestsAndReview() {
        signIn("6061000111")
        // The catalogue is read once, so the package ids used below all come from the backend's
        // current demands.
        val packs = catalogue()
        request(packs.getValue("p111"), paid = true)
        // Both requests are paid, yet the lists below expect a single title, so only one of the
        // two belongs under health-care.
        request(packs.getValue("p211"), paid = true)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.healthCarePackages).performClick()
        val fragment = waitFor { dashboard.content<ManaPackagesFragment>() }
        val root = fragment.requireView()
        val active = root.findViewById<SinaraiListPage>(R.id.activePackagesPage)
        val all = root.findViewById<SinaraiListPage>(R.id.allPackagesPage)
        // takeIf turns a still-empty list into null, so the wait does not end before the rows are
        // bound.
        assertEquals(listOf("بسته ماهانه دیابت"), waitFor { titles(active).takeIf { it.isNotEmpty() } })
        assertEquals(View.VISIBLE, active.visibility)

        // Tab 1 is the all-packages page; selecting it hides the active page, as the next
        // assertions show.
        root.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Gives the tab switch time on the main looper before visibility is read.
        idleFor(50)
        assertEquals(View.VISIBLE, all.visibility)
        assertEquals(View.GONE, active.visibility)
        assertEquals(listOf("بسته ماهانه دیابت"), titles(all))

        // "+" opens a new request; a package bought there comes back as OK and reloads the list.
        dashboard.findViewById<RemiToolbar>(R.id.toolbar).findViewById<View>(0).performClick()
        val started = shadowOf(dashboard).nextStartedActivityForResult
        assertEquals(AddRequestActivity::class.java.name, started.intent.component!!.className)
        // The new request is made by the test itself, and receiveResult then hands back RESULT_OK
        // as if AddRequestActivity had bought it, which makes the list reload.
        request(packs.getValue("p112"), paid = true)
        shadowOf(dashboard).receiveResult(started.intent, Activity.RESULT_OK, null)
        // The list is awaited until it holds two rows, since the reload after OK is not immediate.
        waitFor { titles(all).takeIf { it.size == 2 } }
        assertEquals(listOf("بسته ماهانه دیابت", "بسته سالانه دیابت ویژه"), titles(all))

        // Tapping a package opens its review.
        rows(all)[1].performClick()
        val review = waitFor { dashboard.content<PackageReviewFragment>() }.requireView()
        idleFor(50)
        assertEquals("بسته سالانه دیابت ویژه", review.text(R.id.title))
        assertTrue(review.text(R.id.packagePrice).contains("4,500,000"))
        // The period text is checked against the formatted _yearly string with 1, not against a
        // fixed text.
        assertTrue(review.text(R.id.period).contains(dashboard.getString(R.string._yearly, 1)))
        assertTrue(review.text(R.id.description).contains("همه خدمات ماهانه به همراه مشاوره پزشک"))
        assertTrue(review.text(R.id.properties).contains("مشاوره پزشک"))
        assertEquals(View.VISIBLE, review.findViewById<View>(R.id.vipImageView).visibility)
    }

    /** Kind 2 (home-care) asks requestshomecare: only home-care requests, with a use count, no VIP. */
    @Test
    fun homeCareItemListsHomeCareRequestsOnly() {
        signIn("6061000227")
        val packs = catalogue()
        request(packs.getValue("p121"), paid = true)
        // The second request stays unpaid, so only the home-care one may appear on this screen.
        request(packs.getValue("p211"), paid = false)

        val dashboard = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        dashboard.findViewById<View>(R.id.homeCarePackages).performClick()
        val fragment = waitFor { dashboard.content<ManaPackagesFragment>() }
        assertEquals(dashboard.getString(R.string.myHomeCarePackages), dashboard.findViewById<RemiToolbar>(R.id.toolbar).titleTextView.text.toString())
        val root = fragment.requireView()
        val all = root.findViewById<SinaraiListPage>(R.id.allPackagesPage)
        root.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        // Only the home-care package is listed on the all tab.
        assertEquals(listOf("پنج جلسه پرستاری"), waitFor { titles(all).takeIf { it.isNotEmpty() } })
        // The unpaid home-care request is not active, and the paid health-care one is not listed here.
        root.findViewById<TabLayout>(R.id.tabLayout).getTabAt(0)!!.select()
        idleFor(50)
        val active = root.findViewById<SinaraiListPage>(R.id.activePackagesPage)
        // The active tab is empty here, so no row from either request shows on it.
        assertEquals(emptyList<String>(), titles(active))

        root.findViewById<TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        idleFor(50)
        rows(all)[0].performClick()
        val review = waitFor { dashboard.content<PackageReviewFragment>() }.requireView()
        idleFor(50)
        // A home-care review shows a use count through _times with 5, where the health-care one
        // showed a yearly period.
        assertTrue(review.text(R.id.period).contains(dashboard.getString(R.string._times, 5)))
        assertEquals(View.GONE, review.findViewById<View>(R.id.vipImageView).visibility)
    }

    /**
     * Flattens demands, then their subDemands, then their packages into one map by id; with
     * duplicate ids, associateBy keeps the last one.
     */
    private fun catalogue(): Map<String, NeoPackage> =
        Repository.instance.getDemands().await().response.data.demands
            .flatMap { it.subDemands }.flatMap { it.packages }.associateBy { it.id }

    /** Requests a package as the app does; only a test may then mark it paid on the backend. */
    private fun request(pack: NeoPackage, paid: Boolean) {
        // The purchase answer is a payment URL whose part after the last "/pay/" is the request
        // ID; without "/pay/" the whole URL would be used and the lookup below would throw.
        val url = Repository.instance.purchase(null, pack).await().response.purchase
        val id = url.substringAfterLast("/pay/")
        // The backend record is changed while holding the backend's own lock; first throws if no
        // request has that ID.
        synchronized(TestBackend.backend) {
            TestBackend.backend.requests.first { it.get("ID").asString == id }.addProperty("paid", paid)
        }
    }

    /**
     * Only children the RecyclerView has laid out are returned, not every adapter item.
     */
    private fun rows(page: SinaraiListPage): List<View> {
        val list = page.recyclerView
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun titles(page: SinaraiListPage): List<String> {
        // Idles first so that rows bound after the last action are included.
        idleFor(50)
        return rows(page).map { it.text(R.id.title) }
    }
}
