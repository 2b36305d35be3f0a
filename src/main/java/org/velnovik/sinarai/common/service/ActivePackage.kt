/*
 * Holds one package record as Gson maps it from JSON, with nested details, package and parent
 * objects; Java serialization of an instance also needs any non-null nested objects to be
 * Serializable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Annotations map JSON keys that differ from property names: status fills statusText, timestamp
 * and timestampend fill date and endDate. The message property has no annotation, so it maps by
 * its own name.
 */
data class ActivePackage(
        @SerializedName("ID")
        var ID: String,
        @SerializedName("userID")
        var userID: String,
        @SerializedName("details")
        var details: PackageDetails,
        @SerializedName("package")
        var simplePackage: SimplePackage?,
        var message: String,
        @SerializedName("status")
        var statusText: String,
        @SerializedName("reason")
        var reason: String,
        @SerializedName("parentID")
        var parent: PackageParent?,
        @SerializedName("timestamp")
        var date: String,
        @SerializedName("timestampend")
        var endDate: String
) : Serializable {}
