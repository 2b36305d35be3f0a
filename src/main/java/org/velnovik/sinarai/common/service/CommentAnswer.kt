/*
 * Serializable answer to a comment, with optional text, status and options, and a rate that
 * defaults to 0.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommentAnswer(

    @SerializedName("comment")
    var comment: String? = null,

    @SerializedName("status")
    var status: String? = null,

    /**
     * Comment Answer Options
     */
    @SerializedName("more")
    var options: CommentAnswerOptions? = null,

    @SerializedName("rate")
    var rate: Int = 0

) : Serializable {
    /**
     * Lazily creates and stores an empty CommentAnswerOptions when none is set, so later calls
     * return that same instance.
     */
    fun requireOptions(): CommentAnswerOptions {
        return options ?: let {
            val newObj = CommentAnswerOptions()
            options = newObj
            return@let newObj
        }
    }
}
