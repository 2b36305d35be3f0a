/*
 * Typed Activity accessors for the health-status screen, resolved through the mana module's R ids:
 * swipe layout, bottom navigation, band connect and disconnect controls, the connected and
 * not-connected panels, the step, kcal and battery readouts and the round progress view. Each read
 * repeats findViewById and caches nothing.
 */
package kotlinx.android.synthetic.main.activity_health_status

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.ui.components.RoundProgressView

// View accessors of layout/activity_health_status.xml, which the old synthetic plugin generated.

val Activity.swipeLayout: SwipeRefreshLayout get() = findViewById(R.id.swipeLayout)
val Activity.bottomNav: BottomNavigationView get() = findViewById(R.id.bottomNav)
val Activity.listView: LinearLayout get() = findViewById(R.id.listView)
/**
 * The declared type is cast onto the found view each time the property is read, so the element
 * with this id must be a TextView or a subclass, or the read throws ClassCastException.
 */
val Activity.connectBand: TextView get() = findViewById(R.id.connectBand)
val Activity.disconnectBand: TextView get() = findViewById(R.id.disconnectBand)
val Activity.connectedPanel: LinearLayout get() = findViewById(R.id.connectedPanel)
val Activity.notConnectedPanel: LinearLayout get() = findViewById(R.id.notConnectedPanel)
val Activity.gradients: LinearLayout get() = findViewById(R.id.gradients)
val Activity.stepsTextView: TextView get() = findViewById(R.id.stepsTextView)
val Activity.kcalTextView: TextView get() = findViewById(R.id.kcalTextView)
val Activity.roundProgressView: RoundProgressView get() = findViewById(R.id.roundProgressView)
val Activity.batteryStatusTextView: TextView get() = findViewById(R.id.batteryStatusTextView)
val Activity.batteryImageView: ImageView get() = findViewById(R.id.batteryImageView)
