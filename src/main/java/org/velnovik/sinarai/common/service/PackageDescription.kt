/*
 * Holds one package record that Gson reads from JSON. It nests PackageDetails, PackageParent and
 * an optional NeoPackage, and adds a VIP flag derived from an integer. It implements Serializable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PackageDescription(@SerializedName("ID") var ID: String, @SerializedName("userID") var userID: String,
                              @SerializedName("name") var name: String,
                              @SerializedName("message") var message: String,
                              @SerializedName("status") var statusText: String,
                              @SerializedName("reason") var reason: String,
                              @SerializedName("des") var description: String,
                              @SerializedName("price") var price: Int,
                              @SerializedName("period") var period: Int,
                              @SerializedName("vip") var vip: Int,
                              @SerializedName("image") var image: String,
                              @SerializedName("details") var details: PackageDetails,
                              @SerializedName("parentID") var parent: PackageParent,
                              @SerializedName("timestamp") var date: String,
                              @SerializedName("more") var more: Int,
                              @SerializedName("remain") var remain: Int,
                              @SerializedName("package") var pack: NeoPackage?) : Serializable {

    /**
     * True only when vip is exactly 1, so 0 or 2 both give false.
     */
    val isVip: Boolean
        get() = vip == 1

}
