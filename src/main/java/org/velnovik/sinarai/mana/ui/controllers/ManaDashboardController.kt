/*
 * Sets up the dashboard's navigation: it registers a fragment under each leaf menu id, declares
 * the menu tree, and routes selections. The init block stores fragments through the base class's
 * storeWithId, and menuItems refers to those same ids. The profile entry is handled here by
 * launching an activity, while every other selection is passed to the base controller. The group
 * ids myDemands and medicalInfo, and the profile and logout ids, have no fragment stored by this
 * class.
 */
package org.velnovik.sinarai.mana.ui.controllers

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.components.NavMenuItem
import org.velnovik.sinarai.common.ui.controllers.FragmentContainerDashboardController
import org.velnovik.sinarai.common.ui.fragments.AboutSinaraiFragment
import org.velnovik.sinarai.common.ui.fragments.CommentsFragment
import org.velnovik.sinarai.common.ui.fragments.ManaMedicInfoFragment
import org.velnovik.sinarai.common.ui.fragments.PrescriptionsFragment
import org.velnovik.sinarai.common.ui.fragments.ProgramsFragment
import org.velnovik.sinarai.common.ui.fragments.SupportFragment
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity
import org.velnovik.sinarai.mana.ui.fragments.CurrentYearsProgramsChartFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaDashboardFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaPackagesFragment
import org.velnovik.sinarai.mana.ui.fragments.ManaSettingsFragment

open class ManaDashboardController(dashboardActivity: DashboardActivity) :
    FragmentContainerDashboardController(dashboardActivity) {
    
    init {
        // The fragments are created eagerly, once per controller, so every screen exists before
        // any menu item is chosen.
        ManaDashboardFragment().storeWithId(R.id.dashboard)
        // instance(1) and instance(2) are stored under the health-care and home-care package ids
        // respectively, and menuItems uses those same ids.
        ManaPackagesFragment.instance(1).storeWithId(R.id.healthCarePackages)
        ManaPackagesFragment.instance(2).storeWithId(R.id.homeCarePackages)
        ManaMedicInfoFragment().storeWithId(R.id.medicDocuments)
        ProgramsFragment().storeWithId(R.id.dailyPrograms)
        CommentsFragment().storeWithId(R.id.commenting)
        PrescriptionsFragment().storeWithId(R.id.prescriptions)
        ManaSettingsFragment().storeWithId(R.id.settings)
        SupportFragment().storeWithId(R.id.support)
        AboutSinaraiFragment().storeWithId(R.id.aboutSinarai)
        CurrentYearsProgramsChartFragment().storeWithId(R.id.currentYearPrograms)
    }
    
    /**
     * An entry given a fifth array argument carries child items: the two package entries sit under
     * myDemands, and the three medical entries sit under medicalInfo.
     */
    override val menuItems: Array<NavMenuItem> = arrayOf(
        NavMenuItem.create(
            dashboardActivity,
            R.id.dashboard,
            R.string.dashboard,
            R.drawable.ic_dashboard
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.currentYearPrograms,
            R.string.currentYearsPrograms,
            R.drawable.ic_chart
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.myDemands,
            R.string.myPackages,
            R.drawable.ic_package,
            arrayOf(
                NavMenuItem.create(
                    dashboardActivity,
                    R.id.healthCarePackages,
                    R.string.myHealthCarePackages,
                    R.drawable.ic_healthcare
                ),
                NavMenuItem.create(
                    dashboardActivity,
                    R.id.homeCarePackages,
                    R.string.myHomeCarePackages,
                    R.drawable.ic_homecare
                )
            )
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.medicalInfo,
            R.string.medicalInfo,
            R.drawable.ic_info,
            arrayOf(
                NavMenuItem.create(
                    dashboardActivity,
                    R.id.medicDocuments,
                    R.string.medicDocuments,
                    R.drawable.ic_health_documents
                ),
                NavMenuItem.create(
                    dashboardActivity,
                    R.id.dailyPrograms,
                    R.string.dailyPlans,
                    R.drawable.ic_calendar
                ),
                NavMenuItem.create(
                    dashboardActivity,
                    R.id.prescriptions,
                    R.string.prescriptions,
                    R.drawable.ic_prescription
                )
            )
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.commenting,
            R.string.commenting,
            R.drawable.ic_comment
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.profile,
            R.string.profile,
            R.drawable.ic_profile
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.support,
            R.string.support,
            R.drawable.ic_support
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.settings,
            R.string.settings,
            R.drawable.ic_settings
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.aboutSinarai,
            R.string.aboutSinarai,
            R.drawable.ic_puzzle
        ),
        NavMenuItem.create(
            dashboardActivity,
            R.id.logout,
            R.string.logout,
            R.drawable.ic_logout
        )
    )
    
    /**
     * Profile does not go through the fragment container; it launches ManaUserInfoActivity
     * directly and returns without calling super.
     */
    override fun onMenuItemSelected(view: View, menuItem: NavMenuItem): Boolean {
        if (menuItem.id == R.id.profile) {
            // activity is handled through the Context type so that the checks below can tell
            // whether it is, or wraps, an Activity.
            val context: Context = activity
            val intent = Intent(context, ManaUserInfoActivity::class.java)
            // a new task is only needed when not started from an activity
            if (context !is Activity) {
                if (context is ContextWrapper) {
                    if (context.baseContext !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
            // False is returned for profile in place of the base controller's result, because
            // super is skipped for this id.
            return false
        }
        // Every other id, including logout and the fragment ids stored above, goes to the base
        // controller.
        return super.onMenuItemSelected(view, menuItem)
    }
    
}
