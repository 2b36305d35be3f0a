/*
 * Drives the health status activity against simulated bands and checks what its panels, header
 * colour, progress ring and list rows show before a band is bound, while bound, and after
 * unbinding. It also checks how the heart rate and the timed full sync behave. Each test adds a
 * band with made-up activity, starts the service, opens the screen and binds through the shared
 * screen helpers, then runs the main looper or moves the clock and reads the views back. Phone
 * steps come from step counter events sent through the shadow sensor manager, on the sensor that
 * setUp registers. The private extensions at the bottom read rows, texts, colours and the ring by
 * view id.
 */
package org.velnovik.sinarai.mana

import android.graphics.drawable.ColorDrawable
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ido.ble.BLEManager
import com.ido.ble.SimulatedBands
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder
import org.velnovik.sinarai.mana.services.UserDataCenter
import org.velnovik.sinarai.mana.ui.activities.HealthStatusActivity
import org.velnovik.sinarai.mana.ui.components.RoundProgressView

/** J20: the health status screen with the simulated band, and the phone's steps without one. */
@RunWith(RobolectricTestRunner::class)
class HealthStatusTest : AppTest() {
    /**
     * Shared helper for this class's tests; it also supplies the app for the sensor manager and is
     * closed after each test.
     */
    private val screens = BandScreens()
    private lateinit var sensors: SensorManager

