// View accessors for layout fragment_band_selector (View receiver), in place of the retired
// Kotlin Android Extensions plugin: each property looks its view up under the receiver.
package kotlinx.android.synthetic.main.fragment_band_selector.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import org.velnovik.sinarai.mana.R

import remi.lib.support.widget.StatefulLayout

val View.connectPanel: View get() = findViewById(R.id.connectPanel)

val View.connectedPanel: View get() = findViewById(R.id.connectedPanel)

val View.connectingPanel: View get() = findViewById(R.id.connectingPanel)

val View.stateful_layout: StatefulLayout get() = findViewById(R.id.stateful_layout)

val View.scanSwipeLayout: SwipeRefreshLayout get() = findViewById(R.id.scanSwipeLayout)

val View.connectBand: View get() = findViewById(R.id.connectBand)

val View.reconnectBand: View get() = findViewById(R.id.reconnectBand)

val View.unbindGadget: View get() = findViewById(R.id.unbindGadget)

val View.listView: RecyclerView get() = findViewById(R.id.listView)
