package org.velnovik.sinarai.common.ui.activities

/**
 * Shared by both start() overloads and the props reader.
 */
internal const val KEY_PARAM_PROPS = "props"
