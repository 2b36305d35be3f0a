package remi.lib.support.utils

import android.os.Handler
import android.view.View
import android.widget.EditText

/**
 * The main looper's handler, the same one as AndyUtils.uiHandler.
 */
fun getUiHandler(): Handler = AndyUtils.getUiHandler()

fun View.hideKeyboard() = AndyUtils.hideKeyboard(this)

/**
 * Runs action when the editor reports actionId, and consumes that action. Other actions are left
 * to the default handling.
 */
fun EditText.listenForEditTextAction(actionId: Int, action: () -> Unit) {
    setOnEditorActionListener { _, id, _ ->
        if (id == actionId) {
            action()
            true
        } else {
            false
        }
    }
}
