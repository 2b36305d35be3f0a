/*
 * Handles the save menu item of the profile form: it copies the form's inputs into a clone of the
 * activity's user, checks them in a fixed order, and sends the update through the activity's
 * userViewModel only when every check passes. Each check maps to one field, and the first failing
 * field gets an error or a toast. While the request runs, a non-cancelable waiting dialog blocks
 * the form. On success, a first-time user is moved to the dashboard in a fresh task.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.lifecycle.Observer

import com.google.android.material.textfield.TextInputLayout

import org.legobyte.netware.NetwareExtensions
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.Address
import org.velnovik.sinarai.common.service.Profile
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.utils.isDoctorApp
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.utils.toast

import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.utils.Validations
import remi.lib.support.widget.RemiToolbar

class SaveMenuClickListener(private val lambda: SaveLambda) : RemiToolbar.OnMenuClickListener {

    /**
     * Reads everything through lambda.activity. Without a network connection it shows a toast and
     * returns before touching the form.
     */
    override fun onMenuClick(itemView: View?, menuId: Int) {
        val activity = lambda.activity
        if (!NetwareExtensions.getNetware(activity).isConnectedToNetwork()) {
            activity.toast(R.string.network_unavailable)
            return
        }
        // All form values are written to the object returned by clone(), not to activity.user
        // directly, and only this object is sent to updateProfile.
        val user: User = activity.user.clone() as User
        activity.apply {
            user.postalcode = findViewById<TextInputLayout>(R.id.postalCodeLayout).trimmedText()
            user.familyName = findViewById<TextInputLayout>(R.id.familyNameLayout).trimmedText()
            user.mail = findViewById<TextInputLayout>(R.id.emailLayout).trimmedText()
            user.mobile = findViewById<TextInputLayout>(R.id.mobileNumberLayout).trimmedText()
            user.name = findViewById<TextInputLayout>(R.id.nameLayout).trimmedText()
            user.phone = findViewById<TextInputLayout>(R.id.phoneNumberLayout).trimmedText()
            user.doctorCode = findViewById<TextInputLayout>(R.id.doctorCodeLayout).trimmedText()
            // selectedCity and selectedState may be null here. The checks below catch that before
            // any save.
            user.address = Address(
                selectedCity?.id,
                selectedState?.id,
                findViewById<TextInputLayout>(R.id.addressLayout).trimmedText()
            )
            // 1 = male, 2 = female, 0 = not chosen
            user.sexuality = when {
                findViewById<AppCompatRadioButton>(R.id.maleRB).isChecked -> Profile.SEX_MALE
                findViewById<AppCompatRadioButton>(R.id.femaleRB).isChecked -> Profile.SEX_FEMALE
                else -> Profile.SEX_UNDEFINED
            }
            // The sleep hour and minute values come from the activity's fields, which the
            // pick-sleep listeners set through pickSleepTime.
            user.profile = Profile(
                findViewById<TextInputLayout>(R.id.weightLayout).trimmedText(),
                findViewById<TextInputLayout>(R.id.heightLayout).trimmedText(),
                startSleepHour,
                startSleepMinute,
                endSleepHour,
                endSleepMinute
            )
            // `when` runs only the first matching branch, so at most one field is flagged per tap,
            // in this order. Each setError branch ends the method without saving, the same as the
            // branches that return.
            when {
                user.name.isNullOrEmpty() -> findViewById<TextInputLayout>(R.id.nameLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                user.familyName.isNullOrEmpty() -> findViewById<TextInputLayout>(R.id.familyNameLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                user.phone.isNullOrEmpty() -> findViewById<TextInputLayout>(R.id.phoneNumberLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // The mobile number must be exactly 11 characters and start with "09". For
                // example, "09123456789" passes, while "9123456789" (10 characters) is rejected
                // with the generic fill message.
                user.mobile.isNullOrEmpty() || user.mobile!!.length != 11 || !user.mobile!!.startsWith(
                    "09"
                ) -> findViewById<TextInputLayout>(R.id.mobileNumberLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // The email is checked against Android's Patterns.EMAIL_ADDRESS, so an empty
                // string also fails here.
                !Patterns.EMAIL_ADDRESS.matcher(user.mail!!).matches() -> findViewById<TextInputLayout>(R.id.emailLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // Only the mana app requires sleep time, sexuality, height and weight
                isManaApp && user.profile!!.isSleepParamsInvalid() -> {
                    // Sleep time has no single text field to mark, so the sleep layout takes focus
                    // and a toast explains the problem.
                    findViewById<TextInputLayout>(R.id.sleepStartLayout).requestFocus()
                    toast(R.string.pleaseSelectSleepTime)
                    return
                }
                isManaApp && user.sexuality == Profile.SEX_UNDEFINED -> {
                    findViewById<LinearLayout>(R.id.sexualityLayout).requestFocus()
                    toast(R.string.pleaseDefineSexuality)
                    return
                }
                // Height is checked only for length, not parsed. "7" is rejected and "70" passes.
                isManaApp && (user.profile?.height.isNullOrBlank() || user.profile?.height!!.length == 1) -> findViewById<TextInputLayout>(R.id.heightLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // If weight does not parse as a float, or is null, parsedWeight becomes null. The
                // value is rejected when it is blank, one character long, or below 10. For
                // example, "9.5" fails, and "75" passes.
                isManaApp && user.profile!!.weight.let { weight ->
                    val parsedWeight = try {
                        weight!!.toFloat()
                    } catch (e: Throwable) {
                        null
                    }
                    parsedWeight == null || weight.isNullOrBlank() || weight.length == 1 || parsedWeight < 10
                } -> findViewById<TextInputLayout>(R.id.weightLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // The province is checked before the city, so a missing province is reported
                // first.
                selectedState == null -> findViewById<TextInputLayout>(R.id.provinceLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                selectedCity == null -> findViewById<TextInputLayout>(R.id.cityLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                user.address!!.address.isNullOrEmpty() -> findViewById<TextInputLayout>(R.id.addressLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                user.postalcode.isNullOrEmpty() || user.postalcode!!.length != 10 -> findViewById<TextInputLayout>(R.id.postalCodeLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                // This runs only for 10-character codes and shows its own message, so a code of
                // the right length but invalid content is reported differently from one that is
                // empty or the wrong length.
                !Validations.isValidPostalCode(user.postalcode!!) -> findViewById<TextInputLayout>(R.id.postalCodeLayout).editText!!
                    .setError(getString(R.string.postalCodeNotValid))
                // The doctor code is required only when isDoctorApp is true.
                isDoctorApp && user.doctorCode.isNullOrEmpty() -> findViewById<TextInputLayout>(R.id.doctorCodeLayout).editText!!
                    .setError(getString(R.string.pleaseFillThisField))
                else -> {
                    WaitingDialog(this).apply {
                        setCancelable(false)
                        show()
                    }.let { waitingDialog ->
                        val wasFreshUser = freshUser
                        // The activity is the lifecycle owner. Every emission dismisses the dialog
                        // and shows any message the result carries.
                        userViewModel.updateProfile(user).observe(this, Observer {
                            logD("ProfileUpdated. freshUser:${freshUser}, wasFreshUser:$wasFreshUser")
                            waitingDialog.dismiss()
                            it.getMessage(null)?.let { message -> toast(message) }
                            // Only a successful save by a user who was fresh at save time leaves
                            // this screen. Other users stay on the form.
                            if (it.isSuccess && wasFreshUser) {
                                // This closes this activity and those below it in the task, then
                                // opens DashboardActivity in a new task with from_login set to
                                // true.
                                finishAffinity()
                                val intent = Intent(this, DashboardActivity::class.java)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.putExtra("from_login", true)
                                startActivity(intent)
                            }
                        })
                    }
                    return
                }
            }
        }
    }
}
