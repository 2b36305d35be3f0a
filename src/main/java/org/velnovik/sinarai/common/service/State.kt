/*
 * State with a JSON "city" list of IdName entries, itself extending IdName.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class State(@SerializedName("city") var cities: List<IdName>) : IdName(), Serializable
