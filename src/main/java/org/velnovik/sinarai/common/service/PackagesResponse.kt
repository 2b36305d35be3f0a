/*
 * Wraps Packages under JSON key "list"; unlike PackageOptionsResponse, this field is nullable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class PackagesResponse(
    @SerializedName("list") var packages : Packages?
) : SinaraiResponse()
