/*
 * Mirrors the phone's step-counter sensor into the shared device data while the module runs. start
 * registers the listener with callbacks on the UI handler, and stop unregisters it. Each reading
 * overwrites totalSteps and writes the device data back.
 */
package org.velnovik.sinarai.mana.services.modules

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.core.content.ContextCompat
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class PedometerModule(service: OngoingService) : OngoingModule(service), Logger {

    private val sensorManager: SensorManager by lazy {
        ContextCompat.getSystemService(service, SensorManager::class.java)!!
    }
    private val pedoSensor: Sensor? by lazy {
        sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
    }

    override fun start() {
        sensorManager.registerListener(eventListener, pedoSensor, SensorManager.SENSOR_DELAY_NORMAL, AndyUtils.getUiHandler())
    }

    override fun stop() {
        sensorManager.unregisterListener(eventListener, pedoSensor)
    }

    private val eventListener = object : SensorEventListener {
        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        override fun onSensorChanged(event: SensorEvent?) {
            event?.apply {
                if (values == null || values.isEmpty()) {
                    return
                }

                // The step counter reports a float running total since the last reboot, not a
                // per-event delta, so the value is truncated and stored as is.
                val steps = event.values[0].toInt()
                val deviceData = UserDataCenter.getDeviceData()
                // Read, modify and write back, so the other fields of the device data keep their
                // current values.
                deviceData.totalSteps = steps
                UserDataCenter.setDeviceData(deviceData)
            }
        }
    }
}
