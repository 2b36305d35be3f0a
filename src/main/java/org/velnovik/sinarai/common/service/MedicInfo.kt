/*
 * Holds one Gson-mapped medical entry whose attachment helpers all depend on the nested more link,
 * so a null more or a null or empty link means no attachment.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.extractNameOrSelf

import remi.lib.support.utils.StringUtils

data class MedicInfo(
        @SerializedName("ID") var id: String,
        @SerializedName("userID") var userId: String,
        @SerializedName("datainfo") var description: String,
        var descriptionNoHtmlTags: String?,
        @SerializedName("timestamp") var submitDate: String,
        @SerializedName("chtimestamp") var checkDate: String,
        @SerializedName("status") var status: Int,
        @SerializedName("more") var more: MedicInfoMore?) {
    /**
     * Only status 1 maps to checked; every other value shows as unchecked.
     */
    fun getStatusText(): Int = if (status == 1) R.string.statusChecked else R.string.statusUnchecked

    val hasAttachment: Boolean
        get() = !more?.link.isNullOrEmpty()

    /**
     * The !! runs only after hasAttachment has confirmed a non-empty link.
     */
    val attachmentIsImage: Boolean
        get() = hasAttachment && StringUtils.extension(more!!.link) in arrayOf("jpg", "jpeg", "png")

    /**
     * Both accessors return an empty string, never null, when there is no attachment.
     */
    fun getAttachmentName(): String = (if (hasAttachment) more?.link?.extractNameOrSelf() else "") ?: ""

    fun getAttachment(): String = (if (hasAttachment) more?.link else "") ?: ""
}