    @Before
    fun setUp() {
        // Clears the simulated bands so a band added by an earlier test cannot be found by name
        // here.
        SimulatedBands.reset()
        screens.grantBandPermissions()
        // As in a new process, where the class is loaded now: the timed sync counts from here.
        HealthStatusActivity.lastSyncSystemClock = SystemClock.elapsedRealtime()
        // Without the step counter added below, getDefaultSensor in phoneSteps finds no sensor to
        // send events for.
        sensors = screens.app.getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER))
    }

    @After
    fun tearDown() {
        screens.close()
    }

    @Test
    fun showsTheBandsDataThenThePhonesStepsAfterUnbind() {
        // The two walks add up: 2000 + 500 = 2500 steps, 90 + 30 = 120 kcal and 1500 + 400 = 1900
        // m, which are the numbers checked once the band is bound.
        val band = SimulatedBands.add("Band A", "C4:00:00:00:01:01").battery(85, 0)
            .walk(2000, 90, 1500, 20).walk(500, 30, 400, 5).heartRate(72).sleep(90, 300, 1, 6, 30)
        screens.startService()
        val health = screens.health()
        // Sent after the screen is open so its step listener is registered; 1200 is the counter's
        // value.
        phoneSteps(1200)
        assertEquals(View.VISIBLE, health.view(R.id.notConnectedPanel).visibility)
        assertEquals(health.color(R.color.hsHeaderColorUnbound), health.headerColor())
        assertEquals(View.VISIBLE, health.row(PHONE_STEPS).visibility)
        assertEquals(health.getString(R.string._steps, 1200), health.row(PHONE_STEPS).description())

        screens.bind(health, "Band A")
        assertEquals(View.VISIBLE, health.view(R.id.connectedPanel).visibility)
        assertEquals(health.color(R.color.hsHeaderColorBound), health.headerColor())
        assertEquals(health.getString(R.string._steps, 2500), health.text(R.id.stepsTextView))
        assertTrue(health.text(R.id.kcalTextView).contains("120"))
        // The ring's progress is a fraction, and with the 2500 synced steps it reads 0.25.
        assertEquals(0.25f, health.ring().progress, 0.001f)
        assertEquals("85%", health.text(R.id.batteryStatusTextView))
        assertEquals(health.getString(R.string._steps, 2500), health.row(BAND_STEPS).description())
        assertNotEquals(health.getString(R.string.hsNoInformation), health.row(SLEEP).description())
        assertEquals(health.getString(R.string._heartRateInMinute, 72), health.row(HEART_RATE).description())
        assertEquals(health.getString(R.string._caloriesBurntToday, 120), health.row(CALORIES).description())
        assertEquals(health.getString(R.string._mWalked, 1900), health.row(DISTANCE).description())
        // When bound, the phone steps row is hidden but stays a child of the list, so the fixed
        // row indices still hold.
        assertEquals(View.GONE, health.row(PHONE_STEPS).visibility)

        // Swipe down: the ring follows the sync, then shows the synced steps.
        band.walk(1000, 40, 700, 10)
        // The walk just added raises the band's total to 2500 + 1000 = 3500 steps, which reach the
        // screen only after the pull's sync ends.
        val swipe = health.findViewById<SwipeRefreshLayout>(R.id.swipeLayout)
        // pull() calls the listener directly, so this check is what shows that a real swipe would
        // be accepted while bound.
        assertTrue(swipe.isEnabled)
        swipe.pull()
        val looper = shadowOf(Looper.getMainLooper())
        // Runs main looper tasks one at a time, at most 20, and stops stepping once the sync
        // status reports 33, so the screen is caught mid-sync; a progress of 33 shows as 0.33 on
        // the ring.
        repeat(20) { if (UserDataCenter.getGadgetSyncStatus().progress != 33) looper.runOneTask() }
        assertEquals(0.33f, health.ring().progress, 0.001f)
        assertEquals(health.getString(R.string.syncingGadget), health.text(R.id.stepsTextView))
        // Lets the rest of the sync run, after which the steps text replaces the syncing message.
        idle()
        assertEquals(health.getString(R.string._steps, 3500), health.text(R.id.stepsTextView))

        // Unbound: the phone's steps are back, the band's rows have nothing.
        val selector = screens.selectorFrom(health, R.id.disconnectBand)
        // The unbind button is on the selector screen that the disconnect button opened, not on
        // the health screen.
        selector.view(R.id.unbindGadget).performClick()
        idle()
        screens.leave(selector)
        // Lets one second of scheduled work run after unbinding, before the new counter value is
        // sent.
        idleFor(1_000)
        // A new counter value, 1500, so the row shown again can be told apart from the 1200 seen
        // before binding.
        phoneSteps(1500)
        assertEquals(View.VISIBLE, health.view(R.id.notConnectedPanel).visibility)
        assertEquals(View.GONE, health.view(R.id.connectedPanel).visibility)
        assertEquals(health.color(R.color.hsHeaderColorUnbound), health.headerColor())
        assertEquals(View.VISIBLE, health.row(PHONE_STEPS).visibility)
        assertEquals(health.getString(R.string._steps, 1500), health.row(PHONE_STEPS).description())
        // The band's rows stay in the list after unbinding but show the no-information text.
        assertEquals(health.getString(R.string.hsNoInformation), health.row(BAND_STEPS).description())
    }

    @Test
    fun aHeartRateOfZeroShowsTheLastNonZeroRate() {
        // The band starts at 72, which binding reads.
        val band = SimulatedBands.add("Band A", "C4:00:00:00:01:02").heartRate(72)
        screens.startService()
        val health = screens.health()
        screens.bind(health, "Band A")
        assertEquals(health.getString(R.string._heartRateInMinute, 72), health.row(HEART_RATE).description())

        // The service's 5-minute poll asks the band for its live data.
        band.heartRate(90)
        // Called directly instead of waiting for the poll; the idle that follows delivers the
        // band's new rate to the row.
        BLEManager.getLiveData()
        idle()
        assertEquals(health.getString(R.string._heartRateInMinute, 90), health.row(HEART_RATE).description())
        // A rate of zero must not replace the shown rate, so the row keeps 90.
        band.heartRate(0)
        BLEManager.getLiveData()
        idle()
        assertEquals(health.getString(R.string._heartRateInMinute, 90), health.row(HEART_RATE).description())
    }

    @Test
    fun aFullSyncStartsByItselfFiveMinutesAfterTheLastOne() {
        // The band has only steps at bind time; the sleep is added after binding, so it can reach
        // the phone only through a later health sync.
        val band = SimulatedBands.add("Band A", "C4:00:00:00:01:03").walk(1000, 40, 700, 10)
        screens.startService()
        val health = screens.health()
        screens.bind(health, "Band A")
        val noInformation = health.getString(R.string.hsNoInformation)
        // Last night's sleep reaches the phone only with a health sync.
        band.sleep(60, 360, 0, 7, 0)

        // 240 000 ms is four minutes after the sync time set in setUp, under five, so this
        // live-data poll starts no full sync and sleep stays empty.
        idleFor(240_000)
        BLEManager.getLiveData()
        idle()
        assertEquals(noInformation, health.row(SLEEP).description())

        // Two more minutes make six since that time, past five, so this poll starts the full sync
        // that brings the sleep.
        idleFor(120_000)
        BLEManager.getLiveData()
        idle()
        assertNotEquals(noInformation, health.row(SLEEP).description())
    }

    /**
     * Sends the given value as a step counter event to every registered listener, then drains the
     * main looper so the screen shows it.
     */
    private fun phoneSteps(steps: Int) {
        val counter = sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, floatArrayOf(steps.toFloat())).build())
        idle()
    }

    /**
     * Indices of the list's children as row() reads them with getChildAt, so they must follow the
     * layout order, including rows hidden with GONE.
     */
    companion object {
        // The rows in the order the screen lists them.
        private const val BAND_STEPS = 0
        private const val SLEEP = 1
        private const val PHONE_STEPS = 2
        private const val HEART_RATE = 3
        private const val CALORIES = 4
        private const val DISTANCE = 5
    }
}

/**
 * Reads a direct child of the list view; an index past its children yields null, and the caller
 * then fails on it.
 */
private fun HealthStatusActivity.row(index: Int): View = (view(R.id.listView) as ViewGroup).getChildAt(index)

private fun View.description(): String = findViewById<TextView>(R.id.description).text.toString()

private fun HealthStatusActivity.text(id: Int): String = findViewById<TextView>(id).text.toString()

private fun HealthStatusActivity.ring(): RoundProgressView = findViewById(R.id.roundProgressView)

private fun HealthStatusActivity.color(id: Int): Int = ContextCompat.getColor(this, id)

/**
 * Throws ClassCastException if the header's first child has any background other than a
 * ColorDrawable.
 */
private fun HealthStatusActivity.headerColor(): Int =
    ((view(R.id.gradients) as ViewGroup).getChildAt(0).background as ColorDrawable).color

/** The user's swipe down on the screen (what SwipeRefreshLayout calls when pulled far enough). */
internal fun SwipeRefreshLayout.pull() {
    // Reads SwipeRefreshLayout's private listener field by reflection and calls onRefresh on it,
    // which skips the gesture and the spinner; if no listener is set, the cast throws.
    val field = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
    (field.get(this) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
}
