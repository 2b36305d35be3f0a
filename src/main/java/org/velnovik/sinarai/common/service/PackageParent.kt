/*
 * Holds two nullable Person records from JSON keys "rabin" and "doctor".
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PackageParent(@SerializedName("rabin") var robin: Person?,
                         @SerializedName("doctor") var doctor: Person?
) : Serializable
