/*
 * Receives broadcasts and logs each one's action and extras. It shows the downloaded-file toast
 * only when the action is DownloadManager's download-complete.
 */
package org.velnovik.sinarai.common.service

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.toast

import remi.lib.support.utils.Logger

class DownloadCompleteReceiver : BroadcastReceiver(), Logger {
    override fun onReceive(context: Context, intent: Intent?) {
        logD("download has been completed: ${intent?.extras}, action: ${intent?.action}")
        // Putting the constant first means a null intent or action fails the check.
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent?.action) {
            context.toast(R.string.toastFileDownloaded)
        }
    }
}
