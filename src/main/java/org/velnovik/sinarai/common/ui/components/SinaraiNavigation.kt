/*
 * A drawer navigation panel that builds a menu of NavMenuView rows from the NavigationController's
 * menuItems when a controller is assigned. Rows with sub-items open or close a hidden container
 * below them, and the open row is tracked in expander. Leaf rows ask the controller through
 * onMenuItemSelected and, if it accepts, move the selected state and close the drawer. A back
 * stack listener selects the row whose id matches the menu id bound to the first fragment.
 * activity must be set before navigationController, because the setter uses it straight away.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.controllers.NavigationController
import org.velnovik.sinarai.common.ui.fragments.BaseFragmentImpl
import org.velnovik.sinarai.common.utils.Objects
import remi.lib.support.ktx.color
import remi.lib.support.widget.FontFileTextView

class SinaraiNavigation(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Used by the controller setter to register the back stack listener, and by clicks to close
     * the drawer, so it must be assigned first.
     */
    lateinit var activity: FragmentActivity

    /**
     * A non-null value builds the menu, wires the listeners and clicks the first row; null is only
     * stored.
     */
    var navigationController: NavigationController? = null
        set(value) {
            field = value
            if (value == null) return

            val menuItems = value.menuItems

            val listener = object : OnClickListener {

                override fun onClick(view: View) {

                    // Hides the sub-item container of the open row and clears expander, so at most
                    // one group is open at a time.
                    fun collapse() {
                        val expander = this@SinaraiNavigation.expander
                        if (expander != null) {
                            val tag = expander.tag as NavTag
                            tag.expandViewGroup?.visibility = View.GONE
                            expander.expanded = false
                        }
                        this@SinaraiNavigation.expander = null
                    }

                    val tag = view.tag as NavTag
                    // Rows with sub-items only toggle their group and never become selected or
                    // reach the controller: clicking the open row closes it, clicking another row
                    // closes the old group first.
                    if (tag.navMenuItem.subItems.isNullOrEmpty().not()) {
                        if (this@SinaraiNavigation.expander == view) {
                            collapse()
                        } else {
                            collapse()
                            this@SinaraiNavigation.expander = view as NavMenuView
                            this@SinaraiNavigation.expander!!.expanded = true
                            tag.expandViewGroup!!.visibility = View.VISIBLE
                        }
                        return
                    }

                    // Clicking the leaf that is already selected does nothing, so the controller
                    // is not called again for it.
                    if (view === oldSelectedView) return

                    // The controller can refuse the item; when it returns false, the selection and
                    // the drawer stay as they were.
                    val accept = value.onMenuItemSelected(view, tag.navMenuItem)
                    if (!accept) return

                    oldSelectedView?.isSelected = false
                    view.isSelected = true

                    activity.findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(this@SinaraiNavigation)
                    oldSelectedView = view
                }
            }


            // Keeps the highlight in step with fragment changes: takes the first fragment in the
            // manager's list, reads its bound menu id if it is a BaseFragmentImpl, and selects the
            // row found with that id. An id of 0 means no row is bound.
            activity.supportFragmentManager.addOnBackStackChangedListener {
                val fragments = activity.supportFragmentManager.fragments
                var fragment = if (fragments.isNullOrEmpty()) null
                else fragments.first()

                if (fragment != null) {
                    val menuId = if (fragment is BaseFragmentImpl) fragment.getBoundNavMenuId()
                    else 0
                    if (menuId != 0) {
                        val boundNavItem = findViewById<View?>(menuId)
                        if (boundNavItem != null) {
                            oldSelectedView?.isSelected = false
                            boundNavItem.isSelected = true
                            oldSelectedView = boundNavItem
                        }
                    }
                }
            }

            // Recursive: each item adds a row to container, and, if it has sub-items, a hidden
            // vertical container right after the row, filled by the recursion. The row's NavTag
            // holds the item and that container for the click listener.
            fun inflate(items: Array<NavMenuItem>, container: ViewGroup) {
                items.forEach {
                    val menuItemView = NavMenuView(context, it)
                    menuItemView.background = ContextCompat.getDrawable(context, R.drawable.nav_menu_selector)
                    menuItemView.setOnClickListener(listener)
                    container.addView(menuItemView, container.childCount, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

                    // The row takes the item's id so the back stack listener can find it with
                    // findViewById.
                    menuItemView.id = it.id
                    menuItemView.setTypeface(typeface)

                    if (it.subItems.isNullOrEmpty().not()) {
                        val subItemsContainer = LinearLayoutCompat(context)
                        subItemsContainer.visibility = View.GONE
                        subItemsContainer.setBackgroundColor(context.color(R.color.navSubItemsBackgroundColor))
                        subItemsContainer.orientation = LinearLayout.VERTICAL
                        container.addView(subItemsContainer, container.childCount, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                        inflate(it.subItems!!, subItemsContainer)
                        menuItemView.tag = NavTag(it, subItemsContainer)
                    } else {
                        menuItemView.tag = NavTag(it, null)
                    }
                }
            }

            inflate(menuItems, findViewById<LinearLayout>(R.id.navMenuContainer))
            // Runs the normal click path on the first row, so it starts selected, or expanded if
            // it has sub-items, and the controller is told.
            findViewById<LinearLayout>(R.id.navMenuContainer).getChildAt(0).callOnClick()
        }

    /**
     * Loaded on first use, when the first row is built.
     */
    private val typeface: Typeface by lazy { FontFileTextView.getFont(context, "fonts/iranian_sans.ttf") }
    /**
     * The row shown as selected, shared by the click listener and the back stack listener.
     */
    private var oldSelectedView: View? = null
    /**
     * The row whose sub-items are shown, or null when none is open.
     */
    private var expander: NavMenuView? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Shows the current user's full name, or no text when there is no user value.
        findViewById<AppCompatTextView>(R.id.navUserFullName).text = Objects.user.value?.fullname
    }
}
