/*
 * Pairs a chat file's location, read from the JSON key file, with optional file metadata.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class ChatAttachment(
        @SerializedName("file")
        var url: String? = null,
        @SerializedName("fileinfo")
        var fileInfo: FileInfo?
) {}
