/*
 * Contract for a menu: its items plus a selection callback returning a Boolean.
 */
package org.velnovik.sinarai.common.ui.controllers

import android.view.View
import org.velnovik.sinarai.common.ui.components.NavMenuItem

interface NavigationController {
    fun onMenuItemSelected(view: View, menuItem: NavMenuItem): Boolean

    val menuItems: Array<NavMenuItem>
}
