/*
 * Hosts the add-request flow in one fragment container, starting with ServiceChooserFragment, and
 * builds the toolbar from whichever fragment is in that container. onCreate removes every fragment
 * the manager already holds, places the chooser, and then hands the launch intent to the
 * fragments. Later intents go to the fragments first; the activity's default handling runs only
 * when passIntentToFragments returns false. Any change to the back stack rebuilds the toolbar.
 */
package org.velnovik.sinarai.mana.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.batch.android.Batch

import kotlinx.android.synthetic.main.activity_add_request.*

import org.velnovik.sinarai.common.service.Demand
import org.velnovik.sinarai.common.service.PackageOption
import org.velnovik.sinarai.common.ui.activities.BaseActivity
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.ui.fragments.ServiceChooserFragment

import remi.lib.support.utils.Logger
import remi.lib.support.widget.RemiToolbar

class AddRequestActivity : BaseActivity(),
    Logger {

    private var selectedServiceType: Demand? = null
    private var selectedSubServiceType: Demand? = null
    private var selectedPackageOption: PackageOption? = null

    /**
     * Read lazily from the launching intent, and null when start was given no id.
     */
    private val managingManaId: String? by lazy {
        intent.getStringExtra("mana-id")
    }

    companion object {
        @JvmStatic
        fun start(context: Activity, managingManaId: String? = null, reqCode: Int = 456) {
            Intent(context, AddRequestActivity::class.java).apply {
                putExtra("mana-id", managingManaId)
            }.let {
                context.startActivityForResult(it, reqCode)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_request)
        toolbar.addMenu(
            0, null, backwardDrawableRes,
            -2, object : RemiToolbar.OnMenuClickListener {
                // Goes through onBackPressed, so fragments on the back stack are popped first and
                // the activity closes only when none remain.
                override fun onMenuClick(view: View?, itemId: Int) {
                    onBackPressed()
                }
            })

        // Each push or pop changes the fragment in the container, so the toolbar items and title
        // are rebuilt to match it.
        supportFragmentManager.addOnBackStackChangedListener {
            invalidateOptionsMenu()
        }

        // Works on a copied list, so removing fragments does not change the collection being
        // iterated. This clears fragments that were restored from a saved state, so only the new
        // chooser remains.
        supportFragmentManager.fragments.toMutableList().apply {
            if (isNotEmpty()) {
                supportFragmentManager.beginTransaction().apply {
                    forEach {
                        remove(it)
                    }
                    commit()
                }
            }
        }

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, ServiceChooserFragment())
            .commit()
        // The false flag marks this as the launch intent, unlike the true passed from onNewIntent.
        passIntentToFragments(intent, false)
    }


    override fun onNewIntent(intent: Intent?) {
        if (!passIntentToFragments(intent, true)) {
            super.onNewIntent(intent)
        }
        // Batch receives every new intent, whether or not a fragment handled it.
        Batch.onNewIntent(this, intent)
    }

    /**
     * The toolbar is rebuilt from the fragment in the container (the manager also holds others,
     * such as Glide's) rather than through the options menu. Only a BaseFragmentImpl adds items
     * and sets the title.
     */
    override fun invalidateOptionsMenu() {
        toolbar.clearMenu(2)
        // When the container is empty the result is null, the type check fails, and the toolbar is
        // left cleared with its title unchanged.
        supportFragmentManager.findFragmentById(R.id.fragmentContainer).also {
            if (it is BaseFragmentImpl) {
                it.createMenu(toolbar)
                toolbar.setTitle(it.getTitle())
            }
        }
    }
}
