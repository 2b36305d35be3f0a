/*
 * Serializable Gson record where "userID" holds a full Person and "package" a SimpleProgram, plus
 * an id and timestamp.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ManaWithPackage(
    @SerializedName("ID")
    var id: String,
    @SerializedName("userID")
    var mana: Person,
    @SerializedName("timestamp")
    var date: String,
    @SerializedName("package")
    var pack: SimpleProgram
) : Serializable
