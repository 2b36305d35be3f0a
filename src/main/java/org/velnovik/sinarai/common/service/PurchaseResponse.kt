/*
 * Reply for purchase calls; its "list" field arrives as one plain string.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class PurchaseResponse(@SerializedName("list") var purchase: String) : SinaraiResponse()
