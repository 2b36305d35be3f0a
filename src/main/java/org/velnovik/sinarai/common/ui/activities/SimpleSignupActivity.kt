/*
 * Collects a name, family name and mobile number, checks them in that order, and sends them
 * through UserViewModel.simpleSignUp while a non-cancelable waiting dialog is on screen. The
 * LiveData that call returns decides the outcome: any message is shown as a toast, and on success
 * this screen closes and VerifyActivity opens with the id taken from the view model's
 * dataContainer.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import kotlinx.android.synthetic.main.activity_simple_signup.*
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.widget.RemiToolbar

class SimpleSignupActivity : BaseActivity() {

    /**
     * Created on first access, and this same instance is read again for the id once signup
     * succeeds.
     */
    private val userViewModel: UserViewModel by lazy {
        ViewModelProvider(this).get(UserViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_simple_signup)

        btnSignUp.setOnClickListener {
            val mobileNum = mobileNumberLayout.trimmedText()
            val name = nameLayout.trimmedText()
            val familyName = familyNameLayout.trimmedText()

            // Checks stop at the first failing field, so each tap marks at most one field with an
            // error.
            if(name.isEmpty()) {
                nameLayout.editText!!.error = getString(R.string.pleaseFillThisField)
                return@setOnClickListener
            }

            if(familyName.isEmpty()) {
                familyNameLayout.editText!!.error = getString(R.string.pleaseFillThisField)
                return@setOnClickListener
            }

            // Mobile Number Validation
            if (mobileNum.isEmpty() || mobileNum.length != 11 || !mobileNum.startsWith("09")) {
                // Reached unless the number has exactly 11 characters and starts with 09:
                // 09123456789 passes, while 9123456789 fails; the same fill-this-field text is
                // reused here.
                mobileNumberLayout.editText!!.error = getString(R.string.pleaseFillThisField)
                return@setOnClickListener
            }

            val waitingDialog = WaitingDialog(this)
            waitingDialog.setCancelable(false)
            waitingDialog.show()

            val responseLiveData = userViewModel.simpleSignUp(name, familyName, mobileNum)
            responseLiveData.observe(this, Observer { container ->
                waitingDialog.dismiss()
                container.getMessage(null)?.let { toast(it) }
                if (container.isSuccess) {
                    finish()

                    val intent = Intent(this, VerifyActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    // The id comes from dataContainer, not from the response container, and the !!
                    // throws if that value is still null when success arrives.
                    intent.putExtra(
                            KEY_PARAM_ID,
                            userViewModel.dataContainer.value!!.id
                    )
                    startActivity(intent)
                }
            })

        }

        toolbar.addMenu(0, null, backwardDrawableRes, RemiToolbar.START, RemiToolbar.OnMenuClickListener { view, menuItem ->
            onBackPressed()
        })
    }
}
