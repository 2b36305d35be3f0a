/*
 * Serializable Gson record linking a mana to a package, with full name, integer status and date
 * kept as plain strings.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Mana(
    @SerializedName("manaID")
    var manaId: String,
    @SerializedName("packageID")
    var packageId: String,
    @SerializedName("fullname")
    var fullname: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("date")
    var date: String
) : Serializable
