package org.velnovik.sinarai.common.ui.fragments

/**
 * Bundle key shared by newInstance and the fragment's lazy comment reader.
 */
const val KEY_COMMENT = "comment"
