/*
 * Turns chat messages into list rows: each message gets one of eight view types from its direction
 * (sender equals the current user or not) and its attachment kind, and each type maps to a layout
 * and a holder class. Side alignment, the sender label and tap handling are wired once per holder
 * in createViewHolder, while onBindViewHolder fills in per-message content. Voice holders are
 * handed to the shared voicePlayer both at creation and at bind, and release() passes straight on
 * to it. The opponent's label is resolved on first need and cached in opponentName.
 */
@file:JvmName("ChatMessageItemManagerKt")

package org.velnovik.sinarai.common.managers

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.core.content.FileProvider
import java.io.File
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.SinaraiApplication
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.service.FileInfo
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.ui.activities.ChatAdapter
import org.velnovik.sinarai.common.utils.APP_ROBIN
import org.velnovik.sinarai.common.utils.Utils
import org.velnovik.sinarai.common.utils.executeIntentWithActivityChooser
import org.velnovik.sinarai.common.utils.toast
import remi.lib.support.adapters.mvt.LayoutInflaterItemManager
import remi.lib.support.ktx.dp
import remi.lib.support.ktx.stripHtml
import remi.lib.support.utils.AndyUtils
import remi.lib.support.utils.Logger
import remi.lib.support.utils.StringUtils

/**
 * Odd values are incoming and even values outgoing, with each kind pairing an IN with the OUT one
 * above it.
 */
const val TYPE_TEXT_IN = 1
const val TYPE_TEXT_OUT = 2
const val TYPE_VOICE_IN = 3
const val TYPE_VOICE_OUT = 4
const val TYPE_PICTURE_IN = 5
const val TYPE_PICTURE_OUT = 6
const val TYPE_DOCUMENT_IN = 7
const val TYPE_DOCUMENT_OUT = 8

class ChatMessageItemManager(private val voicePlayer: ChatMessageItemPlayer, val user: User, val opponentIsDoctor: Boolean = false) : LayoutInflaterItemManager<MessageEntity, ChatMessageViewHolder>(), Logger {

    companion object {
        /**
         * Spans 1..8, which covers every type constant above; the getter builds a new range on
         * each access.
         */
        val typeRange: IntRange
            get() = TYPE_TEXT_IN..TYPE_DOCUMENT_OUT
    }

    /**
     * Filled by the first incoming holder created and reused for every later incoming row.
     */
    private var opponentName: String? = null

    fun release() {
        voicePlayer.release()
    }

