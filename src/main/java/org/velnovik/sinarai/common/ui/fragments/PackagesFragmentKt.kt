@file:JvmName("PackagesFragmentKt")

package org.velnovik.sinarai.common.ui.fragments

/**
 * Bundle key for a package kind; JvmName keeps the Java class name PackagesFragmentKt.
 */
const val KEY_KIND = "package.kind"
