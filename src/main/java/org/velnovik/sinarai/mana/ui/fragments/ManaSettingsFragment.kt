/*
 * Ties the call-alert switch to the phone-state and contacts permissions. Turning it on requests
 * both permissions, and a denial turns it back off. Every change to that key is copied into the
 * app-wide preferences before the base class handles it. When the view is created, the switch is
 * forced off if either permission is missing.
 */
package org.velnovik.sinarai.mana.ui.fragments

import android.Manifest
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View

import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat

import com.androidisland.ezpermission.EzPermission

import org.velnovik.sinarai.common.ui.fragments.SettingsFragment
import org.velnovik.sinarai.mana.R

import remi.lib.support.utils.AndyUtils

class ManaSettingsFragment : SettingsFragment() {
    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?
    ) {
        // Only the call-alert key gets this handling; every key is still passed to the base class
        // at the end.
        if (key == getString(R.string.prefCallAlertKey)) {
            if (sharedPreferences.getBoolean(key, false)) {
                // The request is only made when the switch turns on, and its callback can run
                // after this method returns.
                EzPermission
                    .with(requireContext())
                    .permissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
                    .request { granted, denied, permanentlyDenied ->
                        if (denied.isNotEmpty()) {
                            // Cancel.
                            (findPreference<Preference>(key) as SwitchPreferenceCompat?)?.isChecked =
                                false
                        } else if (permanentlyDenied.isNotEmpty()) {
                            // Goto setting.
                            requireContext().startActivity(EzPermission.appDetailSettingsIntent(requireContext()))
                            (findPreference<Preference>(key) as SwitchPreferenceCompat?)?.isChecked =
                                false
                        }
                    }
            }
            // This copies the value the key holds at this moment, whether it is on or off.
            AndyUtils.getAppPreferences().edit()
                .putBoolean(key, sharedPreferences.getBoolean(key, false)).apply()
        }

        super.onSharedPreferenceChanged(sharedPreferences, key)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // If either permission is missing, the switch is unchecked, so it never shows as on
        // without both permissions.
        if (!EzPermission.isGranted(requireContext(), Manifest.permission.READ_PHONE_STATE) ||
            !EzPermission.isGranted(requireContext(), Manifest.permission.READ_CONTACTS)
        ) {
            (findPreference<Preference>(getString(R.string.prefCallAlertKey)) as SwitchPreferenceCompat?)?.isChecked =
                false
        }
    }

}
