/*
 * Hosts the band-selection screen in one fragment container, with BandSelectorFragment placed
 * there on every create. Its toolbar back item closes the whole activity.
 */
package org.velnovik.sinarai.mana.ui.activities

import android.os.Bundle
import android.view.View

import kotlinx.android.synthetic.main.activity_gadget_connector.*

import org.velnovik.sinarai.common.ui.activities.BaseActivity
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.ui.fragments.band.BandSelectorFragment

import remi.lib.support.widget.RemiToolbar

class GadgetConnectorActivity : BaseActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gadget_connector)
        toolbar.addMenu(
            0, null, backwardDrawableRes,
            -2, object : RemiToolbar.OnMenuClickListener {
                // Calls finish instead of onBackPressed, so the activity closes at once even if
                // fragments have been added to the back stack.
                override fun onMenuClick(view: View?, itemId: Int) {
                    finish()
                }
            })

        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, BandSelectorFragment())
            .commit()
    }
}
