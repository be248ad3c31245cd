/*
 * Plays one media file full screen in landscape with ExoPlayer, offers to resume from a position
 * saved in SQLite, and saves the position again when playback ends or the user backs out after the
 * player is ready. onCreate builds the Merchandise record from intent extras, reads the saved
 * time, prepares the player, then resumes, starts over or asks, based on the "video_default"
 * preference. Player state callbacks toggle the loader and set prepared. Both exit paths that save
 * go through finishWithSuccess, which stores position and timestamp, starts ClearContentService
 * and returns RESULT_OK.
 */
package com.qualelix.raltevia.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;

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
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.Merchandise;
import com.qualelix.raltevia.Services.ClearContentService;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.CommonMethods;

public class MerchandiseExoPlayer extends AppCompatActivity implements ExoPlayer.EventListener {

    SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    View decor;
    RelativeLayout parent;
    ProgressBar loader;

    //Containers
    Merchandise data;
    /**
     * Preferences file "user_data"; only the "video_default" key is read and written here.
     */
    SharedPreferences sp;
    String videoPath;
    /**
     * Forwarded unchanged to ClearContentService as "DeleteVideo" when the activity finishes
     * through finishWithSuccess.
     */
    boolean deleteAtEnd;

    //Database
    SQLiteHandler dbHandler;

    /**
     * Becomes true at the first STATE_READY and decides whether a back press saves the position or
     * just finishes.
     */
    boolean prepared = false;
    /**
     * Kept as a field so the dialog's click listeners, created before the dialog exists, can
     * dismiss it.
     */
    AlertDialog ad;

    /**
     * Values stored under "video_default"; ASK_USER is used when the key is absent.
     */
    private static final int ASK_USER = 0, RESUME = 1, START_OVER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler, so uncaught exceptions on any thread without
        // its own handler go to ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_exoplayer);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        decor = getWindow().getDecorView();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        parent = findViewById(R.id.video_relative);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();

            // let the window draw the status bar background:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(Color.BLACK);
        }

        // Record written back to the database on exit; the file type is always "V" here.
        data = new Merchandise();
        Intent intent = getIntent();
        videoPath = intent.getStringExtra("Path");
        deleteAtEnd = intent.getBooleanExtra("Delete", false);
        int CourseId = intent.getIntExtra("CourseId", 0);
        String FileId = intent.getStringExtra("FileId");
        String FileName = intent.getStringExtra("Name");
        data.setFileName(FileName);
        data.setFileId(FileId);
        data.setCourseId(CourseId);
        data.setFileType("V");

        dbHandler = new SQLiteHandler(this);
        // Saved position in milliseconds, as later passed to seekTo; a value above 0 means an
        // earlier session stopped partway.
        data.setVideoTime(dbHandler.getMerchandiseVideoTime(FileId, CourseId));
        sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);

        loader = findViewById(R.id.player_loader);
        // The loader stays visible until onPlayerStateChanged reports STATE_READY.
        changeLoader(true);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Adaptive selection uses the bandwidth meter's estimate to choose among video tracks.
        TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);

        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

        DefaultLoadControl loadControl = new DefaultLoadControl();

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setKeepScreenOn(true);

        DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();


        // No event handler or listener is given to the source, so failures reach this activity
        // only through onPlayerError.
        ExtractorMediaSource source = new ExtractorMediaSource(Uri.parse(videoPath), dataSourceFactory, extractorsFactory, null, null);

        // Registered before prepare so the first buffering and ready states are delivered to this
        // activity.
        player.addListener(this);

        this.player.prepare(source);
        playerView.requestFocus();

        if (videoPath != null && videoPath.contains(".mp3")) {
            // A negative timeout keeps the controls on screen for audio files, which have no
            // picture.
            playerView.setControllerShowTimeoutMs(-1);
        }

        int videoDefault = sp.getInt("video_default", ASK_USER);

        // Example: saved time 0 plays from the start at once whatever the preference; saved time
        // 5000 with RESUME seeks to 5000; with ASK_USER playback waits for the dialog.
        if (data.getVideoTime() > 0 && videoDefault != START_OVER) {
            if (videoDefault == ASK_USER) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // Not cancelable because playWhenReady stays false until a button is tapped;
                // dismissing otherwise would leave playback stopped.
                builder.setCancelable(false);
                View view = getLayoutInflater().inflate(R.layout.dialog_resume, parent, false);
                CustomTextView tv_resume = view.findViewById(R.id.tv_dia_resume);
                CustomTextView tv_start = view.findViewById(R.id.tv_dia_start);
                AppCompatCheckBox cb_default = view.findViewById(R.id.cb_dia_default);
                tv_resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.seekTo(data.getVideoTime());
                        player.setPlayWhenReady(true);
                        // Ticking the box stores the choice, so later launches skip this dialog.
                        if (cb_default.isChecked()) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("video_default", RESUME);
                            editor.apply();
                        }
                        ad.dismiss();
                    }
                });
                tv_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Starting over needs no seek; the player was prepared at position 0.
                        player.setPlayWhenReady(true);
                        if (cb_default.isChecked()) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("video_default", START_OVER);
                            editor.apply();
                        }
                        ad.dismiss();
                    }
                });
                builder.setView(view);
                ad = builder.create();
                ad.show();
            } else if (videoDefault == RESUME) {
                player.seekTo(data.getVideoTime());
                player.setPlayWhenReady(true);
            }
        } else {
            player.setPlayWhenReady(true);
        }
    }

    private void changeLoader(boolean toShow) {
        if (toShow) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // Before the first ready state the position means nothing, so the activity finishes
        // without saving, starting the service or setting a result.
        if (prepared) {
            // Cleared before saving so prepared no longer reports a ready player while the
            // activity finishes.
            prepared = false;
            finishWithSuccess(player.getCurrentPosition());
        } else {
            finish();
        }
    }

    private void finishWithSuccess(long position) {
        // Example: duration 120000 and position 120000 store 0, so the next launch plays from the
        // start without a prompt; position 119999 is stored as is.
        if (player.getDuration() == position) {
            data.setVideoTime(0);
        } else {
            data.setVideoTime(position);
        }
        data.setTimeStamp(CommonMethods.getTimeStamp());
        dbHandler.addToMerchandiseRead(data);
        // The service gets the path and the delete flag on every saved exit; whether anything is
        // deleted depends on that flag.
        Intent deleteVideo = new Intent(this, ClearContentService.class);
        deleteVideo.putExtra("Path", videoPath);
        deleteVideo.putExtra("DeleteVideo", deleteAtEnd);
        startService(deleteVideo);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only pauses; onResume does not restart playback, so the user presses play again.
        if (player != null)
            player.setPlayWhenReady(false);

        // On API 27 and above the orientation switches to portrait while paused and back to
        // landscape in onResume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayer.STATE_BUFFERING:
                changeLoader(true);
                break;
            case ExoPlayer.STATE_READY:
                prepared = true;
                changeLoader(false);
                break;
            case ExoPlayer.STATE_ENDED:
                // Passing the duration makes finishWithSuccess store 0, marking the file as
                // watched to the end.
                finishWithSuccess(player.getDuration());
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // The loader is hidden so only the dialog shows; tapping OK finishes without saving a
        // position.
        changeLoader(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(MerchandiseExoPlayer.this);
        builder.setTitle(R.string.unable_to_stream);
        builder.setMessage(R.string.playback_failure);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                MerchandiseExoPlayer.this.finish();
            }
        });
        // A local dialog separate from the field ad, which still refers to the resume dialog.
        AlertDialog ad = builder.create();
        ad.show();
    }

    @Override
    public void onPositionDiscontinuity() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
