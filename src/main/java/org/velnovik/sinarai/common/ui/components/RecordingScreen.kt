/*
 * A ConstraintLayout overlay that is driven by ChatInputView record callbacks to show a voice
 * recording and then let the user replay, send or leave it. When recording starts, it resets
 * playback, shows itself and runs a once-per-second elapsed timer through the scheduler Runnable.
 * When recording ends or the touch is locked, it reveals the end, play and action areas. Playback
 * goes through a StableMediaPlayer that is created on the first play tap. The player's callbacks
 * and the seekbar listener keep the play/pause icon and the seekbar position in step with each
 * other. The host supplies the recording file and the send, leave and end actions through
 * actionHandler.
 */
package org.velnovik.sinarai.common.ui.components

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout

import org.velnovik.sinarai.common.R
import org.velnovik.sinarai.common.utils.VOICE_MAX_DURATION

import remi.lib.support.helpers.StableMediaPlayer
import remi.lib.support.ktx.formatDuration

class RecordingScreen @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr),
    ChatInputView.RecordHandler {

    /**
     * Stays null until the first play tap after a recording. audioRecordStarted and
     * onDetachedFromWindow release it and set it back to null, so the next recording gets a fresh
     * player.
     */
    private var mediaPlayer: StableMediaPlayer? = null

    /**
     * Wall-clock milliseconds taken in audioRecordStarted, which uiUpdater subtracts from the
     * current time to get the elapsed time.
     */
    private var recordStartTime = 0L

    override fun prepareToRecordAudio() {
        super.prepareToRecordAudio()
    }

    /**
     * Builds a player whose callbacks update this view directly: the play/pause button is disabled
     * while preparing, re-enabled when prepared, and its icon follows isPlaying.
     */
    private fun generateMediaPlayer(): StableMediaPlayer {
        val mp = object : StableMediaPlayer(context) {
            override fun onPreparing() {
                findViewById<AppCompatImageView>(R.id.playPause).isEnabled = false
            }

            override fun onPlayStatusChanged(mediaPlayer: MediaPlayer?) {
                findViewById<AppCompatImageView>(R.id.playPause)
                    .setImageResource(if (isPlaying) R.drawable.ic_voice_pause else R.drawable.ic_voice_play)
            }

            override fun onPrepared(duration: Int) {
                findViewById<AppCompatImageView>(R.id.playPause).apply {
                    isEnabled = true
                }
            }

            // Rewinds to 0 and clears the seekbar, so the next tap on play starts the clip from
            // the beginning.
            override fun onCompleted() {
                seek(0)
                findViewById<AppCompatSeekBar>(R.id.seekbar).progress = 0
                findViewById<AppCompatImageView>(R.id.playPause).setImageResource(R.drawable.ic_voice_play)
            }
        }

        mp.apply {
            setGainAudioFocus(true)
            setGainAudioFocusMode(AudioManager.AUDIOFOCUS_GAIN)
            setMediaProgressListener(object : StableMediaPlayer.MediaProgressListener() {
                override fun onProgress(position: Int, duration: Int) {
                    // Maps the playback position onto the seekbar range, e.g. position 3000 of
                    // duration 12000 with max 100 gives 25.
                    findViewById<AppCompatSeekBar>(R.id.seekbar).progress =
                        (((position.toFloat() / duration) * findViewById<AppCompatSeekBar>(R.id.seekbar).max).toInt())
                }
            })
        }
        return mp
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<AppCompatTextView>(R.id.maxDurationText).apply {
            text = VOICE_MAX_DURATION.formatDuration()
        }
        // Ends the recording through the handler and stops the timer loop, then hides this button
        // and shows the playback and action areas.
        findViewById<AppCompatTextView>(R.id.rsEnd).setOnClickListener {
            mediaPlayer?.stop(false)
            mediaPlayer?.release()
            actionHandler?.endVoiceRecording()
            removeCallbacks(scheduler)
            findViewById<AppCompatTextView>(R.id.rsEnd).visibility = GONE
            findViewById<LinearLayoutCompat>(R.id.actionsArea).visibility = VISIBLE
            findViewById<LinearLayoutCompat>(R.id.playArea).visibility = VISIBLE
        }

        findViewById<AppCompatButton>(R.id.rsLeave).setOnClickListener {
            mediaPlayer?.stop(false)
            mediaPlayer?.release()
            actionHandler?.leaveVoice()
            visibility = GONE
        }

        findViewById<AppCompatButton>(R.id.rsSend).setOnClickListener {
            mediaPlayer?.stop(false)
            mediaPlayer?.release()
            actionHandler?.sendVoice()
            visibility = GONE
        }

        // If voiceUri returns null, the player is still kept but nothing plays, so later taps go
        // to the else branch.
        findViewById<AppCompatImageView>(R.id.playPause).setOnClickListener {
            if (mediaPlayer == null) {
                mediaPlayer = generateMediaPlayer()
                actionHandler?.voiceUri()?.let {
                    mediaPlayer!!.setDataSource(it.toString())
                    mediaPlayer!!.play(false)
                }
            } else {
                // Toggles playback: stop(true) is called on a playing player, and otherwise
                // play(false) starts it.
                if (mediaPlayer!!.isPlaying) mediaPlayer!!.stop(true)
                else mediaPlayer!!.play(false)
            }
        }

        findViewById<AppCompatSeekBar>(R.id.seekbar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Remembers across one drag whether playback was running, so releasing the thumb
            // resumes only what the drag interrupted.
            var wasPlaying = false
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    mediaPlayer?.apply {
                        // Converts the thumb position to a fraction of the clip, e.g. progress 40
                        // of max 100 gives 0.4 of the duration.
                        val percent = progress.toFloat() / seekBar.max
                        // the underlying android player of this StableMediaPlayer
                        val target = (percent * mediaPlayer.duration).toInt()
                        seek(target)
                    }
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                wasPlaying = mediaPlayer?.isPrepared == true && (mediaPlayer?.isPlaying == true)
                if (wasPlaying) mediaPlayer?.stop(true)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (wasPlaying) {
                    mediaPlayer?.play(false)
                }
            }

        })
    }

    /**
     * Clears the previous clip's player and seekbar and hides every secondary area, then starts
     * the elapsed timer from now.
     */
    override fun audioRecordStarted() {
        mediaPlayer?.release()
        mediaPlayer = null
        findViewById<AppCompatSeekBar>(R.id.seekbar).progress = 0
        findViewById<AppCompatTextView>(R.id.rsEnd).visibility = GONE
        findViewById<LinearLayoutCompat>(R.id.playArea).visibility = GONE
        findViewById<LinearLayoutCompat>(R.id.actionsArea).visibility = GONE
        visibility = VISIBLE
        recordStartTime = System.currentTimeMillis()
        uiUpdater()
    }

    /**
     * Stops the timer but keeps the overlay visible, so the user can replay, send or leave the
     * recording.
     */
    override fun audioRecordDone() {
        removeCallbacks(scheduler)
        findViewById<LinearLayoutCompat>(R.id.actionsArea).visibility = VISIBLE
        findViewById<LinearLayoutCompat>(R.id.playArea).visibility = VISIBLE
        findViewById<AppCompatTextView>(R.id.rsEnd).visibility = GONE
    }

    override fun audioRecordCanceled() {
        removeCallbacks(scheduler)
        visibility = GONE
    }

    override fun touchLocked() {
        findViewById<AppCompatTextView>(R.id.rsEnd).visibility = VISIBLE
    }

    /**
     * Shows the time elapsed since recordStartTime and reposts itself every 1000 ms, e.g. 65000 ms
     * later it shows formatDuration(65000). The loop stops only when removeCallbacks(scheduler) is
     * called.
     */
    private fun uiUpdater() {
        val rTime = System.currentTimeMillis() - recordStartTime
        findViewById<AppCompatTextView>(R.id.progressText).text = rTime.formatDuration()
        postDelayed(scheduler, 1000L)
    }

    /**
     * The same Runnable instance is both posted and removed, which is what lets removeCallbacks
     * find and cancel the pending tick.
     */
    private val scheduler = Runnable { uiUpdater() }

    /**
     * Cancels the pending tick and frees the player, so neither outlives the view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(scheduler)
        mediaPlayer?.release()
        mediaPlayer = null
    }

    var actionHandler: ActionHandler? = null

    interface ActionHandler {
        fun endVoiceRecording()
        fun leaveVoice()
        fun sendVoice()
        fun voiceUri(): Uri?
    }
}
