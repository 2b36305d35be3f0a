/*
 * Holds a mutable step total that starts at zero.
 */
package org.velnovik.sinarai.mana.gadget

data class DeviceData(
	var totalSteps: Int = 0
)
