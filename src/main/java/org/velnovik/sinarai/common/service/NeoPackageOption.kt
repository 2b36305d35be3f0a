/*
 * Holds one package option, read by Gson from the "ID", "name" and "timestamp" JSON keys.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class NeoPackageOption(@SerializedName("ID")
var id: String,
@SerializedName("name")
var name: String,
@SerializedName("timestamp")
var date: String) : Serializable {
}
