/*
 * Hosts a navigation-drawer screen in which one fragment at a time fills the content container,
 * and rebuilds the toolbar title, shadow and end-side menu from whichever fragment is in front.
 * showContent swaps fragments and keeps a back stack, except that an AllDashboardFragment clears
 * the stack and becomes its root. The back-stack listener, onCreateOptionsMenu and showContent all
 * route through fragmentIsInForeground, so the toolbar also follows back navigation. Intents from
 * onCreate and onNewIntent go through handleIntent, and the lazily created dashboard controller is
 * shared with the drawer and disposed in onDestroy.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.FcmService
import org.velnovik.sinarai.common.ui.components.SinaraiNavigation
import org.velnovik.sinarai.common.ui.fragments.AllDashboardFragment
import org.velnovik.sinarai.common.ui.fragments.BaseFragment
import org.velnovik.sinarai.common.ui.fragments.InboxFragment
import org.velnovik.sinarai.common.utils.isManaApp
import remi.lib.support.utils.Logger
import remi.lib.support.widget.GradientView
import remi.lib.support.widget.RemiToolbar

open class DashboardActivity : BaseActivity(), ContentManager, Logger {
    
    /**
     * Created on first access, which always happens in onCreate when it is handed to the
     * navigation drawer, so onDestroy disposes an instance that already exists.
     */
    protected open val dashboardController by lazy { sinaraiApplication.generateDashboardController(this) }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        // The start-side toggle only opens the drawer; closing it is left to the drawer itself or
        // to onBackPressed.
        findViewById<RemiToolbar>(R.id.toolbar).addMenu(R.id.toolbarToggle, null, DrawerArrowDrawable(this), RemiToolbar.START, object : RemiToolbar.OnMenuClickListener {
            override fun onMenuClick(view: View?, menuId: Int) {
                findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<SinaraiNavigation>(R.id.sinaraiNavigation))
            }
        })
        supportFragmentManager.addOnBackStackChangedListener(object :
            FragmentManager.OnBackStackChangedListener {
            override fun onBackStackChanged() {
                // The first entry of the fragment list is treated as the visible fragment; if the
                // list is empty, the toolbar keeps its current state.
                val currentFragment: Fragment? = supportFragmentManager.fragments.firstOrNull()
                if (currentFragment != null) fragmentIsInForeground(currentFragment)
            }
        })
        findViewById<SinaraiNavigation>(R.id.sinaraiNavigation).activity = this
        findViewById<SinaraiNavigation>(R.id.sinaraiNavigation).navigationController = dashboardController
        
        handleIntent(intent)
        
        // The notice appears only in the isManaApp build and only when launched from a login with
        // from_login set, and it cannot be dismissed without tapping the acknowledge button.
        if (isManaApp && intent.getBooleanExtra("from_login",false)){
            AlertDialog.Builder(this)
                .setMessage(R.string.notEmergencyAppCall911)
                .setCancelable(false)
                .setPositiveButton(R.string.yesIUnderstand, null)
                .show()
            // Removing the extra means later reads of this Intent object no longer see the flag.
            intent.removeExtra("from_login")
        }
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }
    
    /**
     * Returns false on every path, including a null intent.
     */
    private fun handleIntent(intent: Intent?): Boolean {
        if(intent == null) return false
        
        intent.getStringExtra(FcmService.KEY_NOTIF_ID)?.also {
            val transaction = supportFragmentManager.beginTransaction()
            // Any value of the notification id extra opens the inbox; the id itself is not read.
            showContent(InboxFragment())
            transaction.commit()
        }
        
        return false
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // No menu is inflated; the call only refreshes the toolbar from the current fragment
        // before returning true.
        supportFragmentManager.fragments.firstOrNull()?.also { fragmentIsInForeground(it) }
        return true
    }
    
    private fun fragmentIsInForeground(fragment: Fragment) {
        // The end-side menu is cleared first, so a fragment that is not a BaseFragment leaves it
        // empty while the title and shadow stay as they were.
        findViewById<RemiToolbar>(R.id.toolbar).clearMenu(RemiToolbar.END)
        if (fragment is BaseFragment) {
            val toolbar = findViewById<RemiToolbar>(R.id.toolbar)
            toolbar.setTitle(fragment.getTitle())
            val shadowView = findViewById<GradientView>(R.id.toolbar_shadow)
            shadowView.visibility = if (fragment.getShowToolbarShadow()) View.VISIBLE else View.GONE
            fragment.createMenu(toolbar)
        }
    }
    
    override fun onDestroy() {
        super.onDestroy()
        dashboardController.dispose()
    }
    
    override fun showContent(fragment: Fragment) {
        // Showing the instance that is already in front is a no-op.
        if (supportFragmentManager.fragments.firstOrNull() == fragment) return
        val isRootFragment = fragment is AllDashboardFragment
        // Pops every entry, so the dashboard root always sits at the bottom with nothing to go
        // back to.
        if (isRootFragment) supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        
        val fragmentTransaction = supportFragmentManager.beginTransaction().replace(R.id.drawerContentContainer, fragment)
        // The very first fragment is not recorded, so back from it finishes the activity; for root
        // → A → B, back returns to A, then to root.
        if (isRootFragment) fragmentTransaction.disallowAddToBackStack() else if (supportFragmentManager.fragments.isNotEmpty()) fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
        // The toolbar is updated at once because commit runs asynchronously.
        fragmentIsInForeground(fragment)
    }
    
    override fun onBackPressed() {
        // When the drawer is open, back only closes it.
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<SinaraiNavigation>(R.id.sinaraiNavigation))) findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<SinaraiNavigation>(R.id.sinaraiNavigation)) else super.onBackPressed()
    }
    
}
