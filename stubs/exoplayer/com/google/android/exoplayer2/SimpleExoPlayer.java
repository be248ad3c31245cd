// Stand-in for ExoPlayer 2.1's SimpleExoPlayer: a player without decoding. Preparing reaches READY (or an error
// for a missing local file), the position advances while it plays, and it ENDS after a fixed duration.
// Listeners are called on the main looper.
package com.google.android.exoplayer2;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Listeners here only ever get onPlayerStateChanged and onPlayerError, while ExoPlayer also
 * reports loading, timeline, track and seek events.
 */
public class SimpleExoPlayer implements ExoPlayer {

    /** Every media item lasts this long here. */
    static final long DURATION_MS = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long positionMs;
    private long playingSinceMs;
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            positionMs = DURATION_MS;
            setState(STATE_ENDED);
        }
    };

    SimpleExoPlayer() {
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    /**
     * Only checks that a local file exists and reads no media, so any URI that is not local still
     * reaches READY.
     */
    @Override
    public void prepare(MediaSource mediaSource) {
        positionMs = 0;
        setState(STATE_BUFFERING);
        Uri uri = mediaSource instanceof ExtractorMediaSource ? ((ExtractorMediaSource) mediaSource).getUri() : null;
        boolean local = uri != null && (uri.getScheme() == null || "file".equals(uri.getScheme()));
        final File file = local ? new File(String.valueOf(uri.getPath())) : null;
        final boolean missing = uri == null || (file != null && !file.isFile());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (missing) {
                    fail(new FileNotFoundException(String.valueOf(file)));
                } else {
                    setState(STATE_READY);
                }
            }
        });
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        positionMs = getCurrentPosition();
        this.playWhenReady = playWhenReady;
        playingSinceMs = SystemClock.uptimeMillis();
        scheduleEnd();
        notifyState();
    }

    @Override
    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, Math.min(positionMs, DURATION_MS));
        playingSinceMs = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    @Override
    public long getCurrentPosition() {
        if (state == STATE_READY && playWhenReady) {
            return Math.min(DURATION_MS, positionMs + SystemClock.uptimeMillis() - playingSinceMs);
        }
        return positionMs;
    }

    /**
     * Ten minutes whatever was prepared, whereas ExoPlayer gives the media's real length, or an
     * unset value before that is known.
     */
    @Override
    public long getDuration() {
        return DURATION_MS;
    }

    @Override
    public void release() {
        handler.removeCallbacksAndMessages(null);
        listeners.clear();
        state = STATE_IDLE;
    }

    private void setState(int newState) {
        if (newState == STATE_READY) {
            playingSinceMs = SystemClock.uptimeMillis();
        }
        state = newState;
        scheduleEnd();
        notifyState();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endOfMedia);
        if (state == STATE_READY && playWhenReady) {
            handler.postDelayed(endOfMedia, DURATION_MS - positionMs);
        }
    }

    private void notifyState() {
        final boolean play = playWhenReady;
        final int s = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener l : listeners) {
                    l.onPlayerStateChanged(play, s);
                }
            }
        });
    }

    private void fail(FileNotFoundException cause) {
        state = STATE_IDLE;
        for (EventListener l : listeners) {
            l.onPlayerError(new ExoPlaybackException(cause));
        }
        notifyState();
    }
}
