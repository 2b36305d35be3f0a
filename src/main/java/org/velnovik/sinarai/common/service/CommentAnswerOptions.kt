/*
 * Serializable, insertion-ordered string map of answers, read from the "ans" key and empty by
 * default.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommentAnswerOptions(

    @SerializedName("ans")
    var options: LinkedHashMap<String, String> = LinkedHashMap()

) : Serializable
