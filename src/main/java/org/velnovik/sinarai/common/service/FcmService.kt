/*
 * Receives Firebase push messages, rebroadcasts each one to receivers in this app, then turns its
 * "kind" data field into a system notification. Kind 1 (a chat message) is dropped when chatView
 * shows the matching chat already open; otherwise the notification opens DashboardActivity with
 * ChatActivity on top. Kind 2 opens DashboardActivity alone, carrying notif_id. The only shared
 * state is chatView: a non-null value is treated as a chat being on screen. Both kinds take their
 * sound from preferences, falling back to the default notification tone.
 */
package org.velnovik.sinarai.common.service

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.ui.activities.ChatActivity
import org.velnovik.sinarai.common.ui.activities.DashboardActivity
import org.velnovik.sinarai.common.ui.activities.KEY_PARAM_MANA_ID
import org.velnovik.sinarai.common.ui.activities.OPPONENT_IS_DOCTOR
import org.velnovik.sinarai.common.utils.isManaApp
import org.velnovik.sinarai.common.utils.isRobinApp

import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger

internal const val KEY_FCM_TOKEN = "firebase.token"

class FcmService : FirebaseMessagingService(), Logger {

    companion object {
        const val KEY_BROADCAST_ACTION = "fcm.received.sinarai"
        const val KEY_REMOTE_MESSAGE = "fcm.extra.remote_message"
        /**
         * A fixed id, so each new chat notification replaces the previous one instead of stacking.
         */
        const val NOTIF_ID_NEW_MESSAGE = 1

        const val KEY_KIND = "kind"
        const val KEY_TITLE = "title"
        const val KEY_BODY = "body"
        const val KEY_MANA_ID = "user_id"
        const val KEY_NOTIF_ID = "notif_id"
        const val KEY_FROM = "fromof"
        const val KEY_FROM_DOCTOR = "from.doctor"

        /**
         * The "kind" value is parsed as an Int; any other number, a non-numeric value or a missing
         * key shows no notification, although the broadcast is still sent.
         */
        const val KIND_NEW_MESSAGE = 1
        const val KIND_NOTIFICATION = 2

        /**
         * On Android 8 and later, a notification posted to a channel id that has not been created
         * is not shown.
         */
        const val CHANNEL_NOTIFICATION = "channel.notifications"
        const val CHANNEL_NEW_MESSAGE = "channel.newmessage"

        @JvmStatic
        val chatView = MutableLiveData<ChatView>()
    }

    /**
     * opponentId is compared with the "fromof" field; isOpponentDoctor is read only in the Robin
     * app branch.
     */
    data class ChatView(val opponentId: String?, val isOpponentDoctor: Boolean)

