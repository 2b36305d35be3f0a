/*
 * Holds one JSON option entry with keys ID, name and timestamp as non-nullable strings;
 * Java-serializable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PackageOptionSubItem(
    @SerializedName("ID") var id: String,
    @SerializedName("name") var name: String,
    @SerializedName("timestamp") var timestamp: String
) : Serializable
