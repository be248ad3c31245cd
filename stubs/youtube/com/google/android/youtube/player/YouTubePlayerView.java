// Stand-in for the YouTube Android Player API's YouTubePlayerView: a plain view whose initialize hands out a player
// that plays nothing: a loaded video starts at once and ends after a fixed length. Callbacks run on the main looper.
package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /** Every video lasts this long here. */
    static final int VIDEO_LENGTH_MS = 10 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Player player = new Player();

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize(final String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        handler.post(() -> {
            // Only a null or empty key fails here; the real player also rejects keys the YouTube
            // service does not accept.
            if (developerKey == null || developerKey.isEmpty()) {
                listener.onInitializationFailure(this, YouTubeInitializationResult.DEVELOPER_KEY_INVALID);
            } else {
                listener.onInitializationSuccess(this, player, false);
            }
        });
    }

    private final class Player implements YouTubePlayer {

        private OnFullscreenListener fullscreenListener;
        private PlaybackEventListener playbackListener;
        private PlayerStateChangeListener stateListener;
        private PlayerStyle style = PlayerStyle.DEFAULT;
        private boolean fullscreen;
        private boolean playing;
        private int positionMs;
        private long playingSinceMs;
        private final Runnable end = () -> {
            playing = false;
            positionMs = VIDEO_LENGTH_MS;
            if (playbackListener != null) playbackListener.onStopped();
            if (stateListener != null) stateListener.onVideoEnded();
        };

        @Override
        public void loadVideo(final String videoId) {
            handler.removeCallbacks(end);
            playing = false;
            positionMs = 0;
            handler.post(() -> {
                if (stateListener != null) stateListener.onLoading();
                if (videoId == null || videoId.isEmpty()) {
                    if (stateListener != null) stateListener.onError(ErrorReason.NOT_PLAYABLE);
                    return;
                }
                if (stateListener != null) stateListener.onLoaded(videoId);
                playing = true;
                playingSinceMs = SystemClock.uptimeMillis();
                // Nothing plays here, so every video ends after VIDEO_LENGTH_MS instead of at its
                // real length.
                handler.postDelayed(end, VIDEO_LENGTH_MS);
                if (stateListener != null) stateListener.onVideoStarted();
                if (playbackListener != null) playbackListener.onPlaying();
            });
        }

        @Override
        public void pause() {
            if (!playing) {
                return;
            }
            positionMs = currentPosition();
            playing = false;
            handler.removeCallbacks(end);
            handler.post(() -> {
                if (playbackListener != null) playbackListener.onPaused();
            });
        }

        @Override
        public void seekToMillis(final int millis) {
            positionMs = Math.max(0, Math.min(millis, VIDEO_LENGTH_MS));
            playingSinceMs = SystemClock.uptimeMillis();
            if (playing) {
                handler.removeCallbacks(end);
                handler.postDelayed(end, VIDEO_LENGTH_MS - positionMs);
            }
            handler.post(() -> {
                if (playbackListener != null) playbackListener.onSeekTo(millis);
            });
        }

        @Override
        public void setFullscreen(final boolean fullscreen) {
            if (this.fullscreen == fullscreen) {
                return;
            }
            // Only the flag changes and the listener is told; the real player also switches its
            // layout to or from fullscreen.
            this.fullscreen = fullscreen;
            handler.post(() -> {
                if (fullscreenListener != null) fullscreenListener.onFullscreen(fullscreen);
            });
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
            // The style is only stored and changes nothing here, unlike the real player, which
            // shows or hides its controls.
            this.style = style;
        }

        @Override
        public void setOnFullscreenListener(OnFullscreenListener listener) {
            fullscreenListener = listener;
        }

        @Override
        public void setPlaybackEventListener(PlaybackEventListener listener) {
            playbackListener = listener;
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            stateListener = listener;
        }

        private int currentPosition() {
            long elapsed = playing ? SystemClock.uptimeMillis() - playingSinceMs : 0;
            return (int) Math.min(VIDEO_LENGTH_MS, positionMs + elapsed);
        }
    }
}
