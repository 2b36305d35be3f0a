/*
 * On click, posts a request through the UI handler to make editText focusable and take touch
 * focus, then calls pickSleepTime(true) on the activity.
 */
package org.velnovik.sinarai.common.ui.activities

import android.view.View
import android.widget.EditText

import remi.lib.support.utils.AndyUtils

class PickSleepOnClickListener(val editText: EditText, private val activity: UserInfoActivity) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        AndyUtils.getUiHandler().post {
            editText.apply {
                isFocusable = true
                requestFocusFromTouch()
            }
        }
        activity.pickSleepTime(true)
    }
}
