@file:JvmName("ChatMessageItemManagerKt")

package org.velnovik.sinarai.common.managers

/**
 * Incoming types are odd and outgoing types even, paired by message kind.
 */
const val TYPE_TEXT_IN = 1
const val TYPE_TEXT_OUT = 2
const val TYPE_VOICE_IN = 3
const val TYPE_VOICE_OUT = 4
const val TYPE_PICTURE_IN = 5
const val TYPE_PICTURE_OUT = 6
const val TYPE_DOCUMENT_IN = 7
const val TYPE_DOCUMENT_OUT = 8
