/*
 * Wraps the Material bottom sheet dialog so subclasses get simple hooks for creation, slide and
 * state changes. When the dialog is shown, the listener set in onCreateDialog looks up the sheet
 * view and stores its behavior. It then installs a callback that forwards slides and state
 * changes, and finally calls onDialogCreated.
 */
package org.velnovik.sinarai.mana.ui.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.View

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Assigned only in the show listener, so reading it or calling setDialogState before the
     * dialog is shown throws UninitializedPropertyAccessException.
     */
    lateinit var behavior: BottomSheetBehavior<View>

    override fun getTheme(): Int {
        return 0
    }

    protected open fun onDialogCreated(dialog: BottomSheetDialog) {}
    protected open fun onDialogSlide(dialog: BottomSheetDialog, offset: Float) {}
    protected open fun onDialogStateChanged(dialog: BottomSheetDialog, newState: Int) {}

    fun setDialogState(state: Int) {
        behavior.state = state
    }

    fun getCollapsedOffset(): Int {
        // Nine sixteenths of the view's width, using integer division: a width of 1080 gives 9720
        // / 16 = 607.
        return (requireView().width * 9) / 16
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
            .also { dialog ->
                dialog.setOnShowListener {
                    dialog as BottomSheetDialog
                    behavior = BottomSheetBehavior.from(dialog.findViewById<View>(R.id.design_bottom_sheet)!!)
                    behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                        override fun onStateChanged(bottomSheet: View, newState: Int) {
                            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                // Reaching the hidden state cancels the dialog before the state
                                // hook runs, so dragging the sheet away closes it.
                                dialog.cancel()
                            }
                            onDialogStateChanged(dialog, newState)
                        }

                        override fun onSlide(bottomSheet: View, slideOffset: Float) {
                            onDialogSlide(dialog, slideOffset)
                        }
                    })
                    // Runs after behavior and the callback are set, so subclasses may read
                    // behavior or call setDialogState here.
                    onDialogCreated(dialog)
                }
            }
    }

}
