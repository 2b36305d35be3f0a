/*
 * Builds a vertical screen with a tab strip above a frame that stacks one content view per tab,
 * and keeps only the selected tab's view visible. Subclasses call addTab to pair a label with a
 * view, and the tab's position matches the view's child index in contentContainer, so the
 * selection listener can toggle visibility by position. The tab strip and the container are
 * created lazily once per fragment and reused whenever the view is recreated. Tab labels are drawn
 * in a font loaded from assets.
 */
package org.velnovik.sinarai.common.ui.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.google.android.material.tabs.TabLayout

import remi.lib.support.ktx.dp
import remi.lib.support.utils.StringUtils
import remi.lib.support.utils.TypeFaceSpan

abstract class BaseTabbedFragment : BaseFragmentImpl() {

  /**
   * Loaded on the first addTab call, and it needs an attached context because of requireContext.
   */
  private val typeface: Typeface by lazy { Typeface.createFromAsset(requireContext().assets, "fonts/iranian_sans.ttf") }

  // Shows only the content view that belongs to the selected tab
  protected val tabLayout: TabLayout by lazy {
    TabLayout(requireContext()).apply {
      addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) {
          // A tab's position equals its view's child index only because addTab adds exactly one
          // child per tab, in the same order.
          contentContainer.getChildAt(tab.position).visibility = View.VISIBLE
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
          contentContainer.getChildAt(tab.position).visibility = View.GONE
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}
      })
    }
  }
  internal val contentContainer: FrameLayout by lazy {
    FrameLayout(requireContext()).apply {
      // A weight of 1 with zero height makes the container fill the space left below the 56 dp tab
      // strip.
      layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, 0, 1f)
    }
  }

  fun addTab(text: String, view: View, selected: Boolean = false): TabLayout.Tab {
    // Hidden until its tab is selected; the first tab added is selected, as TabLayout.addTab(tab) does.
    view.visibility = View.GONE
    contentContainer.addView(view, MATCH_PARENT, MATCH_PARENT)
    val tab = tabLayout.newTab().setText(StringUtils.spanString(text, null, TypeFaceSpan(typeface)))
    // For example, passing selected=true for a third tab moves the selection there, so
    // onTabUnselected hides the old view and onTabSelected shows the new one.
    tabLayout.addTab(tab, selected || tabLayout.tabCount == 0)
    return tab
  }

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
    val layout = LinearLayout(context).apply {
      orientation = LinearLayout.VERTICAL
      // The cached views move over from the previous view's layout when the view is recreated.
      (tabLayout.parent as? ViewGroup)?.removeAllViews()
      addView(tabLayout, MATCH_PARENT, 56.dp())
      addView(contentContainer)
    }
    return layout
  }

  protected fun selectTab(index: Int) {
    // Throws NullPointerException if index is outside 0 until tabCount.
    tabLayout.getTabAt(index)!!.select()
  }
}
