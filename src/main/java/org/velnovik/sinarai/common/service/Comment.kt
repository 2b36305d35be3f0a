/*
 * Gson-mapped comment whose date is read from "timestamp" and whose robin Person comes from the
 * "rabin" key.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class Comment(

    @SerializedName("ID")
    var id: String,

    @SerializedName("comment")
    var comment: String,

    @SerializedName("timestamp")
    var date: String,

    @SerializedName("status")
    var status: Int,

    @SerializedName("rabin")
    var robin: Person
)
