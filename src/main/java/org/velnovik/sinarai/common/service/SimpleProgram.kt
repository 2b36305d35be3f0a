/*
 * Serializable id and name pair mapped from the JSON "ID" and "name" fields.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class SimpleProgram(
    @SerializedName("ID") var id: String,
    @SerializedName("name") var name: String
) : Serializable
