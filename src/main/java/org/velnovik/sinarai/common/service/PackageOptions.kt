/*
 * Pairs the JSON "package" array with the "sick" array, exposed as packages and services;
 * Java-serializable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class PackageOptions(@SerializedName("package") var packages: ArrayList<PackageOption>,
                          @SerializedName("sick") var services: ArrayList<Demand>
) : Serializable
