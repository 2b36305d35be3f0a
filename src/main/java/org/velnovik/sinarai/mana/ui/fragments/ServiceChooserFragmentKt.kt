@file:JvmName("ServiceChooserFragmentKt")

package org.velnovik.sinarai.mana.ui.fragments

/**
 * Fragment argument key for the parent NeoDemand. Absent means top-level chooser.
 */
const val KEY_DEMAND = "demand"
