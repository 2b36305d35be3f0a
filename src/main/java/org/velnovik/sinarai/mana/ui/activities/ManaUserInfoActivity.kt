/*
 * Replaces the sleep-time picker of the shared user-info screen with a 24-hour TimePickerDialog.
 * It first shows a toast saying whether the start or the end time is being chosen. The dialog
 * opens at the current values, and a confirmed choice is saved through setSleepTime.
 */
package org.velnovik.sinarai.mana.ui.activities

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.TimePicker

import org.velnovik.sinarai.common.ui.activities.UserInfoActivity
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.mana.R

class ManaUserInfoActivity : UserInfoActivity() {

    override fun pickSleepTime(startTime: Boolean) {
        toast(if (startTime) R.string.chooseSleepTimeStart else R.string.chooseSleepTimeEnd)
        // The final true selects 24-hour mode. The dialog starts from the stored hour and minute
        // of whichever end is being edited.
        val dialog = TimePickerDialog(this, { _: TimePicker, hourOfDay: Int, minute: Int ->
            setSleepTime(startTime, hourOfDay, minute)
        }, if (startTime) startSleepHour else endSleepHour, if (startTime) startSleepMinute else endSleepMinute, true)
        // Passing the dialog itself as the click listener keeps its built-in behaviour, where
        // confirming delivers the time and cancelling closes it. Only the button labels change to
        // the app's strings.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), dialog)
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), dialog)
        dialog.show()
    }
}
