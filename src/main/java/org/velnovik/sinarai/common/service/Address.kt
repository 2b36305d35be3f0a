/*
 * A location made of a city ID, a state ID and address text, all optional.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Address(
        @SerializedName("cityID")
        var cityID: String? = null,
        @SerializedName("stateID")
        var stateID: String? = null,
        @SerializedName("address")
        var address: String? = null
) : Cloneable, Serializable {

        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
                // Object.clone copies field by field and is allowed because the class implements
                // Cloneable.
                return super.clone()
        }
}