    // file type 2 is a voice message, 3 is a picture, anything else is a document
    override fun getViewType(position: Int, item: MessageEntity): Int {
        // A message counts as outgoing exactly when its sender equals the current user's id:
        // sender 7 with user id 7 and no attachment gives TYPE_TEXT_OUT (2).
        return if (item.sender == user.id) {
            // fileType is only consulted when an attachment exists, and any kind other than voice
            // or picture falls through to the document type.
            if (item.hasAttachment) {
                when (item.fileType) {
                    FileInfo.TYPE_VOICE -> TYPE_VOICE_OUT
                    FileInfo.TYPE_PICTURE -> TYPE_PICTURE_OUT
                    else -> TYPE_DOCUMENT_OUT
                }
            } else
                TYPE_TEXT_OUT
        } else {
            if (item.hasAttachment) {
                when (item.fileType) {
                    FileInfo.TYPE_VOICE -> TYPE_VOICE_IN
                    FileInfo.TYPE_PICTURE -> TYPE_PICTURE_IN
                    else -> TYPE_DOCUMENT_IN
                }
            } else
                TYPE_TEXT_IN
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        // Each kind uses one layout for both directions, and the side is applied later in
        // createViewHolder through margins and gravity.
        return when (viewType) {
            TYPE_TEXT_OUT, TYPE_TEXT_IN -> R.layout.chat_message_text
            TYPE_VOICE_IN, TYPE_VOICE_OUT -> R.layout.chat_message_voice
            TYPE_PICTURE_IN, TYPE_PICTURE_OUT -> R.layout.chat_message_picture
            TYPE_DOCUMENT_IN, TYPE_DOCUMENT_OUT -> R.layout.chat_message_document
            else -> throw RuntimeException("Invalid Type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, t: MessageEntity, position: Int) {
        // Common fields are bound first, then the voice or document extras.
        holder.bind(t, position)
        if (holder is VoiceChatMessageViewHolder) {
            voicePlayer.onBind(holder, t)
        } else if (holder is DocumentChatMessageViewHolder) {
            holder.downloadButton.setOnClickListener {
                // A local copy is opened through a FileProvider content URI, with the authority
                // taken from a string resource and the MIME type from the path; otherwise the
                // attachment is downloaded from its repository URL, and a null t.file makes the !!
                // throw.
                if (t.loadLocally) {
                    val file = File(t.file)
                    val context = holder.itemView.context
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(
                                FileProvider.getUriForFile(holder.itemView.context, holder.itemView.context.getString(R.string.authorities), file),
                                AndyUtils.getMimeType(file.absolutePath))
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        // Persistable and prefix grants are added only on API levels that define
                        // them.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                addFlags(Intent.FLAG_GRANT_PREFIX_URI_PERMISSION)
                            }
                        }
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // The chooser hands back the selected intent, which is then started from the
                    // row's context.
                    context.executeIntentWithActivityChooser(intent) { chosenIntent, _ ->
                        holder.itemView.context.startActivity(chosenIntent)
                    }
                } else
                    Utils.downloadAttachment(Repository.attachmentUrl(t.file!!), t.body)
            }
        }
    }

    override fun getItemId(position: Int, item: MessageEntity?): Long {
        // The message id serves as the item id; a null item or null id falls back to the base
        // implementation.
        return item?.id ?: super.getItemId(position, item)
    }

    override fun createViewHolder(view: View, viewType: Int): ChatMessageViewHolder {
        val holder = when (viewType) {
            TYPE_TEXT_OUT, TYPE_TEXT_IN -> ChatMessageViewHolder(view)
            TYPE_VOICE_IN, TYPE_VOICE_OUT -> VoiceChatMessageViewHolder(view)
            TYPE_PICTURE_IN, TYPE_PICTURE_OUT -> PictureChatMessageViewHolder(view)
            TYPE_DOCUMENT_IN, TYPE_DOCUMENT_OUT -> DocumentChatMessageViewHolder(view)
            else -> throw RuntimeException("invalid view type")
        }
        if (holder is VoiceChatMessageViewHolder) {
            // Per-holder player setup happens once here, while onBind attaches it to each message.
            voicePlayer.onCreate(holder)
        }

        if (viewType in arrayOf(TYPE_TEXT_OUT, TYPE_VOICE_OUT, TYPE_PICTURE_OUT, TYPE_DOCUMENT_OUT)) {
            holder.itemView.setOnClickListener {
                // currentItem is read at tap time, so the dialog acts on whatever message is bound
                // then, and a tap does nothing if none is bound.
                holder.currentItem?.let { message ->
                    data class Item(val text: Int, val callback: () -> Unit)

                    val context = it.context
                    val options = mutableListOf<Item>()

                    if (viewType == TYPE_TEXT_OUT) {
                        // Only outgoing text offers copying, and HTML is stripped from the body
                        // before it reaches the clipboard.
                        options += Item(R.string.optionCopyText) {
                            StringUtils.copyTextToClipboard(context, context.getString(R.string.app_name), message.body?.stripHtml())
                            context.toast(R.string.textCopied)
                        }
                    }
                    options += Item(R.string.optionDeleteMessage) {
                        // The message is deleted through the repository and then removed from the
                        // list; the cast assumes the manager's adapter is a ChatAdapter.
                        Repository.instance.deleteMessage(message)
                        (this.adapter as ChatAdapter).removeItem(message)
                    }

                    // Labels are built in list order, so which indexes straight back to the
                    // matching callback.
                    AlertDialog.Builder(context)
                            .setItems(Array(options.size) { context.getString(options[it].text) }) { _, which -> options[which].callback() }
                            .show()
                }
            }
        } else {
            // Incoming rows report taps to the item click listener, which offers copy and download.
            holder.itemView.setOnClickListener {
                // adapterPosition is taken when the tap happens, not when the holder was created.
                holder.currentItem?.let { message -> itemClickListener?.onItemClick(holder, message, holder.adapterPosition) }
            }
        }

        (holder.cardView.layoutParams as FrameLayout.LayoutParams).apply {
            // Direction is part of the view type, so the side and sender label fixed here match
            // every message later bound to this holder; incoming rows hug the left with an 80dp
            // gap on the right.
            if (viewType !in intArrayOf(TYPE_TEXT_OUT, TYPE_VOICE_OUT, TYPE_PICTURE_OUT, TYPE_DOCUMENT_OUT)) {
                rightMargin = 80.dp()
                gravity = Gravity.LEFT
                if (opponentName == null) {
                    // in the Robin app the opponent is a mana
                    opponentName = holder.itemView.context.getString(when {
                        // A doctor opponent takes precedence over the app-type check.
                        opponentIsDoctor -> R.string.doctor
                        SinaraiApplication.instance.appType == APP_ROBIN -> R.string.mana
                        else -> R.string.robin
                    })
                }
                // sender is nullable, so layouts without a sender view are skipped.
                holder.sender?.text = opponentName
            } else {
                gravity = Gravity.RIGHT
                leftMargin = 80.dp()
                holder.sender?.text = holder.itemView.context.getString(R.string.you)
            }
        }

        return holder
    }
}
