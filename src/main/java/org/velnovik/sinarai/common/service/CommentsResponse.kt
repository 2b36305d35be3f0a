/*
 * Gson wrapper for a Comment list under "list", extending SinaraiResponse.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class CommentsResponse(

    @SerializedName("list")
    var comments: ArrayList<Comment>

) : SinaraiResponse()
