/*
 * Gson-mapped chat message that converts itself to a MessageEntity for storage and reports on its
 * attachment. File type, length, name and duration come from the attachment's file info, with the
 * name falling back to one taken from the attachment URL.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.utils.extractNameOrSelf

data class ChatMessage(

    @SerializedName("ID")
    var id: Long,

    @SerializedName("ticketID")
    var ticketId: String,

    @SerializedName("messge")
    var message: String,

    @SerializedName("userID")
    var userId: String,

    @SerializedName("timestamp")
    var timestamp: String,

    @SerializedName("links")
    var attachment: ChatAttachment?,

    @SerializedName("sender")
    var sender: String,

    var local: Boolean = false

) {
    fun presentFileInfo(): FileInfo? {
        return attachment?.fileInfo
    }

    fun convertToEntity(): MessageEntity {
        return MessageEntity(
            id, sender, message, timestamp, null,
            attachment?.url, presentFileInfo()?.type, presentFileInfo()?.length,
            presentFileInfo()?.name ?: attachment?.url?.extractNameOrSelf(),
            presentFileInfo()?.duration
        )
    }

    fun getHasAttachment(): Boolean {
        return !(attachment?.url.isNullOrBlank())
    }

    /**
     * A local message always loads locally; otherwise only an attachment URL not starting with
     * "includes/" does, so "includes/a.png" gives false, as does a missing attachment or URL.
     */
    fun getLoadLocally(): Boolean {
        if (local) return true
        if (attachment == null || attachment!!.url == null) return false
        return !(attachment!!.url!!.startsWith("includes/"))
    }

    companion object {
        const val TYPE_TEXT = 0
        const val TYPE_DOCUMENT = 1
        const val TYPE_VOICE = 2
        const val TYPE_PICTURE = 3
    }
}
