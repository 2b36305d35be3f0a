/*
 * Wraps PackageOptions under the JSON key "list" in a SinaraiResponse subclass.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class PackageOptionsResponse (
    @SerializedName("list") var options: PackageOptions
) : SinaraiResponse()
