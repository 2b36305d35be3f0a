/*
 * Login reply whose "list" JSON field holds the signed-in User.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class LoginResponse(
    @SerializedName("list") val user: User
) : SinaraiResponse()
