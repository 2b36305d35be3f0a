/*
 * Response whose "list" key holds one Programs object, not an array.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class ProgramsResponse(
        @SerializedName("list")
        var item: Programs
) : SinaraiResponse()
