/*
 * Wraps a Dashboard, the active package and the activity as one SinaraiResponse read from JSON.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class DashboardResponse(
    @SerializedName("list") var dashboard: Dashboard? = null,
    @SerializedName("package") var activePackage: ActivePackage,
    @SerializedName("activity") var activity: ActivityResponse
) : SinaraiResponse() {
    override fun toString() =
        "DashboardResponse(dashboard=$dashboard, activePackage=$activePackage, activity=$activity)"
}
