/*
 * Response type that adds the JSON "list" array of prescriptions to SinaraiResponse.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class PrescriptionsResponse(
        @SerializedName("list")
        var items: ArrayList<Prescription>
) : SinaraiResponse()
