/*
 * Describes a person read from JSON, with required ID, name and family and nullable mobile and
 * profile.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Person(
    @SerializedName("ID") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("family") var family: String,
    @SerializedName("mobile") var mobile: String?,
    @SerializedName("profile") var profileUrl: String?
) : Serializable {
    /**
     * Joins name and family with one space, so name "A" and family "B" give "A B".
     */
    fun getFullname() = "$name $family"
}
