/*
 * Fills in the profile screen, ManaUserInfoActivity, saves it to the test backend, and checks what
 * the server stored and what the reopened screen shows. A second test checks the fields in a fixed
 * order. Each step makes the one field that failed last valid, so every save complains of exactly
 * the next field or of one toast. Helpers from UserScreens type into fields and wait on the main
 * looper and on the stored user. The local helpers open the time pickers and list sheets the way a
 * user does.
 */
package org.velnovik.sinarai.mana

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.velnovik.sinarai.common.ui.dialog.ListBSDFragment
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import org.velnovik.sinarai.mana.UserScreens.field
import org.velnovik.sinarai.mana.UserScreens.idleUntil
import org.velnovik.sinarai.mana.UserScreens.nationalCode
import org.velnovik.sinarai.mana.UserScreens.type
import org.velnovik.sinarai.mana.UserScreens.waitForStoredUser
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity
import remi.lib.support.dialog.WaitingDialog

/** J5: the profile screen (ManaUserInfoActivity) is filled, checked, saved and shown again. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest : AppTest() {

    /**
     * Read through a getter so that the backend current at each use is taken.
     */
    private val backend get() = TestBackend.backend

    @Test
    fun profileIsSavedByTheServerAndShownAgain() {
        val id = signIn(nationalCode("440000011"), "09131112233").id!!
        val screen = openProfile()
        assertEquals("سارا", screen.field(R.id.nameLayout).text.toString())
        // The name and mobile fields are already filled from the signed-in user before anything is
        // typed.
        assertEquals("09131112233", screen.field(R.id.mobileNumberLayout).text.toString())

        screen.type(R.id.phoneNumberLayout, "03155443322")
        screen.type(R.id.emailLayout, "sara@example.com")
        screen.findViewById<RadioButton>(R.id.femaleRB).performClick()
        screen.type(R.id.heightLayout, "165")
        screen.type(R.id.weightLayout, "58.5")
        pickSleepTime(screen, true, 22, 30)
        // Picking the start time leaves the chooseSleepTimeStart toast as the latest toast.
        assertEquals(screen.getString(R.string.chooseSleepTimeStart), ShadowToast.getTextOfLatestToast())
        pickSleepTime(screen, false, 6, 45)
        pickFromList(screen, R.id.provinceLayout, "اصفهان")
        pickFromList(screen, R.id.cityLayout, "کاشان")
        screen.type(R.id.addressLayout, "خیابان چهارباغ، پلاک ۷")
        screen.type(R.id.postalCodeLayout, "1345613579")
        screen.tickMenuView!!.performClick()
        // The tick opens a WaitingDialog at once, before the server answers.
        assertTrue(ShadowDialog.getLatestDialog() is WaitingDialog)

        // The server stores it, and the app keeps the user it answers with.
        idleUntil("saved message") { ShadowToast.getTextOfLatestToast() == "اطلاعات ذخیره شد" }
        val record = backend.users[id]!!
        assertEquals("03155443322", record.get("phone").asString)
        assertEquals("sara@example.com", record.get("mail").asString)
        // Choosing the female radio button is stored as sex 2.
        assertEquals(2, record.get("sex").asInt)
        assertEquals("1345613579", record.get("postalcode").asString)
        val address = record.getAsJsonObject("address")
        // The province and city are stored as ids, not as the names picked on screen.
        assertEquals(listOf("2", "22", "خیابان چهارباغ، پلاک ۷"),
            listOf("stateID", "cityID", "address").map { address.get(it).asString })
        val more = record.getAsJsonObject("more")
        // Height is stored under "long", and all the numbers come back as strings.
        assertEquals(listOf("58.5", "165", "22", "30", "6", "45"),
            listOf("weight", "long", "startSleepHour", "startSleepMinute", "endSleepHour", "endSleepMinute").map { more.get(it).asString })
        // Saving leaves the screen open.
        assertFalse(screen.isFinishing)
        // The reopened screen reads the stored user, so it must hold the saved postal code first.
        waitForStoredUser { it.postalcode == "1345613579" }

        // Reopened, the screen shows what was saved.
        screen.finish()
        val again = openProfile()
        // Sleep times come back as "22:30" and "6:45"; the hour is not padded to two digits.
        assertEquals(
            listOf("03155443322", "sara@example.com", "165", "58.5", "22:30", "6:45", "اصفهان", "کاشان", "خیابان چهارباغ، پلاک ۷", "1345613579"),
            listOf(R.id.phoneNumberLayout, R.id.emailLayout, R.id.heightLayout, R.id.weightLayout, R.id.sleepStartLayout,
                R.id.sleepEndLayout, R.id.provinceLayout, R.id.cityLayout, R.id.addressLayout, R.id.postalCodeLayout)
                .map { again.field(it).text.toString() })
        assertTrue(again.findViewById<RadioButton>(R.id.femaleRB).isChecked)
    }

    @Test
    fun profileFieldsAreCheckedInOrder() {
        // A user whose profile holds no sleep times (all zero), as the app stores it.
        val user = signIn(nationalCode("440000012"), "09131112244")
        // Both sleep hours are set to zero and saved through UserViewModel, then awaited, so the
        // screen opens on that state.
        user.profile!!.apply { sleepStartHour = 0; sleepEndHour = 0 }
        val app = RuntimeEnvironment.getApplication() as Mana
        ViewModelProvider(app, app.defaultViewModelProviderFactory)[UserViewModel::class.java].saveData(user)
        waitForStoredUser { it.profile?.sleepStartHour == 0 }
        val screen = openProfile()
        // A zero sleep start hour is shown as "--:--".
        assertEquals("--:--", screen.field(R.id.sleepStartLayout).text.toString())
        val fields = listOf(R.id.nameLayout, R.id.familyNameLayout, R.id.phoneNumberLayout, R.id.mobileNumberLayout,
            R.id.emailLayout, R.id.heightLayout, R.id.weightLayout, R.id.provinceLayout, R.id.cityLayout,
            R.id.addressLayout, R.id.postalCodeLayout)
        val fill = screen.getString(R.string.pleaseFillThisField)
        // Saves, and tells what the screen complained of: the fields with an error, or the toast.
        val complaint = {
            fields.forEach { screen.field(it).error = null }
            ShadowToast.reset()
            screen.tickMenuView!!.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(ShadowDialog.getLatestDialog() is WaitingDialog)
            fields.filter { screen.field(it).error != null }
                .map { screen.resources.getResourceEntryName(it) + ":" + screen.field(it).error }
                .ifEmpty { listOf(ShadowToast.getTextOfLatestToast()) }
        }

        // From here, each step fixes the field just rejected, so the checks run in the order name,
        // family name, phone, mobile, email, sleep time, sex, height, weight, province, city,
        // address, postal code.
        screen.type(R.id.nameLayout, "")
        assertEquals(listOf("nameLayout:$fill"), complaint())
        screen.type(R.id.nameLayout, "سارا")
        screen.type(R.id.familyNameLayout, "")
        assertEquals(listOf("familyNameLayout:$fill"), complaint())
        screen.type(R.id.familyNameLayout, "کریمی")
        // The phone field is empty for this user, so it is rejected as soon as the names pass.
        assertEquals(listOf("phoneNumberLayout:$fill"), complaint())
        screen.type(R.id.phoneNumberLayout, "02188776655")
        // A ten-digit mobile number without the leading zero is rejected.
        screen.type(R.id.mobileNumberLayout, "9131112244")
        assertEquals(listOf("mobileNumberLayout:$fill"), complaint())
        screen.type(R.id.mobileNumberLayout, "09131112244")
        // An email without "@" is rejected with the same fill message.
        screen.type(R.id.emailLayout, "sara.example.com")
        assertEquals(listOf("emailLayout:$fill"), complaint())
        screen.type(R.id.emailLayout, "sara@example.com")
        // The missing sleep time is reported by a toast, not by a field error.
        assertEquals(listOf(screen.getString(R.string.pleaseSelectSleepTime)), complaint())
        // Picking only the start time is enough to pass the sleep check here.
        pickSleepTime(screen, true, 23, 15)
        assertEquals(listOf(screen.getString(R.string.pleaseDefineSexuality)), complaint())
        screen.findViewById<RadioButton>(R.id.maleRB).performClick()
        // A height of 5 and, below, a weight of 9.5 are rejected as too small.
        screen.type(R.id.heightLayout, "5")
        assertEquals(listOf("heightLayout:$fill"), complaint())
        screen.type(R.id.heightLayout, "180")
        screen.type(R.id.weightLayout, "9.5")
        assertEquals(listOf("weightLayout:$fill"), complaint())
        screen.type(R.id.weightLayout, "80")
        // Decimals typed at once after the point keep to two places.
        screen.field(R.id.weightLayout).append(".")
        screen.field(R.id.weightLayout).append("255")
        assertEquals("80.25", screen.field(R.id.weightLayout).text.toString())
        assertEquals(listOf("provinceLayout:$fill"), complaint())
        pickFromList(screen, R.id.provinceLayout, "تهران")
        assertEquals(listOf("cityLayout:$fill"), complaint())
        pickFromList(screen, R.id.cityLayout, "شهریار")
        assertEquals(listOf("addressLayout:$fill"), complaint())
        screen.type(R.id.addressLayout, "خیابان آزادی")
        // A nine-digit postal code gets the fill message.
        screen.type(R.id.postalCodeLayout, "134561357")
        assertEquals(listOf("postalCodeLayout:$fill"), complaint())
        // A ten-digit code gets a separate postalCodeNotValid message.
        screen.type(R.id.postalCodeLayout, "1111613579")
        assertEquals(listOf("postalCodeLayout:" + screen.getString(R.string.postalCodeNotValid)), complaint())
    }

    // ------------------------------------------------------------------------------------------

    /** Opens the profile screen and waits for the states that show the form and the tick menu. */
    private fun openProfile(): ManaUserInfoActivity {
        val screen = Robolectric.buildActivity(ManaUserInfoActivity::class.java).setup().get()
        // Both the visible form and the tick menu are needed before typing or saving.
        idleUntil("profile form") {
            screen.findViewById<View>(R.id.scrollView).visibility == View.VISIBLE && screen.tickMenuView != null
        }
        return screen
    }

    /** Opens a sleep-time picker the way a user does and sets the time in it. */
    private fun pickSleepTime(screen: ManaUserInfoActivity, start: Boolean, hour: Int, minute: Int) {
        // The start field opens its picker on a click, while the end field is given a raw
        // ACTION_UP touch at (1, 1).
        if (start) {
            screen.field(R.id.sleepStartLayout).performClick()
        } else {
            screen.field(R.id.sleepEndLayout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        assertTrue(picker.isShowing)
        // The time is set on the dialog and confirmed with its positive button, so the screen's
        // own time listener runs.
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps a state or city field and picks [name] in the list sheet it opens. */
    private fun pickFromList(screen: ManaUserInfoActivity, fieldId: Int, name: String) {
        screen.field(fieldId).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The last ListBSDFragment is the sheet just opened; an earlier province sheet may still
        // be listed.
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<ListBSDFragment>().last()
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.list)
        // If the RecyclerView has laid out no rows yet, it is measured and laid out at 1000×3000
        // so that rows exist.
        if (list.childCount == 0) {
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1000, 3000)
        }
        // single fails if the name is missing from the laid-out rows or appears twice.
        val row = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.text) }
            .single { it.text.toString() == name }
        row.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The field shows the picked name, which shows the sheet's choice reached the screen.
        assertEquals(name, screen.field(fieldId).text.toString())
    }
}
