/*
 * Holds one demand decoded by Gson from the annotated JSON keys; its "items" list nests further
 * demands and "pack" holds its packages, forming a tree.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NeoDemand (
        @SerializedName("ID")
        var id: String,
        @SerializedName("advisor")
        var advisor: String,
        @SerializedName("description")
        var description: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("items")
        var subDemands: List<NeoDemand>,
        @SerializedName("pack")
        var packages: List<NeoPackage>
) : Serializable
