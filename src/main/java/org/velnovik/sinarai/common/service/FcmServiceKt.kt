package org.velnovik.sinarai.common.service

/**
 * Internal, so visible only inside this module.
 */
internal const val KEY_FCM_TOKEN = "firebase.token"
