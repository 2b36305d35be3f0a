/*
 * Exercises the dashboard activity and its drawer under Robolectric. Tests sign in, sometimes seed
 * the test backend or upload health tracks through the repository, build DashboardActivity, and
 * assert on views, on the fragment in drawerContentContainer, on started intents, toasts and
 * dialogs. Backend loads are awaited with waitUntil, while idle and idleFor run or advance the
 * main looper for posted work and for timed steps such as the guided tour. The private helpers
 * fake gestures with MotionEvents: tapCentre maps a target's window position into the tour layer's
 * coordinates, and pullDown drags the swipe layout and then triggers its refresh itself.
 */
package org.velnovik.sinarai.mana

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.getkeepsafe.taptargetview.TapTargetView
import com.ibm.icu.util.Calendar
import com.ibm.icu.util.ULocale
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
import org.robolectric.shadows.ShadowToast
import org.velnovik.sinarai.common.db.entity.HealthTrackEntity
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.components.SinaraiBarChart
import org.velnovik.sinarai.common.ui.components.SinaraiLineChart
import org.velnovik.sinarai.common.ui.fragments.AboutSinaraiFragment
import org.velnovik.sinarai.common.ui.fragments.CommentsFragment
import org.velnovik.sinarai.common.ui.fragments.ManaMedicInfoFragment
import org.velnovik.sinarai.common.ui.fragments.PrescriptionsFragment
import org.velnovik.sinarai.common.ui.fragments.ProgramsFragment
import org.velnovik.sinarai.common.ui.fragments.SupportFragment
import org.velnovik.sinarai.mana.ui.activities.AddRequestActivity
import org.velnovik.sinarai.mana.ui.activities.HealthStatusActivity
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity
import org.velnovik.sinarai.mana.ui.fragments.CurrentYearsProgramsChartFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaDashboardFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaPackagesFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaSettingsFragment

