/*
 * Typed Activity accessors for the chat screen's toolbar, chatsListPage,
 * new_message_indicator_panel and swipe-refresh layout, resolved through common's R ids. Each read
 * repeats the lookup and nothing is cached.
 */
package kotlinx.android.synthetic.main.activity_chat

import android.app.Activity
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.components.SinaraiListPage
import remi.lib.support.widget.RemiToolbar

// View accessors of layout/activity_chat.xml, which the old synthetic plugin generated.

val Activity.toolbar: RemiToolbar get() = findViewById(R.id.toolbar)
val Activity.chatsListPage: SinaraiListPage get() = findViewById(R.id.chatsListPage)
val Activity.new_message_indicator_panel: FrameLayout get() = findViewById(R.id.new_message_indicator_panel)
val Activity.swipeLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeLayout)
