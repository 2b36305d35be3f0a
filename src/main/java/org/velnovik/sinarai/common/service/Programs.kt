/*
 * Pairs two lists from JSON: the "active" array becomes todaysPrograms and the "all" array becomes
 * allPrograms.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

data class Programs (
        @SerializedName("active")
        var todaysPrograms: ArrayList<UserProgram>,
        @SerializedName("all")
        var allPrograms: ArrayList<UserProgram>
)
