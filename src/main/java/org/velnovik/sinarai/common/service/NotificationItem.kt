package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

/**
 * Simple data holder for notification object
 * received out of service
 */
data class NotificationItem(
        @SerializedName("ID")
        var id: Long,
        @SerializedName("mainkind")
        var type: String,
        @SerializedName("timestamp")
        var readableDate: String,
        @SerializedName("body")
        var message: String,
        @SerializedName("timestamp2")
        var timestamp: Long
) {
    /**
     * title is copied from type at construction; later changes to type do not update it.
     */
    val title: String = type
}
