/*
 * Runs as an invisible relay screen with no transition animation. It starts OngoingService in the
 * foreground when the shared UserViewModel holds user data and stops the service otherwise, then
 * finishes at once.
 */
package org.velnovik.sinarai.mana.ui.activities

import android.content.Intent
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import org.velnovik.sinarai.common.ui.activities.BaseActivity
import org.velnovik.sinarai.common.viewmodel.UserViewModel
import org.velnovik.sinarai.mana.services.OngoingService

class YalanActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(0, 0)
        (applicationContext as ViewModelStoreOwner).let {
            ViewModelProvider(it).get(UserViewModel::class.java)
        }.let { userViewModel ->
            if (userViewModel.dataContainer.value != null)
                // On Android 8.0 and later this uses startForegroundService, so OngoingService
                // must call startForeground soon after it starts.
                ContextCompat.startForegroundService(this, Intent(this, OngoingService::class.java))
            else
                stopService(Intent(this, OngoingService::class.java))
        }
        finish()
    }
}
