/*
 * Reply for sendMessage calls, carrying a numeric "ID" plus the inherited status fields.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class SendMessageResponse(@SerializedName("ID") val id: Long) : SinaraiResponse()
