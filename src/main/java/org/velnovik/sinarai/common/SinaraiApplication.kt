/*
 * Base Application that the app variants extend. Android calls attachBaseContext before onCreate,
 * so Remi and the default locale are set up first. onCreate then stores the singleton, applies the
 * saved night mode, creates two notification channels on API 26 and up, saves the FCM token,
 * installs the ViewPump interceptor and configures Batch. When isManaApp holds, it also prunes
 * stored health tracks and uploads pending ones on network events through the Repository executor.
 * The application also serves as its own ViewModelStoreOwner, and subclasses supply authorities,
 * appType and the dashboard controller.
 */
package org.velnovik.sinarai.common

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.Room
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.Config
import com.google.firebase.iid.FirebaseInstanceId
import io.github.inflationx.viewpump.ViewPump
import java.util.concurrent.TimeUnit
import org.legobyte.netware.NetEvent
import org.legobyte.netware.NetwareExtensions
import org.velnovik.sinarai.common.db.AppDatabase
import org.velnovik.sinarai.common.service.FcmService
import org.velnovik.sinarai.common.service.KEY_FCM_TOKEN
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.controllers.DashboardController
import org.velnovik.sinarai.common.utils.APP_MANA
import org.velnovik.sinarai.common.utils.APP_ROBIN
import org.velnovik.sinarai.common.utils.AppType
import org.velnovik.sinarai.common.utils.PumpInterceptor
import org.velnovik.sinarai.common.utils.isManaApp
import remi.lib.support.Remi
import remi.lib.support.multilang.LocaleMan
import remi.lib.support.multilang.LocaleManApp
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

