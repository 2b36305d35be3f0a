/*
 * Gson-mapped metadata for an attached file: its kind code, its length, an optional name, and a
 * duration that defaults to 0 when absent.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class FileInfo(
    @SerializedName("type") var type: Int,
    @SerializedName("length") var length: Long,
    @SerializedName("name") var name: String?,
    @SerializedName("duration") var duration: Long = 0
) {

    companion object {

        /**
         * Integer codes held in the type field.
         */
        const val TYPE_TEXT = 0
        const val TYPE_DOCUMENT = 1
        const val TYPE_VOICE = 2
        const val TYPE_PICTURE = 3
    }
}
