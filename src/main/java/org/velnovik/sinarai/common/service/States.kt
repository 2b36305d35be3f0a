/*
 * Wrapper holding the JSON "state" array as a list of State.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class States(@SerializedName("state") var states: List<State>) : Serializable
