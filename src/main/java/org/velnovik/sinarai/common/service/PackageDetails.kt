/*
 * Holds the "sick" and "subsick" JSON strings carried in PackageDescription.details.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PackageDetails(@SerializedName("sick") var sick: String, @SerializedName("subsick") var subsick: String) : Serializable
