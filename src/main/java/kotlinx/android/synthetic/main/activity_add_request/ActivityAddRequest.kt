package kotlinx.android.synthetic.main.activity_add_request

import android.app.Activity
import org.velnovik.sinarai.mana.R
import remi.lib.support.widget.RemiToolbar

// View accessors of layout/activity_add_request.xml, which the old synthetic plugin generated.

val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
