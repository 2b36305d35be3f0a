/*
 * User profile mapped by Gson, where "long" fills height. Sleep defaults to 23:00 to 07:00 when no
 * values are passed. A copy is made through clone.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Profile(
        @SerializedName("weight")
        var weight: String? = null,
        @SerializedName("long")
        var height: String? = null,
        @SerializedName("startSleepHour")
        var sleepStartHour: Int = 23,
        @SerializedName("startSleepMinute")
        var sleepStartMinute: Int = 0,
        @SerializedName("endSleepHour")
        var sleepEndHour: Int = 7,
        @SerializedName("endSleepMinute")
        var sleepEndMinute: Int = 0,
        @SerializedName("profile")
        var profileUrl: String? = null,
        @SerializedName("doc")
        var medicalDocument: String? = null
) : Cloneable, Serializable {
        companion object {
                const val SEX_UNDEFINED = 0
                const val SEX_MALE = 1
                const val SEX_FEMALE = 2
        }

        /**
         * super.clone() makes a field-by-field copy; declaring Cloneable lets that call succeed
         * instead of throwing.
         */
        @Throws(CloneNotSupportedException::class)
        public override fun clone(): Any {
                return super.clone()
        }

        /**
         * True only when all four sleep fields are zero, as in 00:00 to 00:00; the 23:00 to 07:00
         * defaults give false.
         */
        fun isSleepParamsInvalid(): Boolean {
                return sleepStartHour == 0 && sleepStartMinute == 0 && sleepEndHour == 0 && sleepEndMinute == 0
        }
}
