/*
 * Holds one package decoded by Gson, tied to its demand through the "sicknessID" key and listing
 * its options under "items". Two helpers turn integer fields into boolean checks.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

import org.velnovik.sinarai.common.utils.PACKAGE_KIND_HOMECARE

// Note: DEMAND is sometimes referred to as SICK
data class NeoPackage(
        @SerializedName("ID")
        var id: String,
        @SerializedName("name")
        var name: String,
        @SerializedName("message")
        var message: String,
        @SerializedName("vip")
        var vip: Int,
        @SerializedName("timestamp")
        var date: String,
        @SerializedName("price")
        var price: Int,
        @SerializedName("period")
        var period: Int,
        @SerializedName("img")
        var image: String,
        @SerializedName("sicknessID")
        var demandId: String,
        @SerializedName("items")
        var options: List<NeoPackageOption>,
        @SerializedName("kind")
        var kind: Int,
        @SerializedName("numbric")
        var usefulCount: Int
) : Serializable {

        // Check if package is vip
        fun isVip(): Boolean {
                // Only the exact value 1 counts as VIP, so 0, 2 or any other number returns false.
                return this.vip == 1
        }

        // Check if package is a homecare product
        fun isHomecareProduct(): Boolean {
                // Compares kind with the shared PACKAGE_KIND_HOMECARE constant, so only that
                // single kind value returns true.
                return this.kind == PACKAGE_KIND_HOMECARE
        }
}
