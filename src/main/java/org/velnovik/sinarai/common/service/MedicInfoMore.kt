/*
 * Gson holder for the optional attachment link nested under "more".
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class MedicInfoMore(
        @SerializedName("link") var link: String?
)
