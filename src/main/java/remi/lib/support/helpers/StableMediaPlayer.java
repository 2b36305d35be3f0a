/*
 * Wraps a MediaPlayer so callers state what they want, play or stop, and the wrapper carries it
 * out only when the player can. The caller's intent lives in userActionStatus and the player's
 * readiness in playerStatus. invalidate() reconciles the two and runs again after preparation,
 * surface changes, audio focus gain and each play or stop call, so a play requested during
 * preparation starts once the player is prepared. Audio focus is requested before starting and
 * abandoned on stop, completion and release. Subclasses override the empty hook methods and the
 * control-panel methods, and MediaDisplayer connects a SurfaceView to the player.
 */
package remi.lib.support.helpers;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.Nullable;

import java.io.FileDescriptor;
import java.io.IOException;

public class StableMediaPlayer {
    /**
     * What the caller last asked for; NONE until the first play or stop call.
     */
    private static final int STOP = 2;
    private static final int PLAY = 1;
    private static final int NONE = 0;

    /**
     * Readiness of the wrapped player; it stays IDLE until a data source is set, and invalidate
     * does nothing while IDLE.
     */
    private static final int IDLE = 0;
    private static final int ERROR = -2;
    private static final int PREPARING = -1;
    private static final int PREPARED = 1;

    private int userActionStatus = NONE;
    private int playerStatus = IDLE;

    /**
     * Used as the request mode on API 26+ and as the durationHint on older versions.
     */
    private int gainAudioFocusMode = AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK;
    private MediaPlayer mediaPlayer;

    private MediaProgressListener mediaProgressListener;
    private MediaDisplayer displayer;
    /**
     * Position in milliseconds that invalidate seeks to before starting; it is set by seek and
     * stop, and reset by completion and restart.
     */
    private int currentPosition = 0;
    private Context context;
    private boolean gainAudioFocus = true;
    private AudioManager audioManager;
    private long progressUpdateDelay = 300L;
    private Handler uiHandler;
    private AudioFocusRequest audioFocusRequest;

