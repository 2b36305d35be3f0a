/*
 * Integer view-type ids; NeoDemandHeaderItemManager registers its header layout under 50.
 */
package org.velnovik.sinarai.mana.domain

const val TYPE_DEMAND_HEADER = 50
const val TYPE_BLUETOOTH_DEVICE = 20
