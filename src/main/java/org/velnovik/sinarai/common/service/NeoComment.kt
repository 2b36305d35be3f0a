/*
 * Holds a Gson-mapped, Serializable comment with an optional answer; participated() checks that
 * answer for options, and requireAnswer() creates one on demand so callers can fill it in place.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NeoComment(
        @SerializedName("ID") var id: Long,
        @SerializedName("userID") var userID: String,
        @SerializedName("comment") var comment: String,
        @SerializedName("timestamp") var timestamp: String,
        @SerializedName("status") var status: String,
        @SerializedName("kind") var kind: String,
        @SerializedName("more") var optionsContainer: CommentOptionsContainer,
        @SerializedName("ans") var answer: CommentAnswer? = null,
        var participatedBefore: Boolean = true
) : Serializable {
    /**
     * An answer with null options still counts as not participated.
     */
    fun participated(): Boolean = answer != null && answer?.options != null

    fun requireAnswer(): CommentAnswer {
        if (answer == null) answer = CommentAnswer()
        return answer!!
    }
}