/** J7 dashboard and drawer, J8 the current year's programs chart. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest : AppTest() {

    /**
     * Declared as a getter, so each use reads TestBackend.backend as it is at that moment rather
     * than a value captured when the test class is built.
     */
    private val backend get() = TestBackend.backend

    @Test
    fun dashboardShowsActivePackageActivityAndCards() {
        signIn("5550001012")
        // Two tracks with 1200 and 3400 steps; they later appear, in this order, as the y values
        // of the chart's first data set.
        upload(1200, 3400)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.apName)
        // With nothing bought yet, the first finished load shows the noActivePackage text.
        check(waitUntil { name.text.toString() == activity.getString(R.string.noActivePackage) })

        // A package bought on the request screen: its OK reloads the dashboard.
        val demand = Repository.instance.getDemands().await().response.data.demands[0]
        val pack = demand.subDemands[0].packages[0]
        Repository.instance.purchase(demand, pack).await()
        synchronized(backend) { backend.requests.last().addProperty("paid", true) }
        activity.findViewById<View>(R.id.manaAddRequestCard).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AddRequestActivity::class.java.name, request.intent.component!!.className)
        // RESULT_OK with null data; the reload does not depend on anything returned by the request
        // screen.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        check(waitUntil { name.text.toString() == pack.name })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.activePackDetailSection).visibility)
        assertEquals(activity.getString(R.string.myHealthCarePackages), text(activity, R.id.packType))
        assertEquals(backend.requests.last().get("status").asString, text(activity, R.id.status))
        val phone = activity.findViewById<TextView>(R.id.foremanMobile)
        assertEquals(demand.subDemands[0].advisor, phone.text.toString())
        // The Robin id comes from the paid request's parentID.rabin.ID and must appear formatted
        // through the _robinCode string.
        val robin = backend.requests.last().getAsJsonObject("parentID").getAsJsonObject("rabin").get("ID").asString
        assertEquals(activity.getString(R.string._robinCode, robin), text(activity, R.id.foremanName))
        phone.performClick()
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).nextStartedActivity.action)

        val chart = activity.findViewById<SinaraiLineChart>(R.id.activityChart)
        assertTrue(activity.findViewById<View>(R.id.activityChartSelector).isEnabled)
        assertEquals(listOf(1200f, 3400f), chart.data.dataSets[0].let { s -> (0 until s.entryCount).map { s.getEntryForIndex(it).y } })
        // Before a choice there are three data sets. After stepsRB is clicked, only one is left.
        assertEquals(3, chart.data.dataSets.size)
        activity.findViewById<View>(R.id.stepsRB).performClick()
        assertEquals(1, chart.data.dataSets.size)

        // Pull to refresh brings a point uploaded since.
        upload(5000)
        pullDown(activity.findViewById(R.id.swipeLayout))
        check(waitUntil { chart.data?.dataSets?.get(0)?.entryCount == 3 })

        // The cards.
        activity.findViewById<View>(R.id.manaChatWithRobin).performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        // The chat intent carries the active-package extra; ChatActivity reads the package from
        // it.
        assertTrue(chat.hasExtra("active-package"))
        activity.findViewById<View>(R.id.manaBandCard).performClick()
        assertEquals(HealthStatusActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.manaDailyPrograms).performClick()
        // Idling lets the fragment transaction commit before the container is read.
        idle()
        assertTrue(shown(activity) is ProgramsFragment)
    }

    @Test
    fun drawerItemsOpenTheirScreens() {
        signIn("5550001020")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idle()
        assertTrue(shown(activity) is ManaDashboardFragment)

        // linkedMapOf keeps the click order. Entries mapped to null are still clicked, but their
        // screen is not checked and their title is not collected.
        val screens = linkedMapOf(
            R.id.currentYearPrograms to CurrentYearsProgramsChartFragment::class.java,
            R.id.myDemands to null,
            R.id.healthCarePackages to ManaPackagesFragment::class.java,
            R.id.homeCarePackages to ManaPackagesFragment::class.java,
            R.id.medicalInfo to null,
            R.id.medicDocuments to ManaMedicInfoFragment::class.java,
            R.id.dailyPrograms to ProgramsFragment::class.java,
            R.id.prescriptions to PrescriptionsFragment::class.java,
            R.id.commenting to CommentsFragment::class.java,
            R.id.support to SupportFragment::class.java,
            R.id.settings to ManaSettingsFragment::class.java,
            R.id.aboutSinarai to AboutSinaraiFragment::class.java,
            R.id.dashboard to ManaDashboardFragment::class.java,
        )
        val titles = mutableSetOf<String>()
        for ((id, screen) in screens) {
            activity.findViewById<View>(id).performClick()
            idle()
            if (screen == null) continue
            assertEquals(screen, shown(activity).javaClass)
            titles += text(activity, R.id.title)
        }
        // Each screen puts its own title on the toolbar.
        assertEquals(screens.values.filterNotNull().size, titles.size)

        activity.findViewById<View>(R.id.profile).performClick()
        assertEquals(ManaUserInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        activity.findViewById<View>(R.id.logout).performClick()
        // Logout only opens its confirmation dialog here; no button is pressed.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(activity.getString(R.string.logoutMessage), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
    }

    @Test
    fun itemsAreBlockedWhileTheProfileIsNotValid() {
        // Signed in with the mobile "0912", which this test treats as leaving the profile invalid.
        signIn("5550001039", mobile = "0912")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idle()
        // The first item is chosen at start, and refused.
        assertEquals(activity.getString(R.string.pleaseCompleteProfile), ShadowToast.getTextOfLatestToast())
        // The refusal commits no fragment, so the container stays empty.
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer))
        // Toasts are reset so the next check sees a toast raised by the settings click, not the
        // one from startup.
        ShadowToast.reset()
        activity.findViewById<View>(R.id.settings).performClick()
        idle()
        assertEquals(activity.getString(R.string.pleaseCompleteProfile), ShadowToast.getTextOfLatestToast())
        assertNull(activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer))
        // The profile screen stays open to them, so they can complete it.
        activity.findViewById<View>(R.id.profile).performClick()
        assertEquals(ManaUserInfoActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun emptyDashboardThenOfflineRefresh() {
        signIn("5550001047")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val name = activity.findViewById<TextView>(R.id.apName)
        check(waitUntil { name.text.isNotEmpty() })
        assertEquals(activity.getString(R.string.noActivePackage), name.text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.activePackDetailSection).visibility)
        val selector = activity.findViewById<View>(R.id.activityChartSelector)
        assertFalse(selector.isEnabled)
        // With no active package, the selector is disabled and drawn at 0.6 alpha, and the chart
        // has no data.
        assertEquals(0.6f, selector.alpha)
        assertNull(activity.findViewById<SinaraiLineChart>(R.id.activityChart).data)

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network puts the pull below offline. The refresh must then stop, show
        // network_unavailable and leave the package name as it was.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        pullDown(swipe)
        assertEquals(activity.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(swipe.isRefreshing)
        assertEquals(activity.getString(R.string.noActivePackage), name.text.toString())
    }

    @Test
    fun fromLoginWarningAndGuidedTourShowOnce() {
        signIn("5550001055")
        // The from_login extra is what brings up the warning dialog. Its positive button is
        // pressed before the tour starts.
        val intent = Intent(RuntimeEnvironment.getApplication(), DashboardActivity::class.java).putExtra("from_login", true)
        val controller = Robolectric.buildActivity(DashboardActivity::class.java, intent).setup()
        idle()
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(controller.get().getString(R.string.notEmergencyAppCall911),
            warning.findViewById<TextView>(android.R.id.message)!!.text.toString())
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        // The tour shows the toolbar toggle and three cards, then the activity chart; a tap on each target moves on.
        var steps = 0
        while (true) {
            // Each round advances 2 s of looper time and then looks for a tour view. The round's
            // step count picks the target to tap from TOUR_TARGETS, and the loop ends once no tour
            // view is found.
            idleFor(2_000)
            val tour = tapTargetView(controller.get()) ?: break
            tapCentre(tour, controller.get().findViewById(TOUR_TARGETS[steps]))
            steps++
        }
        // Exactly the five targets must be shown. A sixth step would index past TOUR_TARGETS and
        // throw.
        assertEquals(TOUR_TARGETS.size, steps)

        val shown = ShadowDialog.getShownDialogs().size
        // Recreating the same activity must show no further dialog, and a fresh dashboard without
        // from_login must show no tour.
        controller.recreate()
        idleFor(2_000)
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        val again = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        idleFor(2_000)
        assertNull(tapTargetView(again))
    }

    @Test
    fun programsChartLabelsEachBarWithItsMonth() {
        val user = signIn("5550001063")
        // Two programs are seeded for this user; the test needs both to fall in the current
        // Persian month.
        backend.seedProgram(user.id!!, "پیاده‌روی", "<p>روزی سی دقیقه</p>", 0)
        backend.seedProgram(user.id!!, "دارو", "<p>صبح و شب</p>", 1)
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        check(waitUntil { activity.findViewById<TextView>(R.id.apName).text.isNotEmpty() })
        activity.findViewById<View>(R.id.currentYearPrograms).performClick()
        idle()

        val chart = activity.findViewById<SinaraiBarChart>(R.id.programsChart)
        val bars = chart.data.dataSets[0]
        // The bars sit at x = 1 to 12, one per month.
        assertEquals((1..12).map { it.toFloat() }, (0 until bars.entryCount).map { bars.getEntryForIndex(it).x })
        // Both programs fall in this Persian month: its bar stands two above the other eleven.
        val heights = (0 until bars.entryCount).map { bars.getEntryForIndex(it).y }
        // Eleven bars share the lowest height, and one bar is exactly 2 higher: for example,
        // eleven bars at 0 and one at 2.
        assertEquals(11, heights.count { it == heights.min() })
        assertEquals(2f, heights.max() - heights.min())
        // ICU's MONTH field is zero-based, so it indexes heights directly. For example, the first
        // month is index 0, which is the bar at x = 1.
        val month = Calendar.getInstance(ULocale("fa_IR@calendar=persian")).get(Calendar.MONTH)
        assertEquals(heights.max(), heights[month])
        // Drawn at its laid-out size, the axis names the twelve months in order, each under its own bar.
        chart.draw(Canvas(Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888)))
        val axis = chart.xAxis
        assertEquals((1..12).map { it.toFloat() }, axis.mEntries.map { Math.round(it * 100) / 100f })
        val names = activity.resources.getStringArray(R.array.monthNames).toList()
        assertEquals(names, axis.mEntries.indices.map { axis.getFormattedLabel(it) })
    }

    // ---------------------------------------------------------------- helpers

    private fun upload(vararg steps: Int) {
        for (s in steps) {
            // Each track uses the given step count, the fixed 70, s / 20 and s / 2, with the time
            // in epoch seconds. For 1200 steps that gives 60 and 600. The upload runs
            // synchronously and must succeed.
            val track = HealthTrackEntity(0, 0, 0, 0, 0, 0, 0, s, 70, s / 20, s / 2, System.currentTimeMillis() / 1000)
            assertTrue(Repository.instance.syncDataRaw(track).execute().isSuccessful)
        }
    }

    /**
     * Fails the test through !! if the container holds no fragment.
     */
    private fun shown(activity: DashboardActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer)!!

    private fun text(activity: DashboardActivity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Looks for a tour view among the decor view's direct children and returns the first one, or
     * null if there is none.
     */
    private fun tapTargetView(activity: DashboardActivity): TapTargetView? {
        val decor = activity.window.decorView as ViewGroup
        return (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<TapTargetView>().firstOrNull()
    }

    /** A finger down and up on the middle of target, over the tour's layer. */
    private fun tapCentre(layer: View, target: View) {
        val at = IntArray(2).also { target.getLocationInWindow(it) }
        val origin = IntArray(2).also { layer.getLocationInWindow(it) }
        // Example: a 200×80 target at window (100, 300) over a layer at window (0, 24) gives x =
        // 100 + 100 = 200 and y = 276 + 40 = 316.
        val x = at[0] - origin[0] + target.width / 2f
        val y = at[1] - origin[1] + target.height / 2f
        val time = SystemClock.uptimeMillis()
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // The finger lifts 50 ms after it went down, at the same point.
        layer.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle()
    }

    /**
     * A finger dragged down the list from its top, as a user pulls to refresh. The layout then
     * calls its refresh listener when its spinner's view animation ends; Robolectric draws no
     * frames to end it, so the listener is called here as that animation would.
     */
    private fun pullDown(layout: SwipeRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        val x = layout.width / 2f
        // Starts at y = 20, then makes 20 moves of 40 px each, 10 ms apart, down to y = 820. The
        // finger lifts at 250 ms, after 800 px of drag.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 20f, 0))
        for (i in 1..20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 20f + i * 40f, 0))
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 250, MotionEvent.ACTION_UP, x, 820f, 0))
        assertTrue("the pull was not taken for a refresh", layout.isRefreshing)
        layout.pull()
        // Idling runs the work the refresh listener posted before the caller checks the result.
        idle()
    }

    companion object {
        /**
         * The five targets, in the order the tour must present them; the tour loop indexes this
         * array by step.
         */
        private val TOUR_TARGETS = intArrayOf(R.id.toolbarToggle, R.id.manaAddRequestCard, R.id.manaChatWithRobin, R.id.manaBandCard, R.id.activityChart)
    }
}
