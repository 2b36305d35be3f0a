/*
 * Marker annotation with no members, kept at run time for reflection.
 */
package org.velnovik.sinarai.common.utils

@Retention(AnnotationRetention.RUNTIME)
annotation class AppType