    public StableMediaPlayer(Context context) {
        this.mediaPlayer = new MediaPlayer();
        this.context = context;
        uiHandler = new Handler(Looper.getMainLooper());
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Builds audioFocusRequest for the default mode, which startAudioFocus and endAudioFocus
        // need on API 26+.
        setGainAudioFocusMode(gainAudioFocusMode);
        mediaPlayer.setOnPreparedListener(mp -> {
            playerStatus = PREPARED;
            onPrepared(mp.getDuration());
            // Applies any pending request, so a play called during preparation starts here.
            invalidate();
            Log.i("StableMediaPlayer", "StableMediaPlayer prepared: invalidateCalled");
        });

        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            playerStatus = ERROR;
            onError(null, "What: " + what + ", Extra: " + extra);
            // Returning false makes MediaPlayer also call the completion listener, which marks the
            // action as STOP and releases audio focus.
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            // Playback ended, so a later invalidate() must not start it again unasked, and a new play
            // starts from the beginning.
            userActionStatus = STOP;
            currentPosition = 0;
            if (gainAudioFocus)
                endAudioFocus();
            onCompleted();
        });

        // This runs inside the constructor, so an override sees its own class's fields not yet
        // initialized; the base method returns null and no listener is set.
        if (getShowDismissController() != null)
            getShowDismissController().setOnClickListener(v -> {
                // Taps are ignored while preparing or after an error. Each tap that makes the
                // panel visible schedules it to hide again after 2000 ms.
                if (playerStatus != PREPARING && playerStatus != ERROR) {
                    showControlPanel(!isControlPanelShowing());
                    if (isControlPanelShowing())
                        startDismissInvoker();
                }
            });
    }

    public void setProgressUpdateDelay(long progressUpdateDelay) {
        this.progressUpdateDelay = progressUpdateDelay;
    }

    public void setGainAudioFocus(boolean gainAudioFocus) {
        this.gainAudioFocus = gainAudioFocus;
    }

    /**
     * The runnable reposts itself every progressUpdateDelay ms while the player is playing and
     * stops once playback stops or the listener is null. With the default of 300 ms, that is about
     * three updates per second.
     */
    private Runnable progressInvoker = () -> {
        if (mediaPlayer.isPlaying() && mediaProgressListener != null) {
            mediaProgressListener.onProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            uiHandler.postDelayed(getProgressInvoker(), progressUpdateDelay);
        }
    };

    private Runnable getProgressInvoker() {
        return progressInvoker;
    }

    /**
     * Hides the panel. startDismissInvoker cancels any pending run first, so each call restarts
     * the 2000 ms countdown.
     */
    private Runnable dismissInvoker = () -> showControlPanel(false);

    public void startDismissInvoker() {
        cancelDismissInvoker();
        uiHandler.postDelayed(dismissInvoker, 2000);
    }

    public void cancelDismissInvoker() {
        uiHandler.removeCallbacks(dismissInvoker);
    }

    /**
     * Hook for subclasses: the view whose click toggles the control panel; the base returns null,
     * so no toggling is wired.
     */
    public View getShowDismissController() {
        return null;
    }

    public boolean isControlPanelShowing() {
        return false;
    }

    public void showControlPanel(boolean show) {
    }

    public void setMediaProgressListener(MediaProgressListener mediaProgressListener) {
        this.mediaProgressListener = mediaProgressListener;
        // Starts the progress loop now if playback is already running; otherwise invalidate starts
        // it when playback begins.
        if (mediaPlayer.isPlaying())
            uiHandler.post(getProgressInvoker());
    }

    private int startAudioFocus(int durationHint) {
        // With focus handling off, it reports success so invalidate goes on to start playback.
        if (!gainAudioFocus)
            return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        // On API 26+ this uses audioFocusRequest, which is built by setGainAudioFocusMode (the
        // constructor builds one for the default mode).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            return audioManager.requestAudioFocus(audioFocusRequest);
        else
            return audioManager.requestAudioFocus(onAudioFocusChangeListener, AudioManager.STREAM_MUSIC, durationHint);
    }

    private void endAudioFocus() {
        if (!gainAudioFocus)
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {
            audioManager.abandonAudioFocus(onAudioFocusChangeListener);
        }
    }

    /**
     * The mode is stored for the pre-26 durationHint, and on API 26+ the request is rebuilt, so a
     * change takes effect on the next startAudioFocus. Delayed gain is off, so a request is either
     * granted or refused at once.
     */
    public void setGainAudioFocusMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            audioFocusRequest = new AudioFocusRequest.Builder(mode)
                    .setOnAudioFocusChangeListener(onAudioFocusChangeListener)
                    .setAcceptsDelayedFocusGain(false)
                    .build();
        gainAudioFocusMode = mode;
    }

    /**
     * On gain, full volume returns and invalidate runs again, so playback resumes if the caller
     * still wants play. On a duckable loss, volume drops to 10%. Any other focus change falls
     * through with no action.
     */
    private AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener = focusChange -> {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mediaPlayer.setVolume(1f, 1f);
                invalidate();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                mediaPlayer.setVolume(.1f, .1f);
                break;
        }
    };

    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    public boolean isPrepared() {
        return playerStatus == PREPARED;
    }

    @Nullable
    public MediaProgressListener getMediaProgressListener() {
        return mediaProgressListener;
    }

    public void setSurface(SurfaceView surfaceView) {
        // The old displayer stops forwarding surface callbacks before a new one replaces it; a
        // null view only detaches.
        if (displayer != null)
            displayer.releaseSurfaceFromPlayer();
        if (surfaceView == null)
            return;
        displayer = new MediaDisplayer(this, surfaceView);
        invalidate();
    }

    public void seek(int pos) {
        // The position is remembered and passed to the player now if prepared, else when playback
        // starts.
        this.currentPosition = pos;
        if (isPrepared())
            mediaPlayer.seekTo(pos);

    }

    public void setDataSource(String pathDataSource) {

        // A player that already holds a source, or has failed, must be reset to idle before
        // setDataSource is legal again.
        if (playerStatus != IDLE)
            mediaPlayer.reset();
        // PREPARING keeps invalidate from acting on a play request, and makes control-panel taps
        // ignored, until the prepared listener fires.
        playerStatus = PREPARING;

        onPreparing();

        try {
            mediaPlayer.setDataSource(pathDataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playerStatus = ERROR;
            // Only synchronous failures land here; errors during asynchronous preparation arrive
            // through the error listener.
            onError(e, e.getMessage());
        }
    }

    public void setDataSource(AssetFileDescriptor assetFileDescriptor) {

        if (playerStatus != IDLE)
            mediaPlayer.reset();
        playerStatus = PREPARING;

        onPreparing();

        try {
            // API 24+ has an AssetFileDescriptor overload. Older versions pass the descriptor with
            // its offset and length, so only the asset's range of the shared file is read.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                mediaPlayer.setDataSource(assetFileDescriptor);
            else
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playerStatus = ERROR;
            onError(e, e.getMessage());
        }
    }

    public void setDataSource(FileDescriptor fileDescriptor) {

        if (playerStatus != IDLE)
            mediaPlayer.reset();
        playerStatus = PREPARING;

        onPreparing();

        try {
            mediaPlayer.setDataSource(fileDescriptor);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            playerStatus = ERROR;
            onError(e, e.getMessage());
        }
    }

    public void play(boolean isRestart) {
        // A restart zeroes the position, so invalidate seeks to the beginning before starting.
        if (isRestart)
            currentPosition = 0;
        userActionStatus = PLAY;
        invalidate();
    }

    public void stop(boolean keepCurrentPosition) {
        userActionStatus = STOP;
        // invalidate pauses first, so getCurrentPosition then reads the paused position. For
        // example, stopped at 42000 ms with keepCurrentPosition true, the next play seeks back to
        // 42000.
        invalidate();

        if (keepCurrentPosition)
            currentPosition = mediaPlayer.getCurrentPosition();
        else
            currentPosition = 0;

        uiHandler.removeCallbacks(progressInvoker);
        if (gainAudioFocus)
            endAudioFocus();
    }

    public void release() {
        if (displayer != null)
            displayer.releaseSurfaceFromPlayer();
        // endAudioFocus checks gainAudioFocus itself; after mediaPlayer.release() this wrapper
        // cannot play again.
        endAudioFocus();
        mediaPlayer.release();
        uiHandler.removeCallbacks(progressInvoker);
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    private void invalidate() {
        Log.d("StableMediaPlayer", "invalidate: userAction: " + userActionStatus + ", playerStatus: " + playerStatus);
        Log.e("StableMediaPlayer", "InvCalled", new RuntimeException());
        // With no data source set there is nothing to reconcile.
        if (playerStatus == IDLE) {
            return;
        }

        if (userActionStatus != NONE) {
            if (userActionStatus == PLAY || userActionStatus == STOP) {
                if (playerStatus == PREPARED) {
                    if (userActionStatus == PLAY) {
                        if (gainAudioFocus) {
                            int focusState = startAudioFocus(gainAudioFocusMode);
                            if (focusState != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                                Log.w("StableMediaPlayer", "invalidate: cant gain audio focus: " + focusState);
                                return;
                            }
                        }

                        // Starting only when not already playing means repeated invalidate calls,
                        // from surface or focus changes, do not seek back to currentPosition
                        // mid-playback.
                        if (!mediaPlayer.isPlaying()) {
                            Log.d("StableMediaPlayer", "invalidate: startCalled!!");
                            mediaPlayer.seekTo(currentPosition);
                            mediaPlayer.start();
                        }
                        if (mediaProgressListener != null) {
                            // Removing before posting keeps a single progress loop running.
                            uiHandler.removeCallbacks(getProgressInvoker());
                            uiHandler.post(getProgressInvoker());
                        }
                    } else {  //STOP
                        if (mediaPlayer.isPlaying()) {
                            Log.d("StableMediaPlayer", "invalidate: pauseCalled!!");
                            mediaPlayer.pause();
                        }
                    }
                    // Reached only when the player is prepared and, for play, focus was granted;
                    // it fires even if the state did not change.
                    onPlayStatusChanged(mediaPlayer);
                }
            }
        } else {
            // With no caller action yet, a prepared player that is playing is stopped.
            if (playerStatus == PREPARED && mediaPlayer.isPlaying())
                mediaPlayer.stop();
        }

    }

    public void onPreparing() {

    }

    public void onPrepared(int duration) {

    }

    public void onError(Throwable throwable, String errorMsg) {

    }

    public void onCompleted() {

    }

    public void onPlayStatusChanged(MediaPlayer mp) {

    }

    /**
     * Forwards a SurfaceView's lifecycle to the player: it sets the display when the surface is
     * created and runs invalidate again on change or destruction. After releaseSurfaceFromPlayer,
     * callbacks only update status.
     */
    public static class MediaDisplayer implements SurfaceHolder.Callback {

        static int NONE = 0;
        static int CREATED = 1;
        static int DESTROYED = -1;
        static int REMOVED = -2;

        private SurfaceView surfaceView;
        private SurfaceHolder holder;
        private StableMediaPlayer player;
        /**
         * Set once and never cleared, so a released displayer is not reused; setSurface creates a
         * new one.
         */
        private boolean removed;
        private int status = NONE;

        public MediaDisplayer(StableMediaPlayer player, SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            this.player = player;
            this.holder = surfaceView.getHolder();
            holder.addCallback(this);
            // A surface created before the callback was added gets no surfaceCreated call.
            if (holder.getSurface() != null && holder.getSurface().isValid())
                surfaceCreated(holder);
        }

        public void releaseSurfaceFromPlayer() {
            removed = true;
            holder.removeCallback(this);
        }

        public boolean isCreated() {
            return status == CREATED;
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Status is updated even after removal, so isCreated reflects the surface itself.
            status = CREATED;
            if (removed)
                return;
            player.mediaPlayer.setDisplay(holder);
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (removed)
                return;
            player.invalidate();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            status = DESTROYED;
            if (removed)
                return;
            player.invalidate();
        }
    }

    /**
     * Receives position and duration in milliseconds from the progress loop while playing.
     */
    public static abstract class MediaProgressListener {

        public abstract void onProgress(int currentPos, int totalDuration);
    }
}
