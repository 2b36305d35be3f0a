/*
 * Typed Activity accessors for the add-comment screen's toolbar, comment field and heading, found
 * by ids from common's R. Each read runs findViewById again and caches nothing, so set the content
 * view first.
 */
package kotlinx.android.synthetic.main.activity_add_comment

import android.app.Activity
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.velnovik.sinarai.common.R
import remi.lib.support.widget.RemiToolbar

// View accessors of layout/activity_add_comment.xml, which the old synthetic plugin generated.

val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
val Activity.commentLayout: TextInputLayout get() = findViewById(R.id.commentLayout)
val Activity.headText: TextView get() = findViewById(R.id.headText)
