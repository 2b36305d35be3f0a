/*
 * Holds the active PackageDescription under JSON key "active" and every description under "all";
 * neither is declared nullable.
 */
package org.velnovik.sinarai.common.service

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

data class Packages(@SerializedName("active") var activePackage: PackageDescription,
                    @SerializedName("all") var allPackages: ArrayList<PackageDescription>
) : Serializable
