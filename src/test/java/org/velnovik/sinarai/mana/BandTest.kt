/*
 * Robolectric tests of binding a wristband through the band selector, with SimulatedBands
 * supplying the devices a scan finds and the answers to a bind. Each test opens its screens
 * through BandScreens, which records every activity and service it starts so that tearDown can
 * destroy them and reset the bands. The shared extensions below lay out the selector's device list
 * at a fixed size so that its rows exist, tap a row by its title, and scan by clicking connect and
 * advancing the looper clock. A restart is imitated by clearing the application's view model store
 * and constructing a new GadgetController.
 */
package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.androidisland.ezpermission.EzPermissionActivity
import com.google.gson.Gson
import com.ido.ble.BLEManager
import com.ido.ble.SimulatedBands
import com.ido.ble.bluetooth.device.BLEDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import org.velnovik.sinarai.mana.UserScreens.nationalCode
import org.velnovik.sinarai.mana.gadget.GadgetController
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.ui.activities.GadgetConnectorActivity
import org.velnovik.sinarai.mana.ui.activities.HealthStatusActivity
import org.velnovik.sinarai.mana.viewmodels.GadgetStatusViewModel
import remi.lib.support.dialog.WaitingDialog

/** J19: scan, connect and bind, auto-reconnect and unbind, with the simulated band. */
@RunWith(RobolectricTestRunner::class)
class BandTest : AppTest() {
    /**
     * JUnit creates a new test instance for each test method, so every test gets its own
     * BandScreens with an empty list of opened screens.
     */
    private val screens = BandScreens()

