package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.telephony.TelephonyManager
import androidx.lifecycle.ViewModelProvider
import com.ido.ble.BLEManager
import com.ido.ble.SimulatedBands
import com.ido.ble.bluetooth.device.BLEDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.velnovik.sinarai.common.service.Profile
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import remi.lib.support.utils.AndyUtils
import java.util.concurrent.TimeUnit

/** J21: the ongoing service, its notification and its modules, with the band stand-in. */
@RunWith(RobolectricTestRunner::class)
class OngoingServiceTest : BandWorldTest() {

    @Test
    fun serviceRunsItsModulesAndItsNotificationFollowsTheBand() {
        val user = signIn("0077100018", "09121110001")
        user.sexuality = 2
        user.profile = Profile(weight = "72", height = "168", sleepStartHour = 22, sleepStartMinute = 30,
            sleepEndHour = 6, sleepEndMinute = 15)
        ViewModelProvider(app, app.defaultViewModelProviderFactory)[UserViewModel::class.java].saveData(user)
        shadowOf(Looper.getMainLooper()).idle()
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(stepCounter)

        controller = Robolectric.buildService(OngoingService::class.java).create()
        val service = controller!!.get()
        val first = shadowOf(service).lastForegroundNotification
        assertEquals("ongoing", first.channelId)
        assertEquals(app.getString(R.string.ongoingNotifText), first.text())
        assertEquals(DashboardActivity::class.java.name,
            shadowOf(first.contentIntent).savedIntent.component!!.className)

        // No band: the phone's step counter counts.
        sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(stepCounter).setValues(floatArrayOf(4321f)).build())
        assertEquals(4321, UserDataCenter.getDeviceData().totalSteps)

        // Bound: the band is set up from the profile, the pedometer stops, the notification says so.
        val band = SimulatedBands.add("ID115", "C0:11:22:33:44:01").battery(85, 0)
        bindBand(band)
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        assertEquals(app.getString(R.string.ongoinNotifTextBoundToGadget), notifications.getNotification(1).text())
        assertEquals(app.getString(R.string._battery, "%85"),
            notifications.getNotification(1).extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString())
        assertEquals(153, band.heartRateMeasureMode.mode)
        assertEquals(10000, band.walkReminder.goalStep)
        assertEquals(listOf(72, 168, 1), band.userInfo.let { listOf(it.weight, it.height, it.gender) })
        assertEquals(listOf(22, 30, 6, 15), band.sleepMonitoringPara.let {
            listOf(it.startHour, it.startMinute, it.endHour, it.endMinute) })
        assertTrue(sensors.listeners.isEmpty())

        // Unbound: a second later the text is back and the pedometer counts again.
        BLEManager.unbind()
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        assertEquals(app.getString(R.string.ongoingNotifText), notifications.getNotification(1).text())
        assertEquals(1, sensors.listeners.size)

        // Stopped: a later pedometer setting change starts nothing.
        controller!!.destroy()
        controller = null
        assertTrue(sensors.listeners.isEmpty())
        val key = app.getString(R.string.prefPedometerKey)
        AndyUtils.getAppPreferences().edit().putBoolean(key, false).commit()
        AndyUtils.getAppPreferences().edit().putBoolean(key, true).commit()
        assertTrue(sensors.listeners.isEmpty())
    }

    @Test
    fun callAlertNeedsItsSettingAndPermissions() {
        val key = app.getString(R.string.prefCallAlertKey)
        val prefs = AndyUtils.getAppPreferences()
        prefs.edit().putBoolean(key, true).commit()
        controller = Robolectric.buildService(OngoingService::class.java).create()
        val telephony = shadowOf(controller!!.get().getSystemService(TelephonyManager::class.java))
        fun call(state: Int, number: String? = "09127654321") {
            telephony.setCallState(state, number)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val band = SimulatedBands.add("ID115", "C0:11:22:33:44:02")
        bindBand(band)

        // Setting on, permissions missing: a ringing call does not reach the band.
        call(TelephonyManager.CALL_STATE_RINGING)
        assertNull(band.incomingCall)
        call(TelephonyManager.CALL_STATE_IDLE, null)

        // Permissions granted, setting off: still nothing, also after the band's next data.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        prefs.edit().putBoolean(key, false).commit()
        BLEManager.getLiveData()
        shadowOf(Looper.getMainLooper()).idle()
        call(TelephonyManager.CALL_STATE_RINGING)
        assertNull(band.incomingCall)
        call(TelephonyManager.CALL_STATE_IDLE, null)

        // Both: the band shows the caller until the call ends.
        prefs.edit().putBoolean(key, true).commit()
        call(TelephonyManager.CALL_STATE_RINGING)
        assertEquals("09127654321", band.incomingCall.phoneNumber)
        call(TelephonyManager.CALL_STATE_IDLE, null)
        assertNull(band.incomingCall)
    }
}

internal fun Notification.text() = extras.getCharSequence(Notification.EXTRA_TEXT).toString()

/** A test of the ongoing service with the band stand-in; the service it builds is destroyed after it. */
abstract class BandWorldTest : BackendTest() {
    protected val app get() = RuntimeEnvironment.getApplication() as Mana
    protected var controller: ServiceController<OngoingService>? = null

    /** No band in range, Bluetooth on, and no band data left over from an earlier test of the sandbox. */
    @Before
    fun setUp() {
        SimulatedBands.reset()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(Looper.getMainLooper()).idle()
        UserDataCenter.setGadgetStatus(GadgetSyncStatus())
        UserDataCenter.setGadgetData(null)
    }

    @After
    fun tearDown() {
        controller?.destroy()
    }
}

/** Connects and binds the band the way the band screen does, then lets its first replies in. */
internal fun bindBand(band: SimulatedBands.Band) {
    BLEManager.connect(BLEDevice().apply {
        mDeviceName = band.name
        mDeviceAddress = band.address
    })
    shadowOf(Looper.getMainLooper()).idle()
    BLEManager.bind()
    shadowOf(Looper.getMainLooper()).idle()
}

/** Runs the main looper, [stepMillis] of its time at a time, until [done] (10 s of real time at most). */
internal fun runUntil(stepMillis: Long = 0, done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(stepMillis, TimeUnit.MILLISECONDS)
        if (done()) return
        check(System.currentTimeMillis() < deadline) { "not done in time" }
        Thread.sleep(20)
    }
}
