/*
 * Plays one video item in landscape, loading it from SQLiteHandler by the "contentId" extra.
 * onCreate quits with a toast if the item or its URL is missing. loadStreamUrl then fetches the
 * Vimeo player config with Volley, getBestStream picks a file URL, and play builds the ExoPlayer.
 * Play resumes according to the saved "video_default" choice or asks through a dialog. Player
 * callbacks drive the loader and the prepared flag. Back and the end of playback both go through
 * finishWithSuccess, which stores the position or marks the item read. Fetch, parse and playback
 * failures all end in the same dialog, which closes the screen.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Utilities.CommonMethods;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays a Vimeo-hosted content item. The item's URL is a Vimeo player page, so the playable file
 * is first read from the player's config (the progressive file with the largest height). Resume,
 * position saving and the read mark work as in ExoPlayerActivity.
 */
public class ExoPlayerForVimeoActivity extends AppCompatActivity implements ExoPlayer.EventListener {
    /**
     * Values kept under "video_default". ASK_USER, also used when nothing is stored, shows the
     * resume dialog. RESUME seeks to the saved time. START_OVER plays from zero.
     */
    private static final int ASK_USER = 0, RESUME = 1, START_OVER = 2;

    SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    ProgressBar loader;
    SQLiteHandler dbHandler;
    CourseContent content;
    SharedPreferences sp;
    /**
     * Set on the first STATE_READY. Back saves progress only after that, and clears the flag
     * before saving.
     */
    boolean prepared = false;
    /**
     * The resume dialog. Only showResumeDialog creates it, and startFromChoice dismisses it.
     */
    AlertDialog ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exoplayer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        dbHandler = new SQLiteHandler(this);
        // A missing extra gives id 0.
        content = dbHandler.getContentByContentId(getIntent().getIntExtra("contentId", 0));
        if (content == null || content.getUrl() == null) {
            Toast.makeText(this, R.string.error_try_again, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The scroll position and the current time stamp are set on the item, so they are part of
        // what finishWithSuccess later hands to dbHandler.
        content.setScrollPosition(getIntent().getIntExtra("scrollPosition", 0));
        content.setTimeStamp(CommonMethods.getTimeStamp());
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        loader = findViewById(R.id.player_loader);
        playerView = findViewById(R.id.player_view);
        // Shown during the config fetch, before any player exists; STATE_READY or the error dialog
        // hides it.
        loader.setVisibility(View.VISIBLE);
        loadStreamUrl();
    }

    private void loadStreamUrl() {
        // getVideoId reduces the stored page URL to the id segment, which is then inserted into
        // the config path.
        String configUrl = "https://player.vimeo.com/video/" + getVideoId(content.getUrl()) + "/config";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, configUrl, (JSONObject) null,
                response -> {
                    // A parse error or an exception from play goes to the same error dialog as a
                    // failed request.
                    try {
                        play(getBestStream(response));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Passed null because no playback exception exists here; onPlayerError
                        // never reads its argument.
                        onPlayerError(null);
                    }
                }, error -> onPlayerError(null));
        // 20-second timeout and zero retries, so a single failed attempt goes straight to the
        // error dialog.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * "https://player.vimeo.com/video/76979871?h=8272103f6e" gives "76979871".
     */
    private String getVideoId(String url) {
        List<String> segments = Uri.parse(url).getPathSegments();
        // The id is the segment right after "video".
        int index = segments.indexOf("video");
        if (index >= 0 && index + 1 < segments.size())
            return segments.get(index + 1);
        // When "video" is absent or is the last segment, the final segment is used, or "" for an
        // empty path. Example: a path of "/12345" has no "video" segment, so "12345" is returned.
        return segments.isEmpty() ? "" : segments.get(segments.size() - 1);
    }

    private String getBestStream(JSONObject config) throws Exception {
        // Throws if "request", "files" or "progressive" is missing, or if "progressive" is empty.
        // The exception reaches the error dialog through loadStreamUrl.
        JSONArray files = config.getJSONObject("request").getJSONObject("files").getJSONArray("progressive");
        JSONObject best = files.getJSONObject(0);
        for (int i = 1; i < files.length(); i++) {
            // The strict greater-than keeps the earliest of several equal heights, and a file with
            // no "height" counts as 0. Example: heights 360, 720, 720 pick the first 720.
            if (files.getJSONObject(i).optInt("height") > best.optInt("height"))
                best = files.getJSONObject(i);
        }
        return best.getString("url");
    }

    private void play(String streamUrl) {
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive track selection reads the bandwidth meter to choose among video tracks.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveVideoTrackSelection.Factory(bandwidthMeter));
        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, new DefaultLoadControl());
        playerView.setPlayer(player);
        // FILL stretches the picture to the whole view, ignoring the video's aspect ratio.
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setKeepScreenOn(true);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        // The listener is added before prepare, so this preparation's state changes reach
        // onPlayerStateChanged.
        player.addListener(this);
        player.prepare(new ExtractorMediaSource(Uri.parse(streamUrl), dataSourceFactory, new DefaultExtractorsFactory(), null, null));
        playerView.requestFocus();

