/*
 * Holds description text together with a NeoDemand, which may be absent and defaults to null.
 */
package org.velnovik.sinarai.mana.domain

import org.velnovik.sinarai.common.service.NeoDemand

data class DemandDescription(
    val demand: NeoDemand? = null,
    val text: String
)
