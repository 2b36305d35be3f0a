/*
 * Wraps the list of demands that Gson reads from the JSON key "sick".
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NeoDemands(
        @SerializedName("sick")
        var demands: List<NeoDemand>
) : Serializable
