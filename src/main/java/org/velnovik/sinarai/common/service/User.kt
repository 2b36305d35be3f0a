/*
 * Holds one user record read from JSON by Gson, with each field bound to its key through
 * SerializedName, so Kotlin names can differ from keys such as "family", "sex" or "more".
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class User(
        @field:SerializedName("ID") val id: String? = null,
        @field:SerializedName("adminID") val adminID: String? = null,
        @field:SerializedName("timestamp") val timestamp: String? = null,
        @field:SerializedName("lasttimestamp") val lasttimestamp: String? = null,
        @field:SerializedName("name") var name: String? = null,
        @field:SerializedName("family") var familyName: String? = null,
        @field:SerializedName("phone") var phone: String? = null,
        @field:SerializedName("mobile") var mobile: String? = null,
        @field:SerializedName("mail") var mail: String? = null,
        @field:SerializedName("postalcode") var postalcode: String? = null,
        @field:SerializedName("doctorCode") var doctorCode: String? = null,
        @field:SerializedName("nationalcode") var nationalCode: String? = null,
        @field:SerializedName("address") var address: Address? = null,
        @field:SerializedName("sex") var sexuality: Int = 0,
        @field:SerializedName("more") var profile: Profile? = null
) : Cloneable  {
    /**
     * Joins the two parts with one space; a null part becomes the text "null", so name "A" with no
     * family name gives "A null".
     */
    val fullname get() = name + " " + familyName

    /**
     * Object.clone copies the fields one by one, so the copy shares the same Address and Profile
     * objects as the source.
     */
    public override fun clone(): Any {
        return super.clone()
    }
}