    @Before
    fun setUp() {
        // Resets the simulated bands before each test, just as close does after it.
        SimulatedBands.reset()
    }

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun scanListsTheBandsAndATapBindsAndSavesTheBand() {
        // The bands are added B then A, but the rows are expected A then B, so the test checks the
        // list's own order and not the order in which bands were added.
        SimulatedBands.add("Band B", "C4:00:00:00:00:02")
        SimulatedBands.add("Band A", "C4:00:00:00:00:01")
        // The scan lasts 2 s of looper time; the later idleFor(2_000) lets it finish before the
        // rows are read.
        SimulatedBands.setScanDuration(2_000)
        val selector = screens.selectorFrom(screens.health())
        assertEquals(View.VISIBLE, selector.view(R.id.connectPanel).visibility)

        // The scan asks for the location and Bluetooth permissions; the user allows them.
        selector.view(R.id.connectBand).performClick()
        val asking = shadowOf(screens.app).nextStartedActivity
        // Robolectric does not launch started activities, so the permission activity is built by
        // hand from the recorded intent.
        assertEquals(EzPermissionActivity::class.java.name, asking.component!!.className)
        val permissionActivity = Robolectric.buildActivity(EzPermissionActivity::class.java, asking).setup().get()
        val asked = shadowOf(permissionActivity).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // The permissions are granted on the app's shadow, and the result array is all 0, which is
        // PERMISSION_GRANTED, so both the permission checks and the callback report every
        // permission as allowed.
        shadowOf(screens.app).grantPermissions(*asked.requestedPermissions)
        permissionActivity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size))

        // Bluetooth is off: the app turns it on and scans once it is up.
        idleFor(5_000)
        // 5 s of looper time lets the app switch Bluetooth on and start scanning; while the 2 s
        // scan runs, the loading panel shows and the connect panel is hidden.
        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        assertEquals(View.VISIBLE, selector.view(R.id.stateful_layout).visibility)
        assertEquals(View.VISIBLE, selector.view(remi.lib.support.R.id.panel_loading).visibility)
        assertEquals(View.GONE, selector.view(R.id.connectPanel).visibility)

        // 2 s more ends the scan, so the result list replaces the loading state.
        idleFor(2_000)
        assertEquals(View.VISIBLE, selector.view(R.id.scanSwipeLayout).visibility)
        assertEquals(listOf("Band A", "Band B"), selector.rows().map { it.title() })

        // A tap binds at once: the connected panel shows, and the chosen device is stored under
        // gadget.info in gadget-preferences.xml.
        selector.tapBand("Band B")
        assertEquals(View.VISIBLE, selector.view(R.id.connectedPanel).visibility)
        assertEquals(View.GONE, selector.view(R.id.scanSwipeLayout).visibility)
        val prefs = screens.app.getSharedPreferences("gadget-preferences.xml", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("gadget.connect.status", false))
        // The stored value is parsed with Gson as a whole BLEDevice, not read as a bare address.
        assertEquals("C4:00:00:00:00:02",
            Gson().fromJson(prefs.getString("gadget.info", null), BLEDevice::class.java).mDeviceAddress)
        assertTrue(BLEManager.isBind())
    }

    @Test
    fun theSavedBandIsConnectedAgainAfterARestart() {
        signIn(nationalCode("009190011"))
        screens.grantBandPermissions()
        SimulatedBands.add("Band A", "C4:00:00:00:00:11")
        // bind scans, taps and leaves the selector, so the band is saved before the restart below.
        screens.bind(screens.health(), "Band A")
        screens.leaveAll()

        // The app starts again: the SDK starts anew (Mana.onCreate) and no view model is left.
        screens.app.viewModelStore.clear()
        GadgetController(screens.app)
        // The new controller starts with no connection, so the connection checked below can only
        // come from opening the dashboard.
        assertFalse(BLEManager.isConnected())

        // Opening the dashboard by itself reconnects the saved band, before any selector is shown.
        val dashboard = screens.open<DashboardActivity>(Intent(screens.app, DashboardActivity::class.java))
        assertTrue(BLEManager.isConnected())
        // The dashboard's band card opens the health screen, and from there the band selector.
        dashboard.view(R.id.manaBandCard).performClick()
        // The health screen is built from the intent the dashboard's card started, following the
        // user's taps.
        val health = screens.open<HealthStatusActivity>(shadowOf(dashboard).nextStartedActivity)
        val selector = screens.selectorFrom(health)
        // The selector opens on the connected panel because the saved band is already connected.
        assertEquals(View.VISIBLE, selector.view(R.id.connectedPanel).visibility)
        assertEquals(View.GONE, selector.view(R.id.connectPanel).visibility)
    }

    @Test
    fun anotherBandReplacesTheSavedOneOnlyAfterConfirming() {
        // Granting the permissions up front skips the permission activity that the first test
        // walks through.
        screens.grantBandPermissions()
        SimulatedBands.add("Band A", "C4:00:00:00:00:21")
        screens.bind(screens.health(), "Band A")
        screens.leaveAll()

        // Next start, the saved band is away; another one is found.
        SimulatedBands.remove("C4:00:00:00:00:21")
        SimulatedBands.add("Band C", "C4:00:00:00:00:23")
        // The cleared store and new controller imitate a restart in which the saved band is out of
        // range, so only the new band is listed.
        screens.app.viewModelStore.clear()
        GadgetController(screens.app)
        val selector = screens.selectorFrom(screens.health())
        assertEquals(listOf("Band C"), selector.rows().map { it.title() })

        selector.tapBand("Band C")
        // Tapping a band other than the saved one raises a confirmation dialog with the
        // alertGadgetChange text instead of binding.
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(selector.getString(R.string.alertGadgetChange),
            ask.findViewById<TextView>(android.R.id.message)!!.text.toString())
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        // Declining leaves no band connected; the stored address is checked only after the
        // positive answer below.
        assertFalse(BLEManager.isConnected())

        selector.tapBand("Band C")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(View.VISIBLE, selector.view(R.id.connectedPanel).visibility)
        val prefs = screens.app.getSharedPreferences("gadget-preferences.xml", Context.MODE_PRIVATE)
        assertEquals("C4:00:00:00:00:23",
            Gson().fromJson(prefs.getString("gadget.info", null), BLEDevice::class.java).mDeviceAddress)
    }

    @Test
    fun unbindWaitsClearsThePrefsAndShowsTheConnectPanelAndLogoutUnbindsToo() {
        signIn(nationalCode("009190031"))
        screens.grantBandPermissions()
        SimulatedBands.add("Band A", "C4:00:00:00:00:31")
        val health = screens.health()
        screens.bind(health, "Band A")
        val prefs = screens.app.getSharedPreferences("gadget-preferences.xml", Context.MODE_PRIVATE)

        val selector = screens.selectorFrom(health)
        assertEquals(View.VISIBLE, selector.view(R.id.connectedPanel).visibility)
        // Unbinding shows a WaitingDialog until the looper runs. Then the dialog is hidden, the
        // panels are swapped and both gadget keys are removed from the prefs.
        selector.view(R.id.unbindGadget).performClick()
        val waiting = ShadowDialog.getLatestDialog()
        assertTrue(waiting is WaitingDialog && waiting.isShowing)
        idle()
        assertFalse(waiting.isShowing)
        assertEquals(View.VISIBLE, selector.view(R.id.connectPanel).visibility)
        assertEquals(View.GONE, selector.view(R.id.connectedPanel).visibility)
        assertFalse(prefs.contains("gadget.connect.status"))
        assertFalse(prefs.contains("gadget.info"))
        assertFalse(BLEManager.isBind())

        // Bound again, then the user logs out (the drawer's confirmed logout).
        selector.scan()
        selector.tapBand("Band A")
        assertTrue(BLEManager.isBind())
        // Logout is called straight on the application-scoped UserViewModel; running the looper
        // afterwards unbinds the band and removes gadget.info.
        ViewModelProvider(screens.app, screens.app.defaultViewModelProviderFactory)[UserViewModel::class.java].logout()
        idle()
        assertFalse(BLEManager.isBind())
        assertFalse(prefs.contains("gadget.info"))
    }

    @Test
    fun aClearedModelNoLongerFollowsTheBand() {
        // The model is fetched before the store is cleared, so it is the cleared instance, and
        // binding afterwards must leave its status at STATUS_IDLE.
        val old = ViewModelProvider(screens.app)[GadgetStatusViewModel::class.java]
        screens.app.viewModelStore.clear()
        // Bluetooth is switched on through the adapter's shadow, with no screen opened.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        bindBand(SimulatedBands.add("Band A", "C4:00:00:00:00:51"))
        assertTrue(BLEManager.isBind())
        assertEquals(GadgetStatusViewModel.STATUS_IDLE, old.status.value!!.connectStatus)
    }

    @Test
    fun aRefusedBindShowsTheConnectPanelAndAnEmptyScanTheEmptyState() {
        screens.grantBandPermissions()
        // This band answers REJECT to a bind, so the tap must leave the connect panel showing and
        // store no gadget.info.
        SimulatedBands.add("Band A", "C4:00:00:00:00:41").bindAnswer(SimulatedBands.BindAnswer.REJECT)
        val selector = screens.selectorFrom(screens.health())
        selector.scan()
        selector.tapBand("Band A")
        assertEquals(View.VISIBLE, selector.view(R.id.connectPanel).visibility)
        assertEquals(View.GONE, selector.view(R.id.connectedPanel).visibility)
        assertNull(screens.app.getSharedPreferences("gadget-preferences.xml", Context.MODE_PRIVATE)
            .getString("gadget.info", null))

        // With its only band removed, the scan finds nothing, and the empty panel shows instead of
        // the list.
        SimulatedBands.remove("C4:00:00:00:00:41")
        selector.scan()
        assertEquals(View.GONE, selector.view(R.id.scanSwipeLayout).visibility)
        assertEquals(View.VISIBLE, selector.view(remi.lib.support.R.id.panel_empty).visibility)
    }
}

