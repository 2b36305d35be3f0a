package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

/**
 * Simple data holder - response
 * from API for notification method
 */
data class NotificationResponse(
        @SerializedName("list")
        var items: List<NotificationItem>
) : SinaraiResponse()
