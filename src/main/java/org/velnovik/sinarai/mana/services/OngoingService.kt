/*
 * Runs as a foreground service that keeps a status notification current and starts and stops a set
 * of modules. On creation it shows the notification, starts the modules, registers bind and unbind
 * callbacks and a gadget-data observer, then marks its own lifecycle resumed. Bind success stops a
 * running pedometer module. Unbind success restarts it a second later if its preference allows,
 * and preference changes start or stop it directly. Each of these paths, and every gadget-data
 * update, rebuilds the notification through showNotif.
 */
package org.velnovik.sinarai.mana.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer

import com.ido.ble.BLEManager

import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.gadget.BindCallbackAdapter
import org.velnovik.sinarai.mana.gadget.GadgetData
import org.velnovik.sinarai.mana.gadget.UnbindCallbackAdapter
import org.velnovik.sinarai.mana.services.modules.DataSyncModule
import org.velnovik.sinarai.mana.services.modules.GadgetInfoExtractorModule
import org.velnovik.sinarai.mana.services.modules.OngoingModule
import org.velnovik.sinarai.mana.services.modules.PedometerModule
import org.velnovik.sinarai.mana.services.modules.PhoneCallMonitorModule
import org.velnovik.sinarai.mana.utils.Constants

import remi.lib.support.ktx.color
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.utils.StringUtils
import remi.lib.support.utils.TypeFaceSpan
import remi.lib.support.widget.FontFileTextView

