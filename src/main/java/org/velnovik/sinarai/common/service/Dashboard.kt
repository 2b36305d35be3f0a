/*
 * Holds dashboard figures that Gson maps from the JSON keys named in each @SerializedName. Being
 * Serializable, an instance can be written out whole, together with its lists.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Dashboard(

    @SerializedName("prescription")
    var prescriptions: ArrayList<Float>,

    @SerializedName("schedule")
    var schedules: ArrayList<Float>,

    @SerializedName("loginallhours")
    var loginallhours: Int,

    @SerializedName("logintodaymins")
    var logintodaymins: Int,

    @SerializedName("manaall")
    var manaCount: Int,

    @SerializedName("manaactive")
    var activeManaCount: Int,

    @SerializedName("suportphone")
    var suportphone: String? = null,

    @SerializedName("activity")
    var activity: ActivityResponse? = null

   ) : Serializable {

    /**
     * Prints only four fields, under labels that differ from the property names: schedules appears
     * as programs, loginallhours as activity and logintodaymins as todayActivity.
     */
    override fun toString() = "prescriptions: $prescriptions\n" +
            "programs: $schedules\n" +
            "activity: $loginallhours\n" +
            "todayActivity: $logintodaymins"

}
