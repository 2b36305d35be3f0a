/*
 * On the boot-completed broadcast, launches YalanActivity; any other action or a null intent is
 * ignored.
 */
package org.velnovik.sinarai.mana.services

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

import org.velnovik.sinarai.mana.ui.activities.YalanActivity

class BootReceiverService : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {

        if (intent?.action == Intent.ACTION_BOOT_COMPLETED) {
            val activityIntent = Intent(context, YalanActivity::class.java)
            // A context that is not an activity needs FLAG_ACTIVITY_NEW_TASK to start one; a
            // ContextWrapper whose base context is an activity counts as an activity, so the flag
            // is added only otherwise.
            if (context !is Activity) {
                if (context is ContextWrapper) {
                    if (context.baseContext !is Activity) {
                        activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                } else {
                    activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(activityIntent)
        }
    }
}
