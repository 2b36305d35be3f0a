/*
 * Carries the NeoDemands found under the list key as a SinaraiResponse.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class DemandsResponse(
    @SerializedName("list")
    var data: NeoDemands
) : SinaraiResponse() {
    override fun toString() =
        "DemandsResponse(data=$data)"

}
