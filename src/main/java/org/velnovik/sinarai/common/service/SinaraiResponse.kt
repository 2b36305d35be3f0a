/*
 * Base reply that gives every subclass the error code and message parsed from JSON.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import remi.lib.support.net.HasMessage
import remi.lib.support.net.HasResponseStatus

open class SinaraiResponse : HasResponseStatus, HasMessage {
    @SerializedName("error")
    var error = 0

    @SerializedName("message")
    var msg: String? = null

    /**
     * Success means 100–199 or 201, so 150 passes while 200 and the default 0 fail.
     */
    override fun isSuccess(): Boolean {
        return error in 100..199 || error == 201
    }

    override fun getMessage(): String? = msg

    /**
     * Only 100 counts here, so a 201 reply succeeds but is not clean.
     */
    fun cleanResponse(): Boolean {
        return error == 100
    }
}
