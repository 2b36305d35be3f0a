@file:JvmName("PackageReviewFragmentKt")

package org.velnovik.sinarai.common.ui.fragments

/**
 * PackageReviewFragment stores and reads its PackageDescription under this argument key.
 */
const val KEY_PACKAGE = "package"
