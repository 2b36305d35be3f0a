/*
 * Shows a management dashboard for one mana record handed over as an intent extra. `launch` builds
 * the intent, adds the new-task flag only when needed, and starts the activity. `onCreate` reads
 * the extra into `mana` before calling the base `onCreate`. `mana` must be set before
 * `dashboardController` is first read, because the controller's initializer builds each fragment
 * from it. Menu selections either switch to a stored fragment or open `ChatActivity` for this
 * mana. The controller is disposed in `onDestroy`.
 */
package org.velnovik.sinarai.common.ui.activities

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.view.View
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.ManaWithPackage
import org.velnovik.sinarai.common.ui.components.NavMenuItem
import org.velnovik.sinarai.common.ui.controllers.FragmentContainerDashboardController
import org.velnovik.sinarai.common.ui.fragments.AllDashboardFragment
import org.velnovik.sinarai.common.ui.fragments.ManaMedicInfoFragment
import org.velnovik.sinarai.common.ui.fragments.PackagesFragment
import org.velnovik.sinarai.common.ui.fragments.PrescriptionsFragment
import org.velnovik.sinarai.common.ui.fragments.ProgramsFragment
import org.velnovik.sinarai.common.utils.APP_ROBIN

private const val PARAM_KEY_MANA = "mana"

class ManageManaActivity : DashboardActivity() {

    companion object {

        fun launch(context: Context, mana: ManaWithPackage): Intent {
            val intent = Intent(context, ManageManaActivity::class.java)
            // Android needs `FLAG_ACTIVITY_NEW_TASK` when starting an activity from a non-activity
            // context, for example an application context. Only one level of wrapping is checked:
            // a wrapper whose `baseContext` is an `Activity` skips the flag.
            if (context !is Activity) {
                if (context is ContextWrapper) {
                    if (context.baseContext !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                } else {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            // The value is stored as a `Serializable` extra, which `onCreate` reads back with
            // `getSerializableExtra` under the same key.
            intent.putExtra(PARAM_KEY_MANA, mana)
            context.startActivity(intent)

            // The returned intent has already been started, so changing it afterwards has no
            // effect on the launch.
            return intent
        }
    }

    /**
     * This is assigned in `onCreate`. Reading it earlier, including through `dashboardController`,
     * throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mana: ManaWithPackage

    /**
     * The controller is built once, on first access, and stores one fragment per non-chat menu id.
     */
    override val dashboardController: FragmentContainerDashboardController by lazy {
        object : FragmentContainerDashboardController(this) {
            override fun onMenuItemSelected(view: View, menuItem: NavMenuItem): Boolean {
                // Chat items open `ChatActivity` and return false rather than deferring to the
                // base handler. The boolean passed to `ChatActivity.launch` is true only for the
                // doctor chat.
                return when (menuItem.id) {
                    R.id.chatWithMana -> {
                        logD("chattingWithMana: ${mana.mana.id}")
                        ChatActivity.launch(this@ManageManaActivity, false, mana.mana.id)
                        false
                    }
                    R.id.chatWithDoctor -> {
                        logD("chattingWithDoctor: ${mana.mana.id}")
                        ChatActivity.launch(this@ManageManaActivity, true, mana.mana.id)
                        false
                    }
                    // Like `chatWithMana`, this passes false and the mana's id.
                    R.id.chatWithRobin -> {
                        logD("chattingWithRobin: ${mana.mana.id}")
                        ChatActivity.launch(this@ManageManaActivity, false, mana.mana.id)
                        false
                    }
                    else -> super.onMenuItemSelected(view, menuItem)
                }
            }

            /**
             * This getter builds a new array on every read. `APP_ROBIN` builds list the mana and
             * doctor chats, while other builds list only the Robin chat. The two lists also swap
             * the order of the `medicDocuments` and `dailyPrograms` entries.
             */
            override val menuItems get() =
                if (sinaraiApplication.appType == APP_ROBIN) {
                    arrayOf(
                        NavMenuItem.create(this@ManageManaActivity, R.id.dashboard, R.string.dashboard, R.drawable.ic_dashboard),
                        NavMenuItem.create(this@ManageManaActivity, R.id.manaRequests, R.string.manaPackages, R.drawable.ic_package),
                        NavMenuItem.create(this@ManageManaActivity, R.id.medicDocuments, R.string.medicDocuments, R.drawable.ic_info),
                        NavMenuItem.create(this@ManageManaActivity, R.id.dailyPrograms, R.string.dailyPlans, R.drawable.ic_calendar),
                        NavMenuItem.create(this@ManageManaActivity, R.id.prescriptions, R.string.prescriptions, R.drawable.ic_prescription),
                        NavMenuItem.create(this@ManageManaActivity, R.id.chatWithMana, R.string.chatWithMana, R.drawable.ic_support),
                        NavMenuItem.create(this@ManageManaActivity, R.id.chatWithDoctor, R.string.chatWithDoctor, R.drawable.ic_support),
                        NavMenuItem.create(this@ManageManaActivity, R.id.shutdown, R.string.exit, R.drawable.ic_shutdown))
                } else {
                    arrayOf(
                        NavMenuItem.create(this@ManageManaActivity, R.id.dashboard, R.string.dashboard, R.drawable.ic_dashboard),
                        NavMenuItem.create(this@ManageManaActivity, R.id.manaRequests, R.string.manaPackages, R.drawable.ic_package),
                        NavMenuItem.create(this@ManageManaActivity, R.id.dailyPrograms, R.string.dailyPlans, R.drawable.ic_calendar),
                        NavMenuItem.create(this@ManageManaActivity, R.id.medicDocuments, R.string.medicDocuments, R.drawable.ic_info),
                        NavMenuItem.create(this@ManageManaActivity, R.id.prescriptions, R.string.prescriptions, R.drawable.ic_prescription),
                        NavMenuItem.create(this@ManageManaActivity, R.id.chatWithRobin, R.string.chatWithRobin, R.drawable.ic_support),
                        NavMenuItem.create(this@ManageManaActivity, R.id.shutdown, R.string.exit, R.drawable.ic_shutdown))
                }
        }.apply {
            // Only these five ids get fragments. Selections of the chat ids are handled above, and
            // the shutdown id falls through to the base handler.
            AllDashboardFragment.instance(mana.mana).storeWithId(R.id.dashboard)
            PackagesFragment.instance(mana.mana).storeWithId(R.id.manaRequests)
            ManaMedicInfoFragment.instance(mana.mana).storeWithId(R.id.medicDocuments)
            ProgramsFragment.instance(mana.mana).storeWithId(R.id.dailyPrograms)
            PrescriptionsFragment.instance(mana.mana).storeWithId(R.id.prescriptions)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // If the extra is missing or has another type, the cast throws and the activity fails to
        // start.
        mana = intent.getSerializableExtra(PARAM_KEY_MANA) as ManaWithPackage
        // The id is copied into the intent before the base `onCreate` runs, so anything reading
        // the intent during base creation sees it.
        intent.putExtra(KEY_PARAM_MANA_ID, mana.id)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // If the controller was never read, this access builds it, including all its fragments,
        // just to dispose it.
        dashboardController.dispose()
    }
}
