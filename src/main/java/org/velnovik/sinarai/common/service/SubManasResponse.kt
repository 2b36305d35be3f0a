/*
 * Reply whose "list" array is parsed into an ArrayList of ManaWithPackage.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

data class SubManasResponse(@SerializedName("list") var manas: ArrayList<ManaWithPackage>) : SinaraiResponse()
