/*
 * Chat view holder for document messages: after the base bind it shows the attachment's file name
 * and size, and blanks both when there is no attachment so a recycled row keeps no text from an
 * earlier message.
 */
package org.velnovik.sinarai.common.managers

import android.view.View
import android.widget.TextView

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.db.entity.MessageEntity

import remi.lib.support.utils.StringUtils

class DocumentChatMessageViewHolder(itemView: View) : ChatMessageViewHolder(itemView) {
    val downloadButton : View = itemView.findViewById(R.id.downloadButton)

    private val attachmentName: TextView = itemView.findViewById(R.id.attachmentName)

    private val length = itemView.findViewById<TextView>(R.id.length)

    override fun bind(t: MessageEntity, position: Int) {
        super.bind(t, position)

        if (!t.hasAttachment) {
            attachmentName.text = ""
            length.text = ""
        } else {
            attachmentName.text = t.fileName

            // A null or zero length shows no size at all rather than a zero-byte label; any other
            // length is formatted by StringUtils.
            if ((t.fileLength ?: 0L) == 0L) {
                length.text = ""
            } else {
                length.text = StringUtils.humanReadableByteCountBin(t.fileLength ?: 0L)
            }
        }
    }
}
