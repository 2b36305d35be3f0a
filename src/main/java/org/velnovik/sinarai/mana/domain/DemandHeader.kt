/*
 * Wraps one non-null NeoDemand in a data class with value-based equality.
 */
package org.velnovik.sinarai.mana.domain

import org.velnovik.sinarai.common.service.NeoDemand

data class DemandHeader(val demand: NeoDemand)
