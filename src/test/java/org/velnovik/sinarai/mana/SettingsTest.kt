/*
 * Robolectric tests for the settings screen reached from DashboardActivity: the theme and language
 * choices, the pedometer and call-alert switches, and the support and about panels. Each
 * preference is looked up by opening the settings fragment again through openSettings, so after a
 * theme or language change the lookup reaches the rebuilt screen and not the old one. choose taps
 * a ListPreference, picks the entry's position in the dialog it opens and checks the stored value.
 * The night mode is process-wide, so an @After step resets it for later tests.
 */
package org.velnovik.sinarai.mana

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.SwitchPreferenceCompat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.mana.ui.fragments.ManaSettingsFragment
import remi.lib.support.utils.AndyUtils
import remi.lib.support.widget.RemiToolbar

/** J10: settings (theme, language, pedometer, call alert); support and about. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest : AppTest() {

    @After
    fun followSystemAgain() {
        // The night mode is process-wide: leave it as the next test expects it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
    }

    @Test
    fun themeChoiceChangesTheNightMode() {
        // A separate national code per test keeps the users apart in the shared backend.
        signIn("5550001098")
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        // The preference key comes from resources, so the test uses the same string the app writes
        // under.
        val key = controller.get().getString(R.string.prefAppThemeKey)

        choose(listPreference(controller.get(), key), "night")
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        // Kept where the application reads it when it starts again.
        assertEquals("night", AndyUtils.getAppPreferences().getString(key, null))
        // The rebuilt screen is dark, with light text.
        assertTrue(Color.luminance(background(controller.get())) < 0.2f)
        assertTrue(Color.luminance(toolbarTitle(controller.get()).currentTextColor) > 0.5f)

        // The new mode rebuilt the activity; its settings screen turns it back to day.
        choose(listPreference(controller.get(), key), "day")
        // Picking day sets MODE_NIGHT_NO explicitly, not the follow-system default.
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode())
        assertEquals("day", AndyUtils.getAppPreferences().getString(key, null))
        // Above 0.8 luminance, the background is light again.
        assertTrue(Color.luminance(background(controller.get())) > 0.8f)
    }

    @Test
    fun languageChoiceChangesTheTexts() {
        signIn("5550001144")
        val controller = Robolectric.buildActivity(DashboardActivity::class.java).setup()
        val key = controller.get().getString(R.string.prefLanguageKey)

        choose(listPreference(controller.get(), key), "en")
        // The preference is fetched again after the switch so its title comes from the screen
        // rebuilt in English.
        val english = listPreference(controller.get(), key)
        assertEquals("Language", english.title)
        assertEquals("Settings", toolbarTitle(controller.get()).text.toString())

        choose(english, "fa")
        // Switching back restores the Persian texts on both the preference and the toolbar.
        assertEquals("زبان", listPreference(controller.get(), key).title)
        assertEquals("تنظیمات", toolbarTitle(controller.get()).text.toString())
    }

    @Test
    fun pedometerAndCallAlertReachTheAppSettings() {
        signIn("5550001101")
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // All switches here come from this single settings fragment; this test changes no theme or
        // language, so it is not reopened.
        val settings = openSettings(activity)
        val app = AndyUtils.getAppPreferences()

        val pedometer = settings.findPreference<SwitchPreferenceCompat>(activity.getString(R.string.prefPedometerKey))!!
        // Reading with a default of true means the assertion holds only if false was actually
        // written.
        pedometer.performClick()
        assertFalse(app.getBoolean(activity.getString(R.string.prefPedometerKey), true))

        // Call alert: the phone-state and contacts permissions are asked; refused, the switch goes back off.
        val key = activity.getString(R.string.prefCallAlertKey)
        val alert = settings.findPreference<SwitchPreferenceCompat>(key)!!
        alert.performClick()
        idle()
        // lastRequestedPermission gives the request code and names, so the test can answer the
        // request itself.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS), request.requestedPermissions.toSet())
        // Every requested permission is answered PERMISSION_DENIED, with an array sized to the
        // request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertFalse(alert.isChecked)
        assertFalse(app.getBoolean(key, true))

        // Granted, it stays on.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS)
        alert.performClick()
        idle()
        assertTrue(alert.isChecked)
        // Reading with a default of false means the assertion holds only if true was written.
        assertTrue(app.getBoolean(key, false))
    }

    @Test
    fun supportShowsTheDashboardPhoneAndAboutTheVersion() {
        signIn("5550001136")
        // Buys the first package of the first sub-demand of the second demand through the
        // repository, so the dashboard has an active package to show.
        val demand = Repository.instance.getDemands().await().response.data.demands[1]
        val sub = demand.subDemands[0]
        Repository.instance.purchase(sub, sub.packages[0]).await()
        // Marking the request paid directly in the backend, under its lock, makes the purchase
        // count as completed.
        synchronized(TestBackend.backend) { TestBackend.backend.requests.last().addProperty("paid", true) }
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        // The dashboard shows the package name once it has loaded the paid request; this waits for
        // that before opening support.
        check(waitUntil { activity.findViewById<TextView>(R.id.apName).text.toString() == sub.packages[0].name })

        activity.findViewById<View>(R.id.support).performClick()
        idle()
        val phone = activity.findViewById<TextView>(R.id.supportPhone)
        // The support phone shown is the advisor's number of the purchased sub-demand, and tapping
        // it starts a tel: intent to that number.
        assertEquals(sub.advisor, phone.text.toString())
        phone.performClick()
        assertEquals("tel:" + sub.advisor, shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<View>(R.id.aboutSinarai).performClick()
        idle()
        // The version text is built from the installed package's versionName through the
        // _appVersion format string.
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        assertEquals(activity.getString(R.string._appVersion, version), activity.findViewById<TextView>(R.id.versionTV).text.toString())
    }

    /**
     * Idles before the click so the dashboard is ready, and after it so the fragment transaction
     * is committed before the lookup.
     */
    private fun openSettings(activity: DashboardActivity): ManaSettingsFragment {
        idle()
        activity.findViewById<View>(R.id.settings).performClick()
        idle()
        return activity.supportFragmentManager.findFragmentById(R.id.drawerContentContainer) as ManaSettingsFragment
    }

    private fun listPreference(activity: DashboardActivity, key: String) =
        openSettings(activity).findPreference<ListPreference>(key)!!

    /**
     * The cast assumes the window background is a plain ColorDrawable, which is what lets its
     * color be read directly.
     */
    private fun background(activity: Activity) = (activity.window.decorView.background as ColorDrawable).color

    private fun toolbarTitle(activity: Activity) = activity.findViewById<RemiToolbar>(R.id.toolbar).titleTextView

    /** Taps the list preference, then the entry for value in the dialog it opens. */
    private fun choose(preference: ListPreference, value: String) {
        preference.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog lists entries in the preference's value order, so the value's index is also
        // the row position in the list view.
        val index = preference.findIndexOfValue(value)
        // performItemClick needs the row view, position and id, which here are the same index.
        dialog.listView.performItemClick(dialog.listView.getChildAt(index), index, index.toLong())
        idle()
        // Confirms that the click stored the chosen value on the preference.
        assertEquals(value, preference.value)
    }
}
