/*
 * Gson-mapped record of one prescription: each JSON key is bound through @SerializedName, so
 * "rabin" fills robin, "prescription" fills description and "timestamp" fills date. The two
 * attachment properties read the optional more block and are computed on each access.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.velnovik.sinarai.common.utils.extractNameOrSelf

data class Prescription(
        @SerializedName("ID")
        var ID: String,
        @SerializedName("manaID")
        var manaID: String,
        @SerializedName("prescription")
        var description: String,
        @SerializedName("summary")
        var summary: String,
        @SerializedName("rabin")
        var robin: Person,
        @SerializedName("doc")
        var doc: Person,
        @SerializedName("timestamp")
        var date: String,
        @SerializedName("chtimestamp")
        var checkDate: String,
        @SerializedName("more")
        var more: PrescriptionMore?,
        var image: String

) : Serializable{
        /**
         * True only when more is non-null and its link is non-null and non-empty.
         */
        val hasAttachment: Boolean
                get() = !more?.link.isNullOrEmpty()

        /**
         * Falls back to an empty string when there is no attachment, and orEmpty turns a null
         * result of the chain into "".
         */
        val attachmentName: String
                get() = if (hasAttachment) more?.link?.let { it.extractNameOrSelf() }.orEmpty() else ""

}
