/*
 * One activity sample read from JSON: a text time and a numeric timestamp, with step, beat and
 * calorie counts.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class ActivityItem(
        @SerializedName("times")
        val strTime: String,
        @SerializedName("timestamp")
        val timestamp: Long,
        @SerializedName("step")
        val steps: Int,
        @SerializedName("beats")
        val beats: Int,
        @SerializedName("calories")
        val calories: Int
)
