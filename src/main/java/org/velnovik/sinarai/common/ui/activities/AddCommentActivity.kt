/*
 * Collects one piece of text for a mode chosen by the caller, sends it through Repository and
 * reports success back as RESULT_OK. A caller passes AddCommentProps to start(), which puts them
 * in the intent under KEY_PARAM_PROPS. onCreate reads them through props, picks the toolbar title,
 * fills in the placeholder and head text, and adds a check button that maps the mode to a
 * Repository call. The call's result is observed with this activity as lifecycle owner while a
 * waiting dialog blocks input.
 */
package org.velnovik.sinarai.common.ui.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import kotlinx.android.synthetic.main.activity_add_comment.*
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.toast
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.widget.RemiToolbar

/**
 * Extra key shared by start(), which writes the props, and the props getter, which reads them
 * back.
 */
internal const val KEY_PARAM_PROPS = "props"

class AddCommentActivity : BaseActivity() {
    /**
     * Read on first access, once the intent exists; an intent without this extra makes the cast
     * throw.
     */
    val props: AddCommentProps by lazy {
        intent.getSerializableExtra(KEY_PARAM_PROPS) as AddCommentProps
    }

    companion object {
        /**
         * Mode values compared with AddCommentProps.what; each picks a title in onCreate, and some
         * also pick a Repository request.
         */
        const val COMMENT_TO_ROBIN = 1
        const val ADD_MEDIC_INFO_ROBIN = 2
        const val ADD_PRESCRIPTION = 3
        const val ANSWER_PRESCRIPTION = 4
        const val EDIT_PRESCRIPTION = 5
        const val ADD_DAILY_PROGRAM = 6
        const val EDIT_MEDIC_INFO = 7

        /**
         * From an Activity the result returns to its onActivityResult with requestCode; from any
         * other context requestCode is unused and no result comes back.
         */
        fun start(context: Context, props: AddCommentProps, requestCode: Int = 456) {
            if (context is Activity) {
                context.startActivityForResult(
                    Intent(context, AddCommentActivity::class.java).apply {
                        putExtra(KEY_PARAM_PROPS, props)
                    },
                    requestCode
                )
            } else {
                // Started from a non-activity context, so a new task is needed
                context.startActivity(
                    Intent(context, AddCommentActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra(KEY_PARAM_PROPS, props)
                    }
                )
            }
        }

        /**
         * Fragment variant, so the result reaches the fragment's own onActivityResult.
         */
        fun start(fragment: Fragment, props: AddCommentProps, requestCode: Int = 456) {
            fragment.startActivityForResult(
                Intent(fragment.requireContext(), AddCommentActivity::class.java).apply {
                    putExtra(KEY_PARAM_PROPS, props)
                },
                requestCode
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_comment)

        // Title resource per mode; unlisted modes such as EDIT_PRESCRIPTION fall to 0.
        val title = when(props.what) {
            COMMENT_TO_ROBIN -> R.string.addComment
            ADD_MEDIC_INFO_ROBIN -> R.string.addMedicInfo
            EDIT_MEDIC_INFO -> R.string.editMedicInfo
            ADD_PRESCRIPTION -> R.string.addPrescription
            ANSWER_PRESCRIPTION -> R.string.answerPrescription
            ADD_DAILY_PROGRAM -> R.string.addDailyProgram
            else -> 0
        }

        toolbar.setTitle(title)


        // Prefills the field and puts the cursor at the end, e.g. a 5-character placeholder puts
        // the cursor at 5, so typing appends.
        props.textPlaceHolder?.let { placeHolder ->
            commentLayout.editText!!.setText(placeHolder)
            commentLayout.editText!!.setSelection(placeHolder.length)
        }

        // The head text view is changed only when text is given; otherwise it keeps the layout's
        // visibility.
        props.headText?.let { text ->
            headText.isVisible = true
            headText.text = text
        }

        toolbar.addMenu(0, null, R.drawable.ic_check,
            RemiToolbar.END,
            object : RemiToolbar.OnMenuClickListener {
                override fun onMenuClick(view: View, i: Int) {
                    // Trimmed, so input of only whitespace counts as empty and the click is
                    // ignored.
                    val text = commentLayout.trimmedText()
                    if (text.isEmpty()) return

                    // The prescription modes need manaId or prescriptionId, and `!!` throws if the
                    // caller left it null; modes without a branch give null and send nothing.
                    val apiCall = when(props.what) {
                        COMMENT_TO_ROBIN -> Repository.instance.commentToRobin(text)
                        ADD_MEDIC_INFO_ROBIN -> Repository.instance.addMedicalInfo(text)
                        ADD_PRESCRIPTION -> Repository.instance.addPrescription(
                            text, props.manaId!!, null
                        )
                        ANSWER_PRESCRIPTION -> Repository.instance.answerPrescription(
                            props.prescriptionId!!, text
                        )
                        else -> null
                    }

                    if (apiCall != null) {
                        // Not cancelable, so the screen stays blocked until the first result
                        // arrives and dismisses it.
                        val waitingDialog = WaitingDialog(this@AddCommentActivity)
                        waitingDialog.setCancelable(false)
                        waitingDialog.show()
                        apiCall.observe(this@AddCommentActivity, Observer {
                            waitingDialog.dismiss()
                            // Any message in the result is toasted, on failure as well as success.
                            it.getMessage(null)?.let { msg -> toast(msg) }
                            // Only a successful call whose response error equals 100 closes the
                            // screen; otherwise it stays open with the typed text in place.
                            if (it.isSuccess && it.response.error == 100) {
                                setResult(Activity.RESULT_OK)
                                finish()
                            }
                        })
                    }
                }
            })

        // Back button on the start side; it goes through onBackPressed without setting a result,
        // so the caller sees RESULT_CANCELED.
        toolbar.addMenu(
            0,
            null,
            backwardDrawableRes,
            RemiToolbar.START,
            object : RemiToolbar.OnMenuClickListener {
                override fun onMenuClick(view: View, i: Int) {
                    onBackPressed()
                }
            })
    }
}
