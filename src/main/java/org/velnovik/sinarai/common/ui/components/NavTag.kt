/*
 * Pairs a navigation menu item with an optional view group, null by default.
 */
package org.velnovik.sinarai.common.ui.components

import android.view.ViewGroup

data class NavTag(
  val navMenuItem: NavMenuItem,
  val expandViewGroup: ViewGroup? = null
)
