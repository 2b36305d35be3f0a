package org.velnovik.sinarai.common.ui.activities

const val OPPONENT_IS_DOCTOR = "opponent-is-doctor"
const val KEY_PARAM_OPPONENT_ID = "opponent-id"
const val KEY_PARAM_MANA_ID = "mana-id"
const val KEY_PARAM_ACTIVE_PACKAGE = "active-package"
/**
 * Delay in milliseconds: 3000 is 3 seconds.
 */
internal const val CHATS_REFRESH_DELAY = 3000L
