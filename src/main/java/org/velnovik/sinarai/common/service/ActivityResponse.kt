/*
 * Wraps the dayact JSON array; items stays null when that key is absent.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class ActivityResponse(
        @SerializedName("dayact")
        val items: List<ActivityItem>?
)
