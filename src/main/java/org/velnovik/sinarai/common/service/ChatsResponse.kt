/*
 * Gson wrapper for a ChatMessage list under the "list" key, extending SinaraiResponse.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class ChatsResponse(
    @SerializedName("list")
    var chats: ArrayList<ChatMessage>
) : SinaraiResponse() {
    override fun toString(): String {
        return "chatList: $chats"
    }
}
