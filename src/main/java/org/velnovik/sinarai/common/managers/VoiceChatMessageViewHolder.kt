/*
 * Chat view holder for voice messages: it exposes the play button, seek bar and duration label
 * publicly, and bind shows the attachment's formatted duration or blanks it when there is none.
 */
package org.velnovik.sinarai.common.managers

import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.db.entity.MessageEntity

import remi.lib.support.ktx.formatDuration

class VoiceChatMessageViewHolder(itemView: View) : ChatMessageViewHolder(itemView) {
    val playPause : AppCompatImageView = itemView.findViewById(R.id.playPause)

    val seekBar: SeekBar = itemView.findViewById(R.id.seekBar)

    val duration: TextView = itemView.findViewById(R.id.duration)

    /**
     * Progress as a fraction of max: progress 30 of max 120 gives 0.25. With max 0 the float
     * division gives NaN or infinity rather than throwing.
     */
    fun seekBarProgress(): Float = seekBar.progress.toFloat() / seekBar.max.toFloat()

    override fun bind(t: MessageEntity, position: Int) {
        super.bind(t, position)

        if (!t.hasAttachment) {
            duration.text = ""
        } else {
            // A null fileDuration sets the text to null, which a TextView shows as empty.
            duration.text = t.fileDuration?.formatDuration()
        }
    }
}
