/*
 * Serializable package record mapped from JSON, holding its sub-items and a numeric kind that
 * classifies it.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HOMECARE

data class SimplePackage(
    @SerializedName("ID") var ID: String,
    @SerializedName("name") var name: String,
    @SerializedName("items") var items: List<PackageOptionSubItem>,
    @SerializedName("kind") var kind: Int
) : Serializable {
    /**
     * True only when kind equals PACKAGE_KIND_HOMECARE; recomputed on every read, so changing kind
     * changes it.
     */
    val isHomecareProduct get() = kind == PACKAGE_KIND_HOMECARE
}
