/*
 * Drives playback of voice-message attachments in a RecyclerView chat list from one shared player,
 * keeping a per-message play state so each row can be redrawn correctly after its view holder is
 * recycled. Row clicks and seek-bar drags from onCreate listeners update the map and the active
 * item, then drive the player. Player callbacks change the active item's state and call onBind on
 * its view holder, if one is currently on screen. reloadMediaPlayer must run before a different
 * message becomes active, because it resets whichever item was active before it.
 */
package org.velnovik.sinarai.common.managers

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.widget.SeekBar

import androidx.recyclerview.widget.RecyclerView

import java.io.File

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.db.entity.MessageEntity
import org.velnovik.sinarai.common.managers.ChatMessageItemPlayer.ViewPlayState.Companion.STATE_ERROR
import org.velnovik.sinarai.common.managers.ChatMessageItemPlayer.ViewPlayState.Companion.STATE_IDLE
import org.velnovik.sinarai.common.managers.ChatMessageItemPlayer.ViewPlayState.Companion.STATE_PREPARED
import org.velnovik.sinarai.common.managers.ChatMessageItemPlayer.ViewPlayState.Companion.STATE_PREPARING
import org.velnovik.sinarai.common.service.Repository

import remi.lib.support.helpers.StableMediaPlayer
import remi.lib.support.utils.Logger