// ---- shared by the band and health-status tests ----

fun Activity.view(id: Int): View = findViewById(id)

/** The rows of the band selector's device list, laid out. */
fun GadgetConnectorActivity.rows(): List<View> {
    // RecyclerView creates rows only once it has a size, so the list is measured and laid out at
    // 480 by 1600 pixels; only rows that fit in that height exist as children.
    val list = findViewById<RecyclerView>(R.id.listView)
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 1600)
    // 20 ms of looper time runs any posted adapter work before the children are counted.
    idleFor(20)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun View.title(): String = findViewById<TextView>(R.id.title).text.toString()

/** Scans from the connect panel (Bluetooth is turned on first when it is off). */
fun GadgetConnectorActivity.scan() {
    view(R.id.connectBand).performClick()
    // This advances 5 s at once, unlike the first test's 5 s and then 2 s, so the scan must end
    // within that time.
    idleFor(5_000)
}

fun GadgetConnectorActivity.tapBand(name: String) {
    // first throws NoSuchElementException when no laid-out row has that title.
    rows().first { it.title() == name }.performClick()
    idle()
}

/** Opens and closes the screens of the band jobs the way a user does. */
class BandScreens {
    val app = RuntimeEnvironment.getApplication() as Mana
    /**
     * Controllers of the activities opened through open, kept so that leave and leaveAll can take
     * them through pause, stop and destroy.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Set by startService so that leaveAll can destroy the service; null when no service is held.
     */
    private var service: ServiceController<OngoingService>? = null

