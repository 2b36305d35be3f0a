/*
 * A frame layout, hidden at start, that inflates the no-network content over the app background
 * color. It takes clicks, has sound effects off and is left out of accessibility. Assigning
 * statefulLayout moves a global-layout listener from the old layout to the new one. The setter and
 * each layout pass then call setNetEvent with the stored event.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import org.legobyte.netware.NetEvent
import org.legobyte.netware.Registry
import org.velnovik.sinarai.common.R
import remi.lib.support.ktx.color
import remi.lib.support.widget.StatefulLayout

class NoNetworkLayout @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

  var statefulLayout: StatefulLayout? = null
    set(value) {
      // The listener is removed from the previous layout before being added to the new one, so
      // only the current layout calls back.
      field?.viewTreeObserver?.removeOnGlobalLayoutListener(statefulLayoutVisibilityListener)
      value?.viewTreeObserver?.addOnGlobalLayoutListener(statefulLayoutVisibilityListener)
      field = value
      setNetEvent(netEvent)
    }
  private val statefulLayoutVisibilityListener = object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      setNetEvent(netEvent)
    }
  }

  private var netEvent: NetEvent? = null

  private var networkRegistry: Registry? = null

  private fun setNetEvent(networkEvent: NetEvent?) {
    // A null event is ignored, so the last non-null event is kept.
    if (networkEvent == null) return
    netEvent = networkEvent
  }

  init {
    setBackgroundColor(context.color(R.color.app_background))
    // Being clickable makes the overlay consume touches instead of passing them to the views
    // beneath it.
    isClickable = true
    importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    isSoundEffectsEnabled = false
    inflate(context, R.layout.no_network, this)
    visibility = View.GONE
  }
}
