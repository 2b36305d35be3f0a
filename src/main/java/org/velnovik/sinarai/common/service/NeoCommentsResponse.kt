/*
 * Gson wrapper mapping the response's "list" array to NeoComment items.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class NeoCommentsResponse(
        @SerializedName("list") var items: ArrayList<NeoComment>
) : SinaraiResponse()
