/*
 * Turns the extra into a bare id in onCreate and starts the asynchronous YouTube player
 * initialization with the app's API key. The video is loaded only in the success callback, which
 * also keeps the player so onPause can stop playback. A failed initialization shows its reason in
 * a long toast.
 */
package com.qualelix.raltevia.Activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.raltevia.android.R;

/**
 * Plays one placement video (a recommended or an interview tutorial video) full screen. The Intent extra
 * "video_id" holds a YouTube video id or a YouTube link.
 */
public class RecommendedYoutubePlayer extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    String videoId;
    /**
     * Null until onInitializationSuccess stores it.
     */
    YouTubePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_youtube_player);
        videoId = toVideoId(getIntent().getStringExtra("video_id"));
        YouTubePlayerView youTubeView = findViewById(R.id.youtube_player_view);
        youTubeView.initialize(getString(R.string.google_api_key), this);
    }

    /** "https://www.youtube.com/watch?v=ID" and "https://youtu.be/ID" give ID; a bare id stays as it is. */
    static String toVideoId(String link) {
        // Text without a slash is used as it is, and null becomes an empty string rather than
        // reaching loadVideo.
        if (link == null || !link.contains("/"))
            return link == null ? "" : link;
        Uri uri = Uri.parse(link);
        // The v query parameter wins over the path, so a watch link with more parameters still
        // yields its id. Otherwise the last path segment is used, so a youtu.be link whose path is
        // /abc123 gives abc123.
        String v = uri.getQueryParameter("v");
        return v != null ? v : uri.getLastPathSegment();
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // A restored player keeps its own state after a configuration change, so the video is not
        // restarted from the beginning.
        if (!wasRestored) {
            player.loadVideo(videoId);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult errorReason) {
        Toast.makeText(this, String.format(getString(R.string.player_error), errorReason.toString()), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause that happens before initialization succeeds is skipped, because player is still
        // null.
        if (player != null) {
            player.pause();
        }
    }
}
