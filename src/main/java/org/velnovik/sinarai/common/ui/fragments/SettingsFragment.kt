package org.velnovik.sinarai.common.ui.fragments

import android.content.SharedPreferences
import android.os.Bundle

import androidx.preference.PreferenceFragmentCompat

import org.velnovik.sinarai.common.R

import remi.lib.support.multilang.LocaleMan
import remi.lib.support.utils.AndyUtils

/**
 * The settings screen. Its switches and lists live in the screen's own preferences; each change
 * is copied into AndyUtils.getAppPreferences(), where the application and the services read it.
 */
open class SettingsFragment : PreferenceFragmentCompat(), BaseFragment,
    SharedPreferences.OnSharedPreferenceChangeListener {

    override fun getTitle(): String = getSinaraiApplication().getString(R.string.settings)

    override fun getBoundNavMenuId(): Int = R.id.settings

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.settings_preferences, rootKey)
    }

    override fun onResume() {
        super.onResume()
        preferenceManager.sharedPreferences.registerOnSharedPreferenceChangeListener(this)
    }

    override fun onPause() {
        preferenceManager.sharedPreferences.unregisterOnSharedPreferenceChangeListener(this)
        super.onPause()
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences, key: String?) {
        when (key) {
            getString(R.string.prefAppThemeKey) -> {
                AndyUtils.getAppPreferences().edit()
                    .putString(key, sharedPreferences.getString(key, "system")).apply()
                getSinaraiApplication().reapplyAppTheme()
            }
            getString(R.string.prefLanguageKey) -> {
                val language = sharedPreferences.getString(key, "fa") ?: "fa"
                AndyUtils.getAppPreferences().edit().putString(key, language).apply()
                LocaleMan.DEFAULT_LOCALE = language
                // The activity is built again so its texts come in the new language.
                requireActivity().recreate()
            }
            getString(R.string.prefPedometerKey) -> {
                AndyUtils.getAppPreferences().edit()
                    .putBoolean(key, sharedPreferences.getBoolean(key, true)).apply()
            }
        }
    }
}
