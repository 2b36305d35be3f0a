/*
 * Wraps a SinaraiApplication and copies its appType once, when built; the private constructor
 * leaves build as the only way to create one.
 */
package org.velnovik.sinarai.common

import org.velnovik.sinarai.common.utils.AppType

class Sinarai private constructor(val sinaraiApplication: SinaraiApplication) {
    @AppType
    val appType: Int = sinaraiApplication.appType

    companion object {
        fun build(sinaraiApplication: SinaraiApplication): Sinarai {
            return Sinarai(sinaraiApplication)
        }
    }
}