    override fun onMessageReceived(message: RemoteMessage) {
        /**
         * The broadcast goes out before any filtering, so receivers see every message, including
         * suppressed ones and unknown kinds; setPackage limits delivery to this app.
         */
        val intent = Intent(KEY_BROADCAST_ACTION)
        intent.setPackage(packageName)
        intent.putExtra(KEY_REMOTE_MESSAGE, message)
        sendBroadcast(intent)

        message.data[KEY_KIND]?.toIntOrNull()?.let {
            when (it) {
                KIND_NEW_MESSAGE -> {
                    // Skip the notification when the chat with this sender is already open
                    chatView.value?.let {
                        // In the Mana app, any open chat suppresses every new-message
                        // notification, whoever the sender is.
                        if (isManaApp) {
                            return
                        }
                        // Robin suppresses only when the open chat is with a doctor and the
                        // payload flags the sender as a doctor. Other apps compare ids: with
                        // opponentId "42", fromof "42" returns early, while "43" falls through and
                        // notifies.
                        if (isRobinApp) {
                            if (it.isOpponentDoctor) {
                                if (message.data[KEY_FROM_DOCTOR]?.toBoolean() == true) {
                                    return
                                }
                            }
                        } else {
                            if (it.opponentId == message.data[KEY_FROM]) {
                                return
                            }
                        }
                    }
                    // Built lazily, but it is read right away in the arrayOf below, so it is
                    // created on every notifying path.
                    val chatIntent: Intent by lazy {
                        Intent(this, ChatActivity::class.java).apply {
                            if (!isManaApp) {
                                if (isRobinApp) {
                                    // Needs "from.doctor" in the payload; if it is missing, the
                                    // `!!` throws NullPointerException. When the flag is false,
                                    // "user_id" must be present for the same reason.
                                    if (message.data[KEY_FROM_DOCTOR]!!.toBoolean()) {
                                        putExtra(OPPONENT_IS_DOCTOR, true)
                                    } else {
                                        putExtra(
                                            KEY_PARAM_MANA_ID,
                                            message.data[KEY_MANA_ID]!!
                                        )
                                    }
                                } else {
                                    // The sender taken from "fromof" is the mana the chat opens with.
                                    putExtra(KEY_PARAM_MANA_ID, message.data[KEY_FROM])
                                }

                            }
                        }
                    }

                    // getActivities builds a back stack, so Back from ChatActivity lands on
                    // DashboardActivity. FLAG_UPDATE_CURRENT refreshes the extras of an existing
                    // matching PendingIntent, and Android 12+ requires a mutability flag.
                    val pendingChatIntent: PendingIntent? =
                        PendingIntent.getActivities(
                            this,
                            5,
                            arrayOf(Intent(this, DashboardActivity::class.java), chatIntent),
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val builder = NotificationCompat.Builder(this, CHANNEL_NEW_MESSAGE)
                    builder.apply {
                        setCategory(Notification.CATEGORY_MESSAGE)
                        setContentTitle(message.data[KEY_TITLE])
                        setContentText(message.data[KEY_BODY])
                        setSmallIcon(R.drawable.ic_notif_logo)
                        setPriority(NotificationCompat.PRIORITY_MAX)
                        setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        setContentIntent(pendingChatIntent)
                        // Uses the URI string saved under prefAlarmSoundKey, or the default
                        // notification ringtone when none is saved. On Android 8+, the channel's
                        // own sound settings take precedence.
                        setSound(
                            Uri.parse(
                                AndyUtils.appPreferences.getString(
                                    getString(R.string.prefAlarmSoundKey),
                                    RingtoneManager.getDefaultUri(
                                        RingtoneManager.TYPE_NOTIFICATION
                                    ).toString()
                                )
                            )
                        )
                    }

                    val notification = builder.build()

                    val notificationManager =
                        ContextCompat.getSystemService(this, NotificationManager::class.java)
                    // Reusing NOTIF_ID_NEW_MESSAGE overwrites any earlier chat notification; `!!`
                    // throws if the service lookup returns null.
                    notificationManager!!.notify(NOTIF_ID_NEW_MESSAGE, notification)
                }
                KIND_NOTIFICATION -> {
                    val pendingIntent: PendingIntent? =
                        PendingIntent.getActivity(
                            this,
                            5,
                            Intent(this, DashboardActivity::class.java).apply {
                                // notif_id is passed on as the raw payload string and is null when
                                // the key is absent.
                                putExtra(
                                    KEY_NOTIF_ID,
                                    message.data[KEY_NOTIF_ID]
                                )
                            },
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        )

                    val notif = NotificationCompat.Builder(this, CHANNEL_NOTIFICATION)
                        .setCategory(Notification.CATEGORY_MESSAGE)
                        .setContentTitle(message.data[KEY_TITLE])
                        .setContentText(message.data[KEY_BODY])
                        .setSmallIcon(R.drawable.ic_notif_logo)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent)
                        .setSound(
                            Uri.parse(
                                AndyUtils.appPreferences.getString(
                                    getString(R.string.prefAlarmSoundKey),
                                    RingtoneManager.getDefaultUri(
                                        RingtoneManager.TYPE_NOTIFICATION
                                    ).toString()
                                )
                            )
                        )
                        .build()

                    val notificationManager =
                        ContextCompat.getSystemService(this, NotificationManager::class.java)
                    // Truncating millis to Int gives each notification its own id, so these stack;
                    // the id may be negative, and two notifications in the same millisecond
                    // replace each other.
                    notificationManager?.notify(
                        System.currentTimeMillis().toInt(),
                        notif
                    )
                }
            }
        }
    }

    /**
     * Only delegates to the superclass; the token is not stored here.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }
}
