/*
 * Handles menu selections for an activity that is also a ContentManager. Named items run fixed
 * actions: logout, close, profile, chat, or a coming-soon toast. Any other id shows a fragment
 * that a subclass registered with storeWithId. Showing a fragment and opening chat both need a
 * valid profile from UserViewModel; otherwise a toast asks the user to complete it.
 */
package org.velnovik.sinarai.common.ui.controllers

import android.app.NotificationManager
import android.content.Intent
import android.util.SparseArray
import android.view.View
import androidx.annotation.IdRes
import androidx.core.content.getSystemService
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.activities.ContentManager
import org.velnovik.sinarai.common.ui.activities.SplashActivity
import org.velnovik.sinarai.common.ui.activities.UserInfoActivity
import org.velnovik.sinarai.common.ui.components.NavMenuItem
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.DashboardViewModel
import org.velnovik.sinarai.common.viewmodel.PackagesViewModel
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import remi.lib.support.ktx.launchActivity

abstract class FragmentContainerDashboardController(
    protected val contentManager: ContentManager
) : DashboardController {

    /**
     * The cast assumes the ContentManager is also a FragmentActivity; otherwise construction
     * throws ClassCastException.
     */
    val activity = contentManager as FragmentActivity

    /**
     * Maps menu item ids to fragments; filled by storeWithId and emptied by dispose.
     */
    private val fragments = SparseArray<Fragment>()

    /**
     * Returns true only from the fallback branch with a valid profile, even when no fragment is
     * stored for that id; every named action returns false.
     */
    override fun onMenuItemSelected(view: View, menuItem: NavMenuItem): Boolean {
        when (menuItem.id) {
            R.id.logout -> {
                MaterialAlertDialogBuilder(activity).setMessage(R.string.logoutMessage).setPositiveButton(
                    R.string.yes
                ) { _, _ ->
                    val vmProvider = ViewModelProvider(activity)
                    // Clears notifications and resets three view models, then finishes every
                    // activity in the task and starts the splash screen.
                    activity.getSystemService<NotificationManager>()?.cancelAll()
                    vmProvider.get(UserViewModel::class.java).logout()
                    vmProvider.get(DashboardViewModel::class.java).onLogout()
                    vmProvider.get(PackagesViewModel::class.java).onLogout()
                    activity.finishAffinity()
                    activity.launchActivity<SplashActivity> {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    }
                }.setNegativeButton(R.string.no, null).show()
            }
            R.id.shutdown -> {
                activity.finish()
            }
            R.id.profile -> {
                activity.launchActivity<UserInfoActivity>()
            }
            R.id.chatWithRobin -> {
                val userViewModel = ViewModelProvider(activity).get(UserViewModel::class.java)
                if (userViewModel.isProfileValid) {
                    ChatActivity.launch(activity)
                } else {
                    activity.toast(R.string.pleaseCompleteProfile)
                }
            }
            R.id.onlinePharmacy -> {
                activity.toast(R.string.featureComingSoon)
            }
            else -> {
                // An id with no stored fragment shows nothing but still counts as handled.
                return checkProfileValid {
                    fragments.get(menuItem.id)?.let(contentManager::showContent)
                }
            }
        }

        return false
    }

    /**
     * Runs the callback and returns true only for a valid profile; otherwise it shows a toast and
     * returns false without running it.
     */
    private fun checkProfileValid(validCallback: () -> Unit): Boolean {
        val userViewModel = ViewModelProvider(activity).get(UserViewModel::class.java)
        return if (userViewModel.isProfileValid) {
            validCallback()
            true
        } else {
            activity.toast(R.string.pleaseCompleteProfile)
            false
        }
    }

    /**
     * A repeated id replaces the fragment stored earlier.
     */
    fun <A : Fragment> A.storeWithId(@IdRes id: Int) {
        fragments.put(id, this)
    }

    override fun dispose() {
        fragments.clear()
    }
}
