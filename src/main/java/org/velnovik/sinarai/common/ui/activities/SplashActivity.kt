/*
 * Shows a splash screen whose next step depends on the user data in UserViewModel: with no data it
 * opens LoginActivity, with an invalid profile SimpleSignupActivity, and otherwise it plays a
 * bundled video edge to edge and then opens DashboardActivity. The move to the dashboard is one
 * Runnable on the shared UI handler, posted with the video's duration as its delay once the video
 * is prepared, or posted at once on a playback error. onDestroy removes any pending post so the
 * runnable does not fire after the screen is gone.
 */
package org.velnovik.sinarai.common.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_splash.*
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class SplashActivity() : BaseActivity(), Logger {

    /**
     * Lets content draw behind the system bars: API 23 and up gets a transparent status bar with
     * dark icons, older versions the scrim color, and API 26 and up likewise gets a transparent
     * navigation bar while older versions get the scrim. On API 24, for example, visibility
     * becomes light status bar plus layout-stable, layout-fullscreen and layout-hide-navigation,
     * with status color 0 and navigation color the scrim.
     */
    fun Activity.transparentStatusAndNavigation(systemUiScrim: Int = Color.parseColor("#40000000")) {
        val window = window
        val attrs = window.attributes
        var statusBarColor = 0
        var navigationBarColor = systemUiScrim
        var statusBarFlags = 0
        var navigationBarFlags = 0
        if (Build.VERSION.SDK_INT >= 23) { // Marshmallow(API 23)
            statusBarFlags = statusBarFlags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            statusBarColor = systemUiScrim
        }

        if (Build.VERSION.SDK_INT >= 26) { // Oreo(API 26)
            navigationBarFlags = navigationBarFlags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            navigationBarColor =
                    0
        }

        if (Build.VERSION.SDK_INT >= 19) { // KitKat(API 19) and later
            statusBarFlags =
                    statusBarFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            navigationBarFlags = navigationBarFlags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            window.decorView.systemUiVisibility = statusBarFlags or navigationBarFlags
        }

        // Replaces the value set above, so on API 19 to 22 the bars are hidden as well, not just
        // laid out behind.
        if (Build.VERSION.SDK_INT <= 22) {
            window.decorView.systemUiVisibility =
                    statusBarFlags or navigationBarFlags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN
        }

        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) { // KitKat(API 19)
            attrs.flags =
                    attrs.flags or (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        }

        // The translucent flags are cleared because they would take precedence over the bar colors
        // set next.
        if (Build.VERSION.SDK_INT >= 21) { // Lollipop(API 21)
            attrs.flags =
                    attrs.flags and (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS or WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION).inv()
            window.statusBarColor = statusBarColor
            window.navigationBarColor = navigationBarColor

        }

        if (Build.VERSION.SDK_INT >= 21) { // Lollipop(API 21)
            attrs.flags = attrs.flags or WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        }
        window.attributes = attrs
    }



    /**
     * Checks the finishing and destroyed states because it runs after a delay, when the activity
     * may already be closing.
     */
    private val dashboardRunner = Runnable {
        if (isFinishing)
            return@Runnable
        if (isDestroyed)
            return@Runnable

        val intent = Intent(this, DashboardActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        AndyUtils.getUiHandler().removeCallbacks(dashboardRunner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        val userModel: UserViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        if (userModel.dataContainer.value == null) {
            startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            finish()
        } else if (userModel.isProfileValid) {
            transparentStatusAndNavigation()
            video_view.setVideoURI(
                    Uri.parse("android.resource://" + packageName + "/" + R.raw.sino_splash_vid)
            )
            video_view.setOnPreparedListener { mediaPlayer ->
                mediaPlayer.isLooping = false
                logD("OnPrepared: ${mediaPlayer.duration}")
                // A 4000 ms video, for example, opens the dashboard 4 s after onPrepared fires.
                AndyUtils.getUiHandler().postDelayed(
                        dashboardRunner, mediaPlayer.duration.toLong()
                )
            }
            video_view.setOnErrorListener { _, _, _ ->
                logD("OnError")
                // Any delayed post is removed first so the dashboard opens only once, right away;
                // returning true marks the error as handled.
                AndyUtils.getUiHandler().removeCallbacks(
                        dashboardRunner
                )
                AndyUtils.getUiHandler().post(
                        dashboardRunner
                )
                true
            }
            video_view.start()
        } else {
            startActivity(
                Intent(
                    this, SimpleSignupActivity::class.java
                ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
            finish()
        }
    }

}
