/*
 * A phone-state listener whose call-state callback is empty, for subclasses to override.
 */
package org.velnovik.sinarai.mana.services

import android.telephony.PhoneStateListener

@Suppress("MemberVisibilityCanBePrivate")
open class IncomingCallReceiver : PhoneStateListener() {
    override fun onCallStateChanged(state: Int, incomingNumber: String?) {}
}
