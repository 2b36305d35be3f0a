/*
 * Gson-mapped pair of a url and a RefId read from JSON.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class Purchase (
    @SerializedName("url") var url: String,
    @SerializedName("RefId") var refId: String
)