        int videoDefault = sp.getInt("video_default", ASK_USER);
        // A saved time of 0 means no progress, so the dialog is skipped and playback starts from
        // the beginning.
        if (content.getVideoTime() > 0 && videoDefault == ASK_USER) {
            showResumeDialog();
        } else {
            // With START_OVER, or no saved time, no seek happens and playback starts at 0.
            if (content.getVideoTime() > 0 && videoDefault == RESUME)
                player.seekTo(content.getVideoTime());
            player.setPlayWhenReady(true);
        }
    }

    private void showResumeDialog() {
        RelativeLayout parent = findViewById(R.id.video_relative);
        View view = getLayoutInflater().inflate(R.layout.dialog_resume, parent, false);
        CustomTextView header = view.findViewById(R.id.tv_dia_header);
        header.setText(content.getName());
        AppCompatCheckBox cbDefault = view.findViewById(R.id.cb_dia_default);
        view.findViewById(R.id.tv_dia_resume).setOnClickListener(v -> {
            // The seek happens before startFromChoice starts playback, so playback begins at the
            // saved time.
            player.seekTo(content.getVideoTime());
            startFromChoice(cbDefault.isChecked(), RESUME);
        });
        view.findViewById(R.id.tv_dia_start).setOnClickListener(v -> startFromChoice(cbDefault.isChecked(), START_OVER));
        // Not cancelable, so back cannot dismiss it; only one of the two choices closes it, and
        // both start playback.
        ad = new AlertDialog.Builder(this).setCancelable(false).setView(view).create();
        ad.show();
    }

    private void startFromChoice(boolean makeDefault, int choice) {
        player.setPlayWhenReady(true);
        // When the box is ticked, the choice is stored, so later videos with saved progress skip
        // the dialog.
        if (makeDefault)
            sp.edit().putInt("video_default", choice).apply();
        ad.dismiss();
    }

    @Override
    public void onBackPressed() {
        if (prepared) {
            prepared = false;
            // Before STATE_READY, getCurrentPosition could mean nothing, so back then just
            // finishes without saving.
            finishWithSuccess(player.getCurrentPosition());
        } else finish();
    }

    private void finishWithSuccess(long position) {
        long duration = player.getDuration();
        // A position equal to the duration (watched to the end) is stored as 0, so the next open
        // starts fresh instead of resuming at the end.
        content.setVideoTime(duration == position ? 0 : position);
        // The read mark is set once: only when the item is not yet read and more than 80 percent
        // was watched. Example: 850000 of 1000000 ms gives 85, so it is marked read. 800000 gives
        // exactly 80, which is not above 80, so only the position is saved. duration > 0 keeps
        // zero or negative durations out of the division.
        if (content.getRead() <= 0 && duration > 0 && position * 100 / duration > 80) {
            dbHandler.markContentAsRead(content);
            // Only this branch sets RESULT_OK with "Success"; every other exit leaves the default
            // result.
            setResult(RESULT_OK, new Intent().putExtra("Success", true));
        } else
            dbHandler.updatePositionAndTimeOfVideo(content);
        finish();
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                loader.setVisibility(View.VISIBLE);
                break;
            case ExoPlayer.STATE_READY:
                prepared = true;
                loader.setVisibility(View.GONE);
                break;
            case ExoPlayer.STATE_ENDED:
                // The end of playback passes the duration as the position, so the saved time
                // becomes 0 and an unread item counts as 100 percent watched.
                finishWithSuccess(player.getDuration());
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        loader.setVisibility(View.GONE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.unable_to_stream)
                .setMessage(R.string.playback_failure)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    finish();
                })
                .create().show();
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing without releasing keeps the player and its position for when the screen returns.
        if (player != null)
            player.setPlayWhenReady(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // player is still null when the config fetch never reached play.
        if (player != null)
            player.release();
    }
}
