/*
 * Mutable pair of float x and y values, both defaulting to zero.
 */
package org.velnovik.sinarai.common.ui.components

data class BarEntry2(var x : Float = 0.0f, var y : Float = 0.0f) {
}
