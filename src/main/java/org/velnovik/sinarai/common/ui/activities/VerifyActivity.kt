/*
 * Screen where the user enters a verification code, which is sent together with the user id passed
 * in the launching Intent. The verify button checks connectivity, reads the trimmed code and shows
 * a non-cancelable waiting dialog. It then observes the LiveData returned by
 * UserViewModel.verifyLogin. When a result arrives, the dialog closes and any message is toasted.
 * On a successful clean response the activity finishes its task affinity after a short delay and
 * opens either the dashboard or the profile screen, depending on model.isProfileValid.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import org.legobyte.netware.NetwareExtensions
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import org.velnovik.sinarai.mana.ui.activities.ManaUserInfoActivity
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.utils.AndyUtils
import remi.lib.support.widget.RemiToolbar

/**
 * Intent extra key for the user id sent with the code; it is read with !!, so the activity must be
 * launched with it set.
 */
const val KEY_PARAM_ID = "ID"

class VerifyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify)
        // The ViewModel is scoped to this activity, so every click uses the same instance, and
        // isProfileValid is read from it after verification.
        val model = ViewModelProvider(this).get(UserViewModel::class.java)
        val toolbar = findViewById<RemiToolbar>(R.id.toolbar)
        toolbar.addMenu(0, null, backwardDrawableRes, RemiToolbar.START
        ) { _, _ ->
            onBackPressed()
        }
        val actionButton = findViewById<AppCompatButton>(R.id.btnVerify)
        actionButton.setOnClickListener {
            val netware = NetwareExtensions.getNetware(this@VerifyActivity)
            // The connectivity check comes first, so no dialog or request appears while offline.
            if (!netware.isConnectedToNetwork()) {
                toast(R.string.network_unavailable)
                return@setOnClickListener
            }
            val verificationCodeInput = findViewById<TextInputEditText>(R.id.verificationCodeInput)
            val verificationCode = verificationCodeInput.trimmedText()
            // Empty input is ignored silently: no toast, no dialog, no request.
            if(verificationCode.isEmpty()) return@setOnClickListener
            val progress = WaitingDialog(this@VerifyActivity)
            // The dialog cannot be cancelled, so the user cannot act again while the request is
            // pending; only the observer below dismisses it.
            progress.setCancelable(false)
            progress.show()
            val userName = intent.getStringExtra(KEY_PARAM_ID)!!
            // Each click starts a new verifyLogin call and a new observation tied to this
            // activity's lifecycle.
            model.verifyLogin(userName, verificationCode).observe(this@VerifyActivity,
                Observer {
                    progress.dismiss()
                    val message = it.getMessage(null)
                    // The message is toasted whenever one is present, on success and on failure
                    // alike.
                    if(message != null) toast(message)
                    if (it.isSuccess()) {
                        val loginResponse = it.getResponse()
                        // Navigation happens only when cleanResponse() returns true; otherwise the
                        // user stays here after the toast.
                        if (loginResponse.cleanResponse()) {
                            // The navigation is posted to the UI handler with a 10 ms delay, and
                            // inside it finishAffinity runs before startActivity.
                            AndyUtils.getUiHandler().postDelayed({
                                this@VerifyActivity.finishAffinity()
                                if(model.isProfileValid){
                                    startActivity(Intent(this@VerifyActivity, DashboardActivity::class.java)
                                        .apply {
                                            // Both branches use the same flags and the from_login
                                            // extra, so either target screen receives identical
                                            // launch data.
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            putExtra("from_login", true)
                                        })
                                } else {
                                    // The Mana app's profile screen is the subclass with the sleep-time pickers.
                                    startActivity(Intent(this@VerifyActivity, if (isManaApp) ManaUserInfoActivity::class.java else UserInfoActivity::class.java)
                                        .apply {
                                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                            putExtra("from_login", true)
                                        })

                                }
                            }, 10)
                        }
                    }
                }
            )
        }
    }
}
