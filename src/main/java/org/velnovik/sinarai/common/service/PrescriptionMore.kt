/*
 * Optional nested "more" object of a prescription, whose link may be null.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PrescriptionMore(
        @SerializedName("link")
        var link: String?
) : Serializable
