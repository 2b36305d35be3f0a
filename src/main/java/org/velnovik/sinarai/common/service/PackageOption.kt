/*
 * Describes one option that Gson reads from JSON, with its PackageOptionSubItem list. It derives
 * VIP and homecare flags from the vip and kind integers.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HOMECARE

/**
 * Gson fills serviceId from "sicknessID", properties from "items" and usefulCount from "numbric".
 * advicePhoneNumber is the only nullable field.
 */
data class PackageOption(@SerializedName("ID") var id: String, @SerializedName("sicknessID") var serviceId: String,
                         @SerializedName("name") var name: String,
                         @SerializedName("advicePhoneNumber") var advicePhoneNumber: String?,
                         @SerializedName("message") var message: String,
                         @SerializedName("vip") var vip: Int,
                         @SerializedName("timestamp") var timestamp: String,
                         @SerializedName("price") var price: Int,
                         @SerializedName("period") var period: Int,
                         @SerializedName("items") var properties: ArrayList<PackageOptionSubItem>,
                         @SerializedName("kind") var kind: Int,
                         @SerializedName("numbric") var usefulCount: Int) : Serializable {

    /**
     * A vip of 1 gives true, and any other value gives false.
     */
    val isVip: Boolean
        get() = vip == 1

    /**
     * True only when kind equals the imported PACKAGE_KIND_HOMECARE constant.
     */
    val isHomecareProduct: Boolean
        get() = kind == PACKAGE_KIND_HOMECARE
}
