/*
 * Forwards incoming-call alerts from the phone to the connected gadget over BLE while the gadget
 * reports live data and the call-alert preference is on. The gadget-data observer decides what to
 * watch. Without live data it removes both listeners; otherwise it registers the preference
 * listener and, if alerts are enabled, tries to start call-state listening. The preference
 * listener turns call listening on or off as settings change. The PhoneStateListener sends caller
 * details on ringing and a stop message on any other state. start must run first because it sets
 * telephonyManager, which the other paths use.
 */
package org.velnovik.sinarai.mana.services.modules

import android.Manifest
import android.content.SharedPreferences
import android.net.Uri
import android.provider.ContactsContract
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.androidisland.ezpermission.EzPermission
import com.ido.ble.BLEManager
import com.ido.ble.protocol.model.IncomingCallInfo
import org.velnovik.sinarai.mana.R
import org.velnovik.sinarai.mana.gadget.GadgetData
import org.velnovik.sinarai.mana.gadget.GadgetSyncStatus
import org.velnovik.sinarai.mana.services.OngoingService
import org.velnovik.sinarai.mana.services.UserDataCenter
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

class PhoneCallMonitorModule(service: OngoingService) : OngoingModule(service),
    Logger {

    /**
     * Tracks whether preferenceObserver is registered, so the observer registers it only when it
     * is not already.
     */
    private var listeningForPreferences = false

    private lateinit var telephonyManager: TelephonyManager

    private val preferenceObserver = object : SharedPreferences.OnSharedPreferenceChangeListener {
        override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
            // Runs for any changed key but only looks at the call-alert setting.
            val status = preferences.getBoolean(service.getString(R.string.prefCallAlertKey), false)
            if (status) {
                tryListenForCallState.run()
            } else {
                // Any error while stopping call listening is swallowed.
                try {
                    telephonyManager.listen(incomingCallReceiver, PhoneStateListener.LISTEN_NONE)
                } catch (ignore: Throwable) {
                }
            }
        }
    }

    private val incomingCallReceiver = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            if (TelephonyManager.CALL_STATE_RINGING == state) {
                val incomingCallInfo = IncomingCallInfo()
                // A missing number gets a localized placeholder and no contact lookup is done.
                if (incomingNumber == null) {
                    incomingCallInfo.phoneNumber = service.getString(R.string.unknownIncomingPhoneNumber)
                } else {
                    incomingCallInfo.phoneNumber = incomingNumber
                    // Looks up the display name of a saved contact with this number; with no match
                    // the name stays unset, and the cursor is closed either way.
                    val uri = Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(incomingNumber)
                    )
                    val cursor = service.contentResolver.query(uri, arrayOf(ContactsContract.PhoneLookup.DISPLAY_NAME), null, null, null)
                    cursor?.apply {
                        if (moveToFirst()) {
                            incomingCallInfo.name = getString(0)
                        }
                        close()
                    }
                }
                BLEManager.setIncomingCallInfo(incomingCallInfo)
            } else {
                // Idle and off-hook states both end the alert on the gadget.
                BLEManager.setStopInComingCall()
            }
        }
    }

    private val tryListenForCallState = Runnable {
        // Needs both permissions, contacts being used for the name lookup, plus live gadget data;
        // otherwise it does nothing, and a later preference or data change tries again.
        if (EzPermission.isGranted(service, Manifest.permission.READ_PHONE_STATE) && EzPermission.isGranted(service, Manifest.permission.READ_CONTACTS)) {
            if (UserDataCenter.getGadgetData().liveData != null) {
                telephonyManager.listen(incomingCallReceiver, PhoneStateListener.LISTEN_CALL_STATE)
            }
        }
    }

    override fun start() {
        telephonyManager =
            ContextCompat.getSystemService(service, TelephonyManager::class.java)!!
        UserDataCenter.observeGadgetDataUpdates(this, gadgetObserver)
    }

    override fun stop() {
        AndyUtils.getAppPreferences().unregisterOnSharedPreferenceChangeListener(preferenceObserver)
        listeningForPreferences = false
        try {
            telephonyManager.listen(incomingCallReceiver, PhoneStateListener.LISTEN_NONE)
        } catch (ignore: Throwable) {
        }
    }

    private val gadgetObserver = Observer<GadgetData?> {
        // Updates during a gadget sync change nothing.
        if (UserDataCenter.getGadgetSyncStatus().status == GadgetSyncStatus.SYNC_SYNCING) {
            return@Observer
        }
        listeningForPreferences = if (it?.liveData == null) {
            AndyUtils.getAppPreferences()
                .unregisterOnSharedPreferenceChangeListener(preferenceObserver)
            telephonyManager.listen(incomingCallReceiver, PhoneStateListener.LISTEN_NONE)
            false
        } else {
            if (!listeningForPreferences) {
                AndyUtils.getAppPreferences()
                    .registerOnSharedPreferenceChangeListener(preferenceObserver)
            }
            true
        }
        // Checked on every non-syncing update, so call listening resumes once live data returns if
        // alerts are on.
        if (listeningForPreferences && AndyUtils.getAppPreferences()
                .getBoolean(service.getString(R.string.prefCallAlertKey), false)
        ) {
            tryListenForCallState.run()
        }
    }
}