    fun grantBandPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN)
    }

    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // setup takes the activity through create, start, post-create, resume and visible, so it
        // is on screen when it is returned.
        val controller = Robolectric.buildActivity(type, intent).setup()
        opened.add(controller)
        idle()
        return controller.get()
    }

    /** Leaves a screen (back): it is destroyed and stops observing. */
    fun leave(activity: Activity) {
        // first throws if the activity was not opened through open.
        val controller = opened.first { it.get() === activity }
        opened.remove(controller)
        // finish comes before the lifecycle calls, so the activity reports isFinishing while it is
        // paused, stopped and destroyed.
        activity.finish()
        controller.pause().stop().destroy()
        idle()
    }

    fun health(): HealthStatusActivity = open(Intent(app, HealthStatusActivity::class.java))

    /** The band selector, opened with the health screen's connect (or manage) button. */
    fun selectorFrom(health: HealthStatusActivity, button: Int = R.id.connectBand): GadgetConnectorActivity {
        health.view(button).performClick()
        val intent = shadowOf(health).nextStartedActivity
        // The started intent is checked to target the selector before it is built through open, so
        // it is recorded for later cleanup.
        assertEquals(GadgetConnectorActivity::class.java.name, intent.component!!.className)
        return open(intent)
    }

    /** Binds the band through the selector opened from the health screen, then leaves the selector. */
    fun bind(health: HealthStatusActivity, name: String) {
        val selector = selectorFrom(health)
        selector.scan()
        selector.tapBand(name)
        assertEquals(View.VISIBLE, selector.view(R.id.connectedPanel).visibility)
        // The selector is destroyed here so that it stops observing before the caller goes on.
        leave(selector)
    }

    /** The ongoing service, as the dashboard starts it. */
    fun startService(): OngoingService {
        // The service is only created; its controller is kept so that leaveAll can destroy it.
        val controller = Robolectric.buildService(OngoingService::class.java).create()
        service = controller
        idle()
        return controller.get()
    }

    /** Leaves every screen opened and stops the service. */
    fun leaveAll() {
        // Screens are destroyed newest first, each inside runCatching, so a screen that is already
        // gone or that fails does not stop the rest.
        opened.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        opened.clear()
        // The service is likewise destroyed inside runCatching, and the field is cleared so that a
        // second call does nothing.
        service?.let { runCatching { it.destroy() } }
        service = null
        idle()
    }

    /**
     * Ends the test: the screens and the service go, and the bands go out of range, so that no
     * view model of this test stays connected. (Every Application of a test run keeps observing
     * the process-wide Objects.user; at a later logout a connected one would unbind again.)
     */
    fun close() {
        leaveAll()
        SimulatedBands.reset()
        idle()
        // Clears the gadget and device data held in UserDataCenter, so the next test starts
        // without them.
        UserDataCenter.setGadgetData(null)
        UserDataCenter.setDeviceData(null)
    }
}
