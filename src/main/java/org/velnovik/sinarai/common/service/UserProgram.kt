/*
 * Pairs a user ID with a SimpleProgram item and its status, message, report and timestamps, read
 * from JSON by Gson and also Serializable; statusRes turns the numeric status into a string
 * resource for display.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.velnovik.sinarai.common.R

data class UserProgram(
        @field:SerializedName("ID") var id: String,
        @field:SerializedName("userID") var userId: String,
        @field:SerializedName("personalID") var personalId: String,
        @field:SerializedName("itemID") var itemId: String,
        @field:SerializedName("timestamp") var timestamp: String,
        @field:SerializedName("status") var status: Int,
        @field:SerializedName("message") var message: String,
        @field:SerializedName("report") var report: String,
        @field:SerializedName("chtimestamp") var checkTimestamp: String,
        @field:SerializedName("item") var program: SimpleProgram
) : Serializable {

    /**
     * Only status 1 counts as checked; 0 and every other value choose the unchecked string.
     */
    val statusRes get() = if (this.status == 1) R.string.statusChecked else R.string.statusUnchecked

}
