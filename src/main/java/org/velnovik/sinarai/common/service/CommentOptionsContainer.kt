/*
 * Serializable, insertion-ordered string map read from the "ques" key, with no default.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CommentOptionsContainer(

    @SerializedName("ques")
    var options: LinkedHashMap<String, String>

) : Serializable
