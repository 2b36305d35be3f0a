/*
 * Serializable Gson model pairing an "ID" with a name, both defaulting to empty strings.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class IdName : Serializable {
    @SerializedName("ID")
    var id = ""

    @SerializedName("name")
    var name = ""
}
