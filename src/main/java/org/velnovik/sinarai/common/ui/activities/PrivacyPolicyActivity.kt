/*
 * Shows the privacy policy page in a `WebView`, with a toolbar back button that acts like the
 * system back press. On an SSL error, the load is cancelled and a non-cancelable dialog appears
 * whose only button closes the activity.
 */
package org.velnovik.sinarai.common.ui.activities

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.backwardDrawableRes
import remi.lib.support.helpers.WebViewHandler
import remi.lib.support.widget.RemiToolbar

class PrivacyPolicyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_policy)

        // The back item is registered with id 0 and no title, at the toolbar's start side.
        findViewById<RemiToolbar>(R.id.toolbar)
            .addMenu(0, null, backwardDrawableRes, RemiToolbar.START,
                object : RemiToolbar.OnMenuClickListener {
                    override fun onMenuClick(v: View, id: Int) {
                        onBackPressed()
                    }
                })

        object : WebViewHandler(findViewById<WebView>(R.id.webView)) {
            // The `!!` throws if the layout lacks a `webViewScale` view.
            override fun getScalingProgressView() = findViewById<View>(R.id.webViewScale)!!
            override fun proceedSslError(handler: SslErrorHandler?): Boolean {
                // Cancelling the handler refuses the connection instead of proceeding past the
                // certificate error.
                handler?.cancel()
                AlertDialog.Builder(this@PrivacyPolicyActivity)
                    .setMessage(R.string.sslErrorMessage)
                    .setCancelable(false)
                    .setNegativeButton(R.string.getAwayFromSSLError, object : DialogInterface.OnClickListener {
                        override fun onClick(dialogInterface: DialogInterface?, which: Int) {
                            this@PrivacyPolicyActivity.finish()
                        }
                    })
                    .show()
                return false
            }
        }.loadUrl(getString(R.string.policyUrl))
    }
}
