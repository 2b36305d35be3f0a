/*
 * When the finger lifts, posts a focus request for editText through the UI handler and calls
 * pickSleepTime(false) on the activity.
 */
package org.velnovik.sinarai.common.ui.activities

import android.view.MotionEvent
import android.view.View
import android.widget.EditText

import remi.lib.support.utils.AndyUtils

class PickSleepOnTouchListener(val editText: EditText, private val activity: UserInfoActivity) :
    View.OnTouchListener {

    override fun onTouch(view: View?, event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_UP) {
            AndyUtils.getUiHandler().post {
                editText.apply {
                    isFocusable = true
                    requestFocusFromTouch()
                }
            }
            activity.pickSleepTime(false)
        }
        // Returning true for every action consumes it, so editText's own touch handling never
        // runs.
        return true
    }
}
