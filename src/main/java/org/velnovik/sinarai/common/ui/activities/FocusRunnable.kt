/*
 * Makes the view focusable, then requests focus as if from touch.
 */
package org.velnovik.sinarai.common.ui.activities

import android.view.View

class FocusRunnable(val view: View) : Runnable {
    override
    fun run() {
        view.isFocusable = true
        view.requestFocusFromTouch()
    }
}