class OngoingService : Service(), Logger, LifecycleOwner, SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Loaded on first use, which happens only when a battery sub-text is shown.
     */
    private val typeface by lazy {
        FontFileTextView.getFont(this, "fonts/iranian_sans.ttf")
    }
    override val lifecycle: LifecycleRegistry = LifecycleRegistry(this)
    /**
     * Array order is the order in which onCreate starts the modules and onDestroy stops them.
     */
    internal val modules = arrayOf<OngoingModule>(
        PedometerModule(this),
        GadgetInfoExtractorModule(this),
        DataSyncModule(this),
        PhoneCallMonitorModule(this)
    )

    /**
     * After a bind, the notification switches to the bound text, and the pedometer module is
     * stopped only if it is currently started.
     */
    private val bindCallback = object : BindCallbackAdapter() {
        override fun onSuccess() {
            showNotif()
            modules.forEach { if (it.isStarted && it is PedometerModule) it.dispatchStop() }
        }
    }

    private val unbindCallback = object : UnbindCallbackAdapter() {
        override fun onSuccess() {
            // Runs one second later on the UI handler; the pedometer restarts only if it is
            // stopped and its preference is on, with an unset preference counting as on.
            AndyUtils.getUiHandler().postDelayed({
                showNotif()
                modules.forEach {
                    if(!it.isStarted && it is PedometerModule &&
                            AndyUtils.getAppPreferences().getBoolean(getString(R.string.prefPedometerKey), true))
                        it.dispatchStart()
                }
            }, 1000)
        }
    }

    override fun onBind(intent: Intent): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // With firstCreate, showNotif calls startForeground rather than a plain notify, and this
        // happens before any module starts.
        showNotif(firstCreate = true)
        // The pedometer starts only if its preference is on, defaulting to on; every other module
        // always starts.
        modules.forEach {
            if (it is PedometerModule) {
                if (AndyUtils.getAppPreferences().getBoolean(getString(R.string.prefPedometerKey), true)) {
                    it.dispatchStart()
                }
            } else
                it.dispatchStart()
        }

        BLEManager.registerBindCallBack(bindCallback)
        BLEManager.registerUnbindCallBack(unbindCallback)
        // The observer stays inactive until the lifecycle below reaches RESUMED.
        UserDataCenter.observeGadgetDataUpdates(this, Observer<GadgetData?> {
            showNotif()
        })
        // Activating the observer delivers the null value the LiveData already holds, so the
        // notification is rebuilt once more.
        lifecycle.currentState = Lifecycle.State.RESUMED
        AndyUtils.getAppPreferences().registerOnSharedPreferenceChangeListener(this)
    }

    /**
     * Every module is stopped whether or not it is started, and DESTROYED makes LiveData drop the
     * gadget-data observer.
     */
    override fun onDestroy() {
        super.onDestroy()
        BLEManager.unregisterBindCallBack(bindCallback)
        BLEManager.unregisterUnbindCallBack(unbindCallback)
        AndyUtils.getAppPreferences().unregisterOnSharedPreferenceChangeListener(this)
        modules.forEach { it.dispatchStop() }
        lifecycle.currentState = Lifecycle.State.DESTROYED
    }

    /**
     * With firstCreate, the service is promoted to the foreground, on Android Q and later with the
     * connected-device type; otherwise the notification already posted under the same ID is
     * replaced.
     */
    @SuppressLint("ObsoleteSdkInt")
    internal fun showNotif(firstCreate: Boolean = false) {
        android.app.NotificationManager::class.java.let {
            val manager = ContextCompat.getSystemService(this, it)!!
            // Channels exist only from Android O; the channel is created on every call, and
            // re-creating an existing ID does not change its importance.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val serviceChannel = NotificationChannel(
                    Constants.NOTIFICATION_CHANNEL_ONGOING,
                    getString(R.string.notifChannelOngoingName),
                    NotificationManager.IMPORTANCE_HIGH
                )
                serviceChannel.setShowBadge(false)
                serviceChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
                manager.createNotificationChannel(serviceChannel)
            }
        }
        val pendingIntent = Intent(this, DashboardActivity::class.java).run {
            // FLAG_UPDATE_CURRENT keeps a single PendingIntent for the dashboard across rebuilds.
            PendingIntent.getActivity(this@OngoingService, 456, this, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        }
        NotificationCompat
            .Builder(this, Constants.NOTIFICATION_CHANNEL_ONGOING)
            .run {
                setContentTitle(getString(R.string.ongoingNotifTitle))
                setContentIntent(pendingIntent)
                var text = getString(R.string.ongoingNotifText)
                var subText: String? = null
                setColor(color(R.color.notificationColor))
                // The bound text and battery sub-text appear only when the gadget is both
                // connected and bound; without basicInfo the sub-text stays null and is left out.
                if (BLEManager.isConnected() && BLEManager.isBind()) {
                    text = getString(R.string.ongoinNotifTextBoundToGadget)
                    UserDataCenter.getGadgetData().basicInfo?.also { basicInfo ->
                        subText = when (basicInfo.battStatus) {
                            1 ->
                                getString(R.string.batteryCharging)
                            3 ->
                                getString(R.string._battery, "%${basicInfo.energe}")
                            else ->
                                getString(R.string._battery, "%${basicInfo.energe}")
                        }
                    }
                }
                subText?.also {
                    setSubText(StringUtils.spanString(it, null, TypeFaceSpan(typeface)))
                }
                setContentText(text)
                // Every rebuild posts under the same ID, so only the first one alerts.
                setOnlyAlertOnce(true)
                setSmallIcon(R.drawable.ic_notif_logo)
                setPriority(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NotificationCompat.PRIORITY_HIGH else NotificationCompat.PRIORITY_MIN)
                build()
            }.also { notification ->
                if (firstCreate)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(Constants.NOTIFICATION_ID_ONGOING, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE)
                    } else startForeground(Constants.NOTIFICATION_ID_ONGOING, notification)
                else NotificationManagerCompat.from(this).notify(Constants.NOTIFICATION_ID_ONGOING, notification)

            }
    }

    /**
     * Reacts only to the pedometer key, and a removed key reads as on. Start or stop is dispatched
     * without checking isStarted.
     */
    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        if (getString(R.string.prefPedometerKey) == key) {
            modules.forEach { module ->
                if (module is PedometerModule) {
                    if (sharedPreferences.getBoolean(key, true))
                        module.dispatchStart()
                    else
                        module.dispatchStop()
                }

            }
        }
    }

}
