/*
 * JSON-mapped title and description, with an ID that defaults to null when built from Kotlin.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class SimpleService(
    @SerializedName("ID") val id: String? = null,
    @SerializedName("title") val title: String,
    @SerializedName("description") val description: String
)