class ChatMessageItemPlayer(
    private val recyclerView: RecyclerView,
    private val adapter: RecyclerView.Adapter<*>,
) : Logger {
    /**
     * Per-message playback state that outlives view holders; onBind reads it, and a missing entry
     * means the row was never touched.
     */
    private val data: MutableMap<MessageEntity, ViewPlayState> = mutableMapOf()
    private lateinit var mediaPlayer: StableMediaPlayer
    /**
     * The state the player is currently loaded for; it is null before the first play and after
     * completion.
     */
    private var activeItem: ViewPlayState? = null

    private fun tryGetViewHolder(message: MessageEntity): VoiceChatMessageViewHolder? {
        return recyclerView.findViewHolderForItemId(message.id) as? VoiceChatMessageViewHolder
    }

    /**
     * The player is created lazily by reloadMediaPlayer on the first play, so every player call
     * outside it is guarded by this check or by a non-null activeItem.
     */
    private fun isInitialized() = ::mediaPlayer.isInitialized
    private fun isPlaying() = isInitialized() && mediaPlayer.isPlaying

    fun release() {
        if (isInitialized()) {
            mediaPlayer.stop(false)
            mediaPlayer.release()
        }
        activeItem = null
        data.clear()
    }

    /**
     * Resets the previously active row to idle at zero progress and redraws it, disposes of the
     * old player, and builds a new one whose callbacks update activeItem's state and redraw its
     * row.
     */
    private fun reloadMediaPlayer() {
        if (isInitialized()) {
            activeItem?.let { item ->
                val currentItem = item.message
                item.state = STATE_IDLE
                item.progress = 0f
                val viewHolder = tryGetViewHolder(item.message)
                viewHolder?.apply { onBind(viewHolder, currentItem) }
            }

            if (isPlaying())
                mediaPlayer.stop(false)

            mediaPlayer.release()
        }

        val mediaPlayer = object : StableMediaPlayer(recyclerView.context) {
            override fun onPreparing() {
                activeItem?.let { item ->
                    val currentItem = item.message
                    item.state = STATE_PREPARING
                    val viewHolder = tryGetViewHolder(item.message)
                    viewHolder?.apply { onBind(viewHolder, currentItem) }
                }
            }

            override fun onPrepared(duration: Int) {
                activeItem?.let { item ->
                    val currentItem = item.message
                    item.state = STATE_PREPARED
                    val viewHolder = tryGetViewHolder(item.message)
                    viewHolder?.apply { onBind(viewHolder, currentItem) }
                }
            }

            override fun onCompleted() {
                activeItem?.let { item ->
                    val currentItem = item.message
                    item.state = STATE_IDLE
                    item.progress = 0f
                    val viewHolder = tryGetViewHolder(item.message)
                    viewHolder?.apply { onBind(viewHolder, currentItem) }
                }
                // Clearing activeItem means the next click on the same row takes the reload path
                // and starts again from the beginning.
                activeItem = null
            }

            override fun onPlayStatusChanged(mediaPlayer: MediaPlayer) {
                super.onPlayStatusChanged(mediaPlayer)
                activeItem?.message?.apply {
                    tryGetViewHolder(this)
                        ?.let { onBind(it, this) }
                }
            }

            override fun onError(error: Throwable?, msg: String?) {
                activeItem?.let { item ->
                    val currentItem = item.message
                    // An errored row stays disabled in onBind until a click on another message
                    // reloads the player and resets this state to idle.
                    item.state = STATE_ERROR
                    val viewHolder = tryGetViewHolder(item.message)
                    viewHolder?.apply { onBind(viewHolder, currentItem) }
                }
            }
        }.also { player ->
            @Suppress("DEPRECATION")
            player.mediaPlayer.setVolume(1f, 1f)
            player.setGainAudioFocus(true)
            player.setGainAudioFocusMode(AudioManager.AUDIOFOCUS_GAIN)
        }

        // Progress is stored as a 0..1 fraction; for example, position 3000 of duration 12000
        // gives 0.25, which becomes 250 on a seek bar whose max is 1000.
        object : StableMediaPlayer.MediaProgressListener() {
            override fun onProgress(position: Int, duration: Int) {
                // Ticks are ignored while the player is not playing, so a paused player or a
                // seek-bar drag does not overwrite the stored progress.
                if (!mediaPlayer.isPlaying) return
                activeItem?.let { it.progress = position.toFloat() / duration }
                activeItem?.message?.apply {
                    tryGetViewHolder(this)?.apply {
                        seekBar.progress = (position.toFloat() / duration * seekBar.max)
                            .toInt()
                    }
                }
            }
        }.let { mediaPlayer.mediaProgressListener = it }

        this.mediaPlayer = mediaPlayer
    }

    fun onCreate(vh: VoiceChatMessageViewHolder) {
        vh.playPause.setOnClickListener {
            vh.currentItem?.let { currentItem ->
                val state = data.getOrPut(currentItem) {
                    ViewPlayState(currentItem, vh.seekBar.progress.toFloat() / vh.seekBar.max)
                }
                // ViewPlayState is a data class, so this comparison is by value (message, progress
                // and state), not by identity.
                if (activeItem == state) {
                    // active
                    if (isPlaying()) {
                        mediaPlayer.stop(true)
                    } else {
                        mediaPlayer.play(false)
                    }
                } else {
                    // This must run before activeItem is reassigned; otherwise the reset inside it
                    // would hit the new item instead of the old one.
                    reloadMediaPlayer()
                    val mediaUri = if (currentItem.loadLocally) {
                        Uri.fromFile(File(currentItem.file!!)).toString()
                    } else {
                        Repository.attachmentUrl(currentItem.file!!)
                    }

                    logD("playing the media: ${if (currentItem.loadLocally) currentItem.file else Repository.attachmentUrl(currentItem.file!!)}")
                    logD("playing the mediaUri: $mediaUri")
                    activeItem = state
                    mediaPlayer.setDataSource(mediaUri)
                    mediaPlayer.play(false)
                }
            }
        }
        vh.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            private var touchAccepted = false
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                vh.currentItem?.let { currentItem ->
                    val state = data.getOrPut(currentItem) {
                        if (isInitialized()) {
                            ViewPlayState(
                                currentItem,
                                progress.toFloat() / bar.max
                            )
                        } else {
                            ViewPlayState(
                                currentItem,
                                progress.toFloat() / bar.max
                            )
                        }
                    }
                    // Programmatic changes, such as onBind setting progress, only make sure an
                    // entry exists and never seek.
                    if (!fromUser) {
                        return
                    }
                    if (state == activeItem) {
                        // active
                        val progressRatio = progress.toFloat() / vh.seekBar.max
                        state.progress = progressRatio
                        // For example, progress 250 of max 1000 gives 0.25, so a duration of 8000
                        // ms seeks to 2000 ms.
                        mediaPlayer.seek((mediaPlayer.mediaPlayer.duration * progressRatio).toInt())
                    }
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar) {
                // active
                touchAccepted = activeItem != null && vh.currentItem?.let { data[it] } == activeItem
                if (touchAccepted && isPlaying()) {
                    mediaPlayer.stop(true)
                }
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                if (touchAccepted) {
                    // Playback resumes after any accepted drag, even if the player was paused
                    // before the drag began.
                    mediaPlayer.play(false)
                }
            }
        })
        // The seek bar's max of 1000 sets the resolution of every progress-to-ratio conversion in
        // this class.
        vh.seekBar.max = 1000
    }

    /**
     * A row is clickable only when its state is idle or prepared, so preparing and error states
     * disable both controls; only the active row can show the pause icon, and only while playing.
     */
    fun onBind(vh: VoiceChatMessageViewHolder, message: MessageEntity) {
        val state = data[message]
        if (state == null) {
            vh.playPause.setImageResource(R.drawable.ic_voice_play)
            vh.playPause.isEnabled = true
            vh.seekBar.isEnabled = true
            vh.seekBar.progress = 0
        } else {
            vh.playPause.isEnabled = state.state == STATE_IDLE || state.state == STATE_PREPARED
            vh.seekBar.isEnabled = vh.playPause.isEnabled
            vh.seekBar.progress = (state.progress * vh.seekBar.max).toInt()
            if (activeItem == state) {
                vh.playPause.setImageResource(if (isPlaying()) R.drawable.ic_voice_pause else R.drawable.ic_voice_play)
            } else {
                vh.playPause.setImageResource(R.drawable.ic_voice_play)
            }
        }
    }

    /**
     * progress is a fraction of the track from 0 to 1, and state holds one of the constants below.
     */
    data class ViewPlayState(
        var message: MessageEntity,
        var progress: Float = 0f,
        var state: Int = STATE_IDLE,
    ) {
        companion object {
            const val STATE_IDLE = 0
            const val STATE_PREPARING = 1
            const val STATE_PREPARED = 2
            const val STATE_ERROR = -1
        }
    }
}
