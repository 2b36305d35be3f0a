/*
 * Reply whose "list" object holds States, the nested tree of states and cities.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class StatesResponse(
    @SerializedName("list") var states: States
) : SinaraiResponse()
