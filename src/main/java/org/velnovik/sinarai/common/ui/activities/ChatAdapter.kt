/*
 * Shows chat messages and a new-messages marker in a RecyclerView, with one item manager for the
 * eight message view types and one for the marker. Tapping a message opens a dialog to copy its
 * text or, for an attachment not held locally, download it after a storage permission request.
 * Binding near the list end asks the owner for the next block of messages until endOfMessages is
 * set. When the marker's view leaves the screen, the marker is removed in a task posted to the
 * RecyclerView.
 */
package org.velnovik.sinarai.common.ui.activities

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.managers.ChatMessageItemManager
import org.velnovik.sinarai.common.managers.ChatMessageItemPlayer
import org.velnovik.sinarai.common.managers.NewMessagesItemManager
import org.velnovik.sinarai.common.managers.TYPE_DOCUMENT_IN
import org.velnovik.sinarai.common.managers.TYPE_DOCUMENT_OUT
import org.velnovik.sinarai.common.managers.TYPE_PICTURE_IN
import org.velnovik.sinarai.common.managers.TYPE_PICTURE_OUT
import org.velnovik.sinarai.common.managers.TYPE_TEXT_IN
import org.velnovik.sinarai.common.managers.TYPE_TEXT_OUT
import org.velnovik.sinarai.common.managers.TYPE_VOICE_IN
import org.velnovik.sinarai.common.managers.TYPE_VOICE_OUT
import org.velnovik.sinarai.common.service.NewMessagesIndicator
import org.velnovik.sinarai.common.service.Repository
import org.velnovik.sinarai.common.service.User
import org.velnovik.sinarai.common.utils.TYPE_NEW_MESSAGES
import org.velnovik.sinarai.common.utils.Utils
import org.velnovik.sinarai.common.utils.toast
import com.androidisland.ezpermission.EzPermission
import remi.lib.support.adapters.ConvenientArrayListAdapter
import remi.lib.support.ktx.stripHtml
import remi.lib.support.utils.Logger
import remi.lib.support.utils.StringUtils

/**
 * The context supplies strings, dialogs, toasts and the permission request. The recyclerView
 * argument goes only to the voice player, while parent is filled in separately on attach.
 */
class ChatAdapter(
    context: Activity,
    recyclerView: RecyclerView,
    val user: User,
    opponentIsDoctor: Boolean = false,
    private val loadNextMessagesBlock: () -> Unit,
    private val onBindNewMessagesIndicator: () -> Unit = {}
) : ConvenientArrayListAdapter(), Logger {

    // Set in onAttachedToRecyclerView and read by onViewDetachedFromWindow, so the adapter must be
    // attached before any of its views detach.
    private lateinit var parent: RecyclerView
    // Once true, onBindViewHolder returns right after the base bind, so neither loading more nor
    // the marker callback fires.
    var endOfMessages = false

    init {
        // Stable ids let RecyclerView keep views matched to items across changes, so getItemId
        // must give each item the same id every time.
        setHasStableIds(true)
        attachItemManager(
            MessageEntity::class.java,
            ChatMessageItemManager(
                ChatMessageItemPlayer(recyclerView, this), user, opponentIsDoctor
            ).apply {
                setItemClickListener { viewHolder, item, _ ->
                    /* Row indices in the options dialog; -1 when there is no download row */
                    var downloadedRow = -1
                    val items = arrayListOf<String>()
                    // The download row comes first, and only for an attachment that is not loaded
                    // locally; adding it moves downloadedRow to 0.
                    if (item.loadLocally.not() && item.hasAttachment) {
                        items.add(context.getString(R.string.downloadAttachment))
                        downloadedRow++
                    }
                    items.add(context.getString(R.string.optionCopyText))
                    // Copy follows download. With a download row, download is 0 and copy is 1.
                    // Without one, copy is 0 and downloadedRow stays -1, which no tap can produce.
                    val copyRow = downloadedRow + 1
                    AlertDialog.Builder(context)
                        .setItems(items.toTypedArray()) { _, which ->
                            when (which) {
                                // Copies the body with HTML stripped, labelled with the app name,
                                // then confirms with a toast.
                                copyRow -> StringUtils.copyTextToClipboard(
                                    context, context.getString(R.string.app_name),
                                    item.body?.stripHtml()
                                ).also {
                                    context.toast(
                                        R.string.textCopied
                                    )
                                }
                                // The download goes ahead when at least one of the two storage
                                // permissions is granted, and does nothing if both are refused.
                                downloadedRow -> EzPermission.with(context)
                                    .permissions(
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    )
                                    .request { granted, _, _ ->
                                        if (granted.isEmpty()) return@request
                                        // A message marked as having an attachment but with no
                                        // file throws here instead of downloading.
                                        Utils.downloadAttachment(
                                            Repository.attachmentUrl(
                                                item.file
                                                    ?: throw NullPointerException()
                                            ),
                                            item.body
                                        )
                                    }
                            }
                        }.show()
                }
            }, TYPE_TEXT_IN, TYPE_TEXT_OUT, TYPE_VOICE_IN, TYPE_VOICE_OUT, TYPE_DOCUMENT_IN, TYPE_DOCUMENT_OUT, TYPE_PICTURE_IN, TYPE_PICTURE_OUT
        )
        // TYPE_NEW_MESSAGES is the view type onViewDetachedFromWindow removes.
        attachItemManager(
            NewMessagesIndicator::class.java, NewMessagesItemManager(), TYPE_NEW_MESSAGES
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        if (endOfMessages) return

        if (getItem(position) is NewMessagesIndicator) {
            // Runs each time the marker is bound while endOfMessages is false, including rebinds
            // after scrolling back.
            onBindNewMessagesIndicator()
        }

        /* Check if we're nearing end of the list (last few items) */
        if (position > (itemCount - 4)) {
            // Any of the last three positions qualifies: with 20 items, binding 17, 18 or 19 calls
            // loadNextMessagesBlock. Each such bind calls it again, so repeated calls are possible
            // until endOfMessages is set.
            loadNextMessagesBlock()
        }
    }

    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        /* Note the recycler view */
        parent = recyclerView
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder.itemViewType == TYPE_NEW_MESSAGES) {
            // The indicator is dropped once it scrolls off screen. Removal is posted because
            // RecyclerView rejects adapter changes made during its own layout and scroll
            // callbacks; the indicator is looked up when the removal runs.
            parent.post { items.firstOrNull { it is NewMessagesIndicator }?.let { removeItem(it) } }
        }
        // Once the item has been removed, adapterPosition is RecyclerView.NO_POSITION, which is
        // logged as -1.
        logD("onViewDetached: ${holder.adapterPosition}, type: ${holder.itemViewType}")
    }
}
