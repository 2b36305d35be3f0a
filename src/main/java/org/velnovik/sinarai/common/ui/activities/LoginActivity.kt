/*
 * Signs a user in with a national code and routes them by the error code in the login response.
 * Tapping the button checks network connectivity, then privacy-policy agreement, then the code's
 * validity, and only after all three pass does it call UserViewModel.login. A non-cancelable
 * waiting dialog stays up until the returned LiveData emits. Code 101 opens verification with the
 * user id, 102 opens signup, and any other code opens the dashboard if cleanResponse succeeds.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import org.legobyte.netware.NetwareExtensions
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.Utils
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import org.velnovik.sinarai.common.utils.toast
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import remi.lib.support.dialog.WaitingDialog
import remi.lib.support.ktx.trimmedText
import remi.lib.support.utils.Logger
import remi.lib.support.utils.Validations
import remi.lib.support.widget.RemiToolbar

class LoginActivity : BaseActivity(), Logger {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // Scoped to this activity, so the same UserViewModel instance survives configuration
        // changes.
        val userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        
        findViewById<RemiToolbar>(R.id.toolbar).addMenu(0, null, backwardDrawableRes, RemiToolbar.START, object : RemiToolbar.OnMenuClickListener {
            override fun onMenuClick(view: View?, menuId: Int) {
                onBackPressed()
            }
        })
        // The policy dialog is shown on every creation; the login button checks agreement again,
        // so dismissing the dialog does not bypass it.
        Utils.showPrivacyPolicyDialog(this)
        
        findViewById<AppCompatButton>(R.id.btnLogin).setOnClickListener {
            
            if (!NetwareExtensions.getNetware(this).isConnectedToNetwork()){
                
                toast(R.string.network_unavailable)
                
            }else if (!Utils.privacyPolicyAgreed()){
                
                Utils.showPrivacyPolicyDialog(this)
                
            }else{
                
                // The code is trimmed before validation and is sent in its trimmed form.
                val nc = findViewById<TextInputEditText>(R.id.nationalCodeInput).trimmedText()
                
                if (!Validations.isValidNationalCode(nc)){
                    toast(R.string.nationalCodeNotValid)
                }else{
                    val dialog = WaitingDialog(this).apply {
                        setCancelable(false)
                        // Forced to right-to-left, whatever the device's layout direction.
                        setLayoutDirection(View.LAYOUT_DIRECTION_RTL)
                        show()
                    }
                    // The observer is tied to this activity's lifecycle, and each emission
                    // dismisses the dialog and runs the routing again.
                    userViewModel.login(nc).observe(this){
                        dialog.dismiss()
                        // Any server message is toasted before routing, whether or not the call
                        // succeeded.
                        it.getMessage(null)?.also {s -> toast(s) }
                        if (it.isSuccess){
                            when(it.response.error){
                                101 ->{
                                    val i = Intent(this, VerifyActivity::class.java)
                                    // Login stays in the back stack here, so back from
                                    // verification returns to this screen.
                                    i.putExtra(KEY_PARAM_ID, it.response.user.id)
                                    startActivity(i)
                                }
                                102 ->{
                                    val i = Intent(this, SimpleSignupActivity::class.java)
                                    startActivity(i)
                                }
                                else -> {
                                    // If cleanResponse returns false, the user stays on this
                                    // screen with only the toast as feedback.
                                    if (it.response.cleanResponse()){
                                        // Finishing login means back from the dashboard does not
                                        // return here, and from_login triggers the dashboard's
                                        // emergency notice.
                                        finish()
                                        val i = Intent(this@LoginActivity, DashboardActivity::class.java)
                                        i.putExtra("from_login", true)
                                        startActivity(i)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    
}
