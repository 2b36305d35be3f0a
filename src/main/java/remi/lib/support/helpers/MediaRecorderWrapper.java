package remi.lib.support.helpers;

import android.media.MediaRecorder;

/**
 * Owns one MediaRecorder and tolerates calls out of order: start after release, stop when not
 * started (or when nothing was recorded) and repeated release are all ignored.
 */
public class MediaRecorderWrapper {
    private final MediaRecorder mediaRecorder = new MediaRecorder();
    private boolean started;
    private boolean released;

    /**
     * The recorder to configure and prepare before start.
     */
    public MediaRecorder getMediaRecorder() {
        return mediaRecorder;
    }

    public void start() {
        if (released || started) return;
        mediaRecorder.start();
        started = true;
    }

    public void stop() {
        if (released || !started) return;
        started = false;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stop throws when no valid data was recorded; the recorder is still stopped.
            e.printStackTrace();
        }
    }

    public void release() {
        if (released) return;
        released = true;
        started = false;
        mediaRecorder.release();
    }
}
