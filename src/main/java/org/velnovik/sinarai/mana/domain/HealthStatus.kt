/*
 * Mutable record pairing an annotated status id and data source with an integer value, timestamp,
 * hidden flag and untyped attachments.
 */
package org.velnovik.sinarai.mana.domain

import org.velnovik.sinarai.mana.utils.Constants

data class HealthStatus(
    @Constants.HealthStatusId
    var which: Int,
    @Constants.DataSource
    var dataSource: Int,
    var iData: Int,
    var date: Long = 0,
    var isHidden: Boolean = false,
    var `object`: Any? = null,
    var objects: List<*>? = null
)
