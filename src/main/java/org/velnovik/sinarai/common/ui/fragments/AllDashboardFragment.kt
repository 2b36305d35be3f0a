package org.velnovik.sinarai.common.ui.fragments

/**
 * Argument key that instance() writes and manaId reads.
 */
const val KEY_PARAM_MANAGING_MANA = "mana-id"
