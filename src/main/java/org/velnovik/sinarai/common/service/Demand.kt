/*
 * Models a demand that Gson reads from JSON, with its subsick key nesting further Demand objects
 * into a tree.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Demand(
    @SerializedName("ID")
    var id: String,

    @SerializedName("name")
    var name: String? = null,

    @SerializedName("description")
    var description: String,

    @SerializedName("nameitem")
    var nameItem: String? = null,

    @SerializedName("timestamp")
    var timestamp: String,

    @SerializedName("subsick")
    var subDemands: ArrayList<Demand>

) : Serializable {
    /**
     * Returns nameItem, but falls back to name, which may be null, when nameItem is null, empty or
     * whitespace.
     */
    fun getTitle(): String? {
        return if (nameItem.isNullOrBlank()) name else nameItem
    }
}