abstract class SinaraiApplication : LocaleManApp(), Logger,
    ViewModelStoreOwner, HasDefaultViewModelProviderFactory {

    abstract val authorities: String
    /**
     * appKind and Sinarai both read this, so a subclass must return a value accepted by AppType.
     */
    @AppType
    abstract val appType: Int

    /**
     * "day" and "night" force light or dark mode; "system" or any other stored value follows the
     * device setting.
     */
    fun reapplyAppTheme() {
        val appTheme = AndyUtils.getAppPreferences()
            .getString(getString(R.string.prefAppThemeKey), "system")
        logD("AppTheme: $appTheme")
        AppCompatDelegate.setDefaultNightMode(when (appTheme) {
            "day" -> AppCompatDelegate.MODE_NIGHT_NO
            "night" -> AppCompatDelegate.MODE_NIGHT_YES
            else -> AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        })
    }

    override fun onCreate() {
        super.onCreate()
        // Must run before any code below that reaches the application through the companion
        // instance.
        instance = this

        reapplyAppTheme()

        val notificationManager =
            ContextCompat.getSystemService(this, NotificationManager::class.java)

        // A null NotificationManager also skips channel creation. Since this runs on every start,
        // the same channel ids are created again each time.
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val newMessageChannel = NotificationChannel(
                FcmService.CHANNEL_NEW_MESSAGE,
                "Message",
                NotificationManager.IMPORTANCE_HIGH
            )
            // Both channels ask to bypass Do Not Disturb. The message channel hides content on the
            // lockscreen, while the notification channel below shows it in full.
            newMessageChannel.setBypassDnd(true)
            newMessageChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
            notificationManager.createNotificationChannel(newMessageChannel)

            val notifChannel = NotificationChannel(
                FcmService.CHANNEL_NOTIFICATION,
                "Notifications",
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notifChannel.setBypassDnd(true)
            notifChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            notificationManager.createNotificationChannel(notifChannel)
        }

        val firebaseInstance = FirebaseInstanceId.getInstance()
        // Only a successful lookup writes the token; nothing is stored when it fails.
        firebaseInstance.instanceId.addOnSuccessListener { result ->
            AndyUtils.getAppPreferences().edit().putString(KEY_FCM_TOKEN, result.token).apply()
        }

        ViewPump.init(
            ViewPump.builder()
                .addInterceptor(PumpInterceptor(this))
                .build()
        )

        if (isManaApp) {
            // Pruning runs on the executor, off the main thread, on every start.
            Repository.instance.executor.execute {

                // Drop tracks older than a week or dated in the future
                val reservePeriod = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - TimeUnit.DAYS.toSeconds(7)

                // Tracks are stamped in seconds: the cutoff is now minus 604,800 s (7 days).
                // Tracks stamped after the current time are dropped too.
                database.healthTracksDao().deleteBefore(reservePeriod)
                database.healthTracksDao().deleteAfter(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()))
            }

            // Shared by the observer and syncData; while it is true, network events are ignored.
            var syncingData = false

            // Uploads pending tracks in batches of 10, repeating while a batch made progress
            fun syncData() {
                Repository.instance.executor.execute {
                    // Takes at most 10 tracks. Rejected tracks stay in the table, so a later batch
                    // fetches them again.
                    val items = database.healthTracksDao().getAsc(10)
                    logD("syncingData: ${items.size}")
                    if (items.isNotEmpty()) {
                        var modified = false
                        items.forEach { oneItem ->
                            try {
                                val response = Repository.instance.syncDataRaw(oneItem).execute()
                                // A null body counts as failure, so the track is kept.
                                if (response.isSuccessful && response.body()?.isSuccess() == true) {
                                    database.healthTracksDao().delete(oneItem)
                                    modified = true
                                    logD("dataSyncedWithServer: ${response.code()}, body:${response.body()}")
                                } else
                                    logD("syncDataError: ${response.errorBody()}, ${response.code()}, msg: ${response.message()}, raw: ${response.raw()}")
                            } catch (e: Throwable) {
                                // A failure on one track is logged, and the loop goes on with the
                                // rest of the batch.
                                e.printStackTrace()
                                logE("syncDataError", e)
                            }
                        }
                        syncingData = false
                        // For example, 25 pending tracks that are all accepted take passes of 10,
                        // 10 and 5, and a fourth pass finds none. A batch with no accepted track
                        // ends syncing until the next network event.
                        if (modified) syncData()
                    } else syncingData = false
                }
            }

            // observeForever has no lifecycle owner, so events keep arriving for as long as the
            // netware source emits them.
            NetwareExtensions.getNetware(this).observeForever { event: NetEvent ->
                if (syncingData) return@observeForever
                syncingData = true
                // Only a connected state starts a sync; any other state clears the flag at once.
                if (event.state == NetEvent.STATE_CONNECTED) {
                    syncData()
                } else syncingData = false

            }
        }

        Batch.setConfig(Config(getString(R.string.batch_api_key)))
        // The helper passes activity lifecycle callbacks on to Batch.
        registerActivityLifecycleCallbacks(BatchActivityLifecycleHelper())
    }

    /**
     * Each variant builds its own controller for the given activity.
     */
    abstract fun generateDashboardController(activity: DashboardActivity): DashboardController

    override val viewModelStore get() = viewModelStoreBox

    /**
     * Created on first access and kept for the application's lifetime, so ViewModels scoped here
     * outlive any activity.
     */
    private val viewModelStoreBox by lazy(::ViewModelStore)

    override val defaultViewModelProviderFactory get() = viewModelCreator

    /**
     * Bound to this application, so AndroidViewModel subclasses receive it as their Application.
     */
    private val viewModelCreator by lazy { ViewModelProvider.AndroidViewModelFactory(this) }

    override fun attachBaseContext(base: Context) {

        // Remi is initialized with the raw base context, before the preference read below.
        Remi.init(base)

        // Falls back to "fa" when no language is stored, and is assigned before
        // super.attachBaseContext runs.
        LocaleMan.DEFAULT_LOCALE =
            AndyUtils.getAppPreferences().getString(base.getString(R.string.prefLanguageKey), "fa")

        super.attachBaseContext(base)
    }

    val appKind: String
        get() = when (appType) {
            // Any appType other than APP_MANA or APP_ROBIN gives "doctor".
            APP_MANA -> "mana"
            APP_ROBIN -> "rabin"
            else -> "doctor"
        }

    /**
     * Built on first access, so it captures appType at that moment.
     */
    val sinarai by lazy { Sinarai.build(this) }


    val database by lazy {
        // A single database file, opened on first access. Main-thread queries are allowed, but the
        // sync code above queries on the executor.
        Room.databaseBuilder(this, AppDatabase::class.java, "app-db.sql")
            .allowMainThreadQueries()
            .build()
    }

    companion object {
        /**
         * Set in onCreate; reading it earlier throws, because it is lateinit.
         */
        lateinit var instance: SinaraiApplication
            private set
    }
}
