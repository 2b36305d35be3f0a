package kotlinx.android.synthetic.main.activity_gadget_connector

import android.app.Activity
import org.velnovik.sinarai.mana.R
import remi.lib.support.widget.RemiToolbar

// View accessors of layout/activity_gadget_connector.xml, which the old synthetic plugin generated.

val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
