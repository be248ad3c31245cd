/*
 * Plays one stored content item in landscape with ExoPlayer and records how far the user got.
 * onCreate looks the item up by the contentId extra, prepares a media source from its URL, and
 * then plays from the start, resumes at the saved position, or asks the user, as the saved
 * video_default preference decides. Player callbacks toggle the loader and set prepared once
 * playback is ready. A back press after that point, or the end of playback, runs
 * finishWithSuccess, which saves the position or marks the item read and returns a Success extra.
 */
package com.qualelix.raltevia.Activities;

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
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveVideoTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.CommonMethods;

public class ExoPlayerActivity extends AppCompatActivity implements ExoPlayer.EventListener {
    SimpleExoPlayerView playerView;
    SimpleExoPlayer player;
    ProgressBar loader;
    SQLiteHandler dbHandler;


    /**
     * Loaded from the database in onCreate; its scroll position, timestamp and video time are
     * changed here and written back through dbHandler when the screen finishes.
     */
    CourseContent content;
    SharedPreferences sp;
    /**
     * Becomes true on STATE_READY; until then a back press finishes without saving, and it is
     * cleared before saving so the save runs only once per back press.
     */
    boolean prepared = false;
    View decor;
    RelativeLayout parent;
    AlertDialog ad;

    /**
     * Values stored under video_default: ASK_USER shows the resume dialog, RESUME seeks silently
     * to the saved time, START_OVER plays from the beginning; ASK_USER is also the default when
     * nothing is saved.
     */
    private static final int ASK_USER = 0;
    private static final int RESUME = 1;
    private static final int START_OVER = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_exoplayer);
        // be able to rotate to landscape for this activity
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        decor = getWindow().getDecorView();
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        parent = findViewById(R.id.video_relative);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.BLACK);
        }

        Intent intent = getIntent();
        int contentId = intent.getIntExtra("contentId", 0);
        dbHandler = new SQLiteHandler(this);
        content = dbHandler.getContentByContentId(contentId);
        // The caller's scroll position and the current timestamp are kept on content so they are
        // persisted with the video position.
        int scrollPosition = intent.getIntExtra("scrollPosition", 0);
        content.setScrollPosition(scrollPosition);
        content.setTimeStamp(CommonMethods.getTimeStamp());
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        loader = findViewById(R.id.player_loader);
        // The loader stays visible until the player reports STATE_READY.
        changeLoader(true);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        TrackSelection.Factory videoTrackSelectionFactory =
                new AdaptiveVideoTrackSelection.Factory(bandwidthMeter);
        TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        LoadControl loadControl = new DefaultLoadControl();
        player = ExoPlayerFactory.newSimpleInstance((Context) this, trackSelector, loadControl);
        playerView = findViewById(R.id.player_view);
        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
        playerView.setKeepScreenOn(true);

        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "ExoPlayer"));
        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(content.getUrl()),
                dataSourceFactory, extractorsFactory, null, null);

        player.addListener(this);
        player.prepare(mediaSource);
        playerView.requestFocus();
        // For mp3 URLs a negative timeout keeps the playback controls on screen instead of hiding
        // them.
        if (content.getUrl() != null) {
            if (content.getUrl().contains(".mp3")) {
                playerView.setControllerShowTimeoutMs(-1);
            }
        }

        int video_default = sp.getInt("video_default", ASK_USER);
        // With a saved time of 45000 ms, ASK_USER opens the dialog and RESUME seeks to 45000 and
        // plays; with START_OVER or a saved time of 0, playback starts from the beginning.
        if(content.getVideoTime() > 0 && video_default != START_OVER) {
            if(video_default == ASK_USER) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The dialog cannot be cancelled, so playback waits until one of its two options
                // is chosen; both start playback.
                builder.setCancelable(false);
                View view = getLayoutInflater().inflate(R.layout.dialog_resume, parent, false);
                CustomTextView resume = view.findViewById(R.id.tv_dia_resume);
                CustomTextView start = view.findViewById(R.id.tv_dia_start);
                final AppCompatCheckBox cbDefault = view.findViewById(R.id.cb_dia_default);
                CustomTextView header = view.findViewById(R.id.tv_dia_header);
                header.setText(content.getName());
                resume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.seekTo(content.getVideoTime());
                        player.setPlayWhenReady(true);
                        // A ticked checkbox saves the choice, so later items skip the dialog.
                        if(cbDefault.isChecked()) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("video_default", RESUME);
                            editor.apply();
                        }
                        ad.dismiss();
                    }
                });

                start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        player.setPlayWhenReady(true);
                        if(cbDefault.isChecked()) {
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putInt("video_default", START_OVER);
                            editor.apply();
                        }
                        ad.dismiss();
                    }
                });

                builder.setView(view);
                // ad is assigned before either option can be tapped, which the click listeners
                // rely on to dismiss it.
                ad = builder.create();
                ad.show();
            } else if(video_default == RESUME){
                player.seekTo(content.getVideoTime());
                player.setPlayWhenReady(true);
            }
        } else {
            player.setPlayWhenReady(true);
        }
    }

    private void changeLoader(boolean load) {
        if (load) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        if(prepared) {
            prepared = false;
            finishWithSuccess(player.getCurrentPosition());
        } else finish();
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

    /**
     * A position equal to the duration is stored as 0, so the next play starts from the beginning.
     * An unread item watched past 80 percent is marked read and Success is returned; otherwise
     * only position and time are updated and no result is set. The percentage is computed in long
     * arithmetic: 90000 of 100000 ms gives 90, while 80999 gives 80 and does not count.
     */
    private void finishWithSuccess(long position) {
        long duration = player.getDuration();
        if(duration == position) {
            content.setVideoTime(0);
        } else {
            content.setVideoTime(position);
        }
        float percent = position * 100 / duration;
        int read = content.getRead();
        // read at or below 0 means unread; an item already read only gets its position updated.
        if(read <= 0 && percent > 80) {
            dbHandler.markContentAsRead(content);
            Intent intent = new Intent();
            intent.putExtra("Success",true);
            setResult(RESULT_OK,intent);
        } else
            dbHandler.updatePositionAndTimeOfVideo(content);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses without releasing, so playback can continue after onResume.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        // On API 27 and above the requested orientation switches to portrait while paused;
        // onResume sets landscape again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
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
                // Passing the full duration stores a video time of 0 and counts as 100 percent
                // watched.
                finishWithSuccess(player.getDuration());
                break;
            case ExoPlayer.STATE_IDLE:
                break;
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Hides the loader and shows a dialog whose OK button closes the activity without saving
        // any position.
        changeLoader(false);
        /*This is a generic method to handle any errors that may occur*/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.unable_to_stream);
        builder.setMessage(R.string.playback_failure);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ExoPlayerActivity.this.finish();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    @Override
    public void onPositionDiscontinuity() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player, which was created once in onCreate and is not used after this.
        player.release();
    }
}
