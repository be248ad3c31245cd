/*
 * Plays a session's YouTube video from a Schedule passed in the launching Intent and shows its
 * title, faculty and description. It also lets the user post a question or like the session
 * through POST requests on the shared Volley queue. initialize starts the player asynchronously;
 * onInitializationSuccess loads the video and registers this activity for fullscreen, playback and
 * state events. When the video starts, the view type is reported, and a pre-recorded replay seeks
 * to the elapsed time. While an ongoing session buffers, a delayed status check runs, and either a
 * "Completed" status or the end of the video opens the feedback screen. A "LIVE_STREAMING" local
 * broadcast carrying a VideoId swaps the video during an ongoing session.
 */
package com.qualelix.raltevia.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class YoutubePlayerActivity extends YouTubeBaseActivity implements
        YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener, YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.PlaybackEventListener, View.OnClickListener {

    /**
     * Request code handed to the library's error dialog for user-recoverable initialization
     * failures.
     */
    private static final int RECOVERY_REQUEST = 1;

    /**
     * Empty until initialize copies the schedule's id; the broadcast receiver may replace it, and
     * onInitializationSuccess loads it only when its length is above zero.
     */
    String videoId = "";

    CustomTextView tv_description, tv_more, label_ask;
    LinearLayout ll_back;
    CustomButton bt_submit;
    CustomEditText et_comment;
    ImageView iv_like;

    /**
     * showingFullDescription switches the description between four lines and unlimited.
     * videoStarted is set in onVideoStarted and gates the buffering check, so buffering before
     * playback begins never queries the server.
     */
    boolean showingFullDescription, videoStarted;
    Schedule schedule;
    /**
     * Holds the latest delayed status-check thread so a new buffering event can interrupt one
     * still sleeping; a burst of buffering events then produces one request rather than one per
     * event.
     */
    Thread statusChecker;

    private YouTubePlayerView youTubeView;
    /**
     * Assigned only when a fresh, non-restored player gets a non-empty id, and null otherwise,
     * which is why onPause and the receiver test it before use.
     */
    YouTubePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_player);
        // Registered here and unregistered in onDestroy, so the receiver covers the activity's
        // whole life.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("LIVE_STREAMING"));
        // setStatusBarColor exists only from Lollipop (API 21); older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        initialize();
    }

    private void initialize() {

        // The Schedule extra is required: every following line dereferences it, so a launch
        // without it throws at the first getter call.
        schedule = getIntent().getParcelableExtra("Schedule");

        CustomTextView tv_title = findViewById(R.id.tv_live_title);
        tv_title.setText(schedule.getTitle());

        CustomTextView tv_faculty = findViewById(R.id.tv_live_faculty);
        tv_faculty.setText("By " + schedule.getFaculty());

        tv_description = findViewById(R.id.tv_live_description);
        tv_description.setText(schedule.getDescription());

        tv_more = findViewById(R.id.tv_live_more);

        ll_back = findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_more.setOnClickListener(this);

        et_comment = findViewById(R.id.et_live_question);
        bt_submit = findViewById(R.id.bt_live_submit);
        bt_submit.setOnClickListener(this);
        label_ask = findViewById(R.id.label_ask_question);

        // The question box is hidden only for a finished session that is not being replayed; for
        // example, "Completed" with isShowingPreRecorded false hides it, while "Completed" with
        // true, or "Ongoing", shows it.
        if (schedule.getFullStatus().equals("Completed") && !schedule.isShowingPreRecorded()) {
            hideComments();
        } else {
            showComments();
        }

        iv_like = findViewById(R.id.iv_like_stream);
        // "Y" draws the filled icon; any other value draws the empty one.
        if (schedule.getLikedStatus().equals("Y")) {
            iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like_filled_new));
        } else {
            iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like_empty_new));
        }
        iv_like.setOnClickListener(this);

        youTubeView = findViewById(R.id.youtube_player_view);
        videoId = schedule.getVideoId();
        // Initialization is asynchronous and reports to onInitializationSuccess or
        // onInitializationFailure, so videoId must be set before this call.
        youTubeView.initialize(getString(R.string.google_api_key), this);
    }

    private void hideComments() {
        label_ask.setVisibility(View.GONE);
        et_comment.setVisibility(View.GONE);
        bt_submit.setVisibility(View.GONE);
    }

    private void showComments() {
        label_ask.setVisibility(View.VISIBLE);
        et_comment.setVisibility(View.VISIBLE);
        bt_submit.setVisibility(View.VISIBLE);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its own video, so nothing is loaded, no listeners are attached
        // and the player field stays null.
        if (!wasRestored && videoId.length() > 0) {
            player.loadVideo(videoId);
            this.player = player;
            player.setOnFullscreenListener(this);
            player.setPlaybackEventListener(this);
            player.setPlayerStateChangeListener(this);
            // Pre-recorded replays switch to the minimal control style.
            if (schedule.isShowingPreRecorded()) {
                player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
            }
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // Recoverable errors get the library's dialog; any other error is shown as a long toast
        // built from the player_error string and the reason's text.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_REQUEST).show();
        } else {
            String errorMessage = String.format(
                    getString(R.string.player_error), errorReason.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return youTubeView;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground; any exception from the
        // player is only logged.
        try {
            if (player != null) {
                player.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_live_more:
                // Collapsed shows four lines with the "show more" label, and expanded uses
                // Integer.MAX_VALUE as unlimited; the flag flips after either branch.
                if (showingFullDescription) {
                    tv_more.setText(R.string.show_more);
                    tv_description.setMaxLines(4);
                } else {
                    tv_more.setText(R.string.show_less);
                    tv_description.setMaxLines(Integer.MAX_VALUE);
                }
                showingFullDescription = !showingFullDescription;
                break;
            case R.id.bt_live_submit:
                // Empty text only shows a toast. Otherwise the button's listener is removed while
                // the request is in flight so repeated taps send nothing; every response and error
                // path restores the label and the listener.
                if (et_comment.getText().length() > 0) {
                    bt_submit.setText(R.string.submitting);
                    bt_submit.setOnClickListener(null);
                    sendComment(et_comment.getText().toString());
                } else {
                    Toast.makeText(this, R.string.write_something_in_comment_box, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_like_stream:
                // The check is local. The filled icon is drawn before the server replies, and the
                // response handlers put the empty icon back on failure.
                if (schedule.getLikedStatus().equals("Y")) {
                    Toast.makeText(this, R.string.you_have_already_liked_this_video, Toast.LENGTH_SHORT).show();
                } else {
                    iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like_filled_new));
                    likedSession();
                }
                break;
        }
    }

    private void sendComment(String comment) {

        // The map becomes the JSON body with string values; the numeric ids are concatenated with
        // "" to turn them into strings.
        Map<String, String> params = new HashMap<>();
        params.put("UserId", "" + Model.USER_ID);
        params.put("SessionId", "" + schedule.getSessionId());
        params.put("Comment", comment);

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.sample-campus.example/api/OnlineSessionAPI/PostCommentOnSession",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-boolean "IsSuccess" makes getBoolean throw, which
                            // lands in the catch with a generic error toast; the button is
                            // restored after all three outcomes.
                            if (response.getBoolean("IsSuccess")) {
                                et_comment.setText("");
                                Toast.makeText(YoutubePlayerActivity.this, R.string.comment_submitted_successfully, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(YoutubePlayerActivity.this, R.string.we_cannot_submit_your_comment_at_this_time_please_try_again_later, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(YoutubePlayerActivity.this, R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
                        }
                        bt_submit.setText(R.string.submit);
                        bt_submit.setOnClickListener(YoutubePlayerActivity.this);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(YoutubePlayerActivity.this, R.string.unable_to_contact_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                        bt_submit.setText(R.string.submit);
                        bt_submit.setOnClickListener(YoutubePlayerActivity.this);
                    }
                });

        // A 20-second timeout with zero retries means a timed-out POST is not sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private void likedSession() {

        Map<String, String> params = new HashMap<>();
        params.put("UserId", "" + Model.USER_ID);
        params.put("SessionId", "" + schedule.getSessionId());

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                "https://api.sample-campus.example/api/OnlineSessionAPI/LikeSession",
                new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            if(response.getBoolean("IsSuccess")){
                                // Only the in-memory schedule records the like, so later taps in
                                // this activity reach the "already liked" toast instead of the
                                // server.
                                schedule.setLiked("Y");
                                Toast.makeText(YoutubePlayerActivity.this, R.string.liked, Toast.LENGTH_SHORT).show();
                            } else {
                                iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like_empty));
                                Toast.makeText(YoutubePlayerActivity.this, R.string.we_are_unable_to_proceed_your_request_please_try_again, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(YoutubePlayerActivity.this, R.string.unable_to_contact_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                        iv_like.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.like_empty));
                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Passes the session id, title and faculty on; finish removes the player from the back stack,
     * so leaving the feedback screen does not return to the video.
     */
    private void showFeedbackScreen() {
        Intent intent = new Intent(YoutubePlayerActivity.this, LiveStreamFeedbackActivity.class);
        intent.putExtra("SessionID",schedule.getSessionId());
        intent.putExtra("Title",schedule.getTitle());
        intent.putExtra("Faculty",schedule.getFaculty());
        startActivity(intent);
        finish();
    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onBuffering(boolean isBuffering) {
        // The check runs only when buffering begins after the video has started on a session whose
        // status is "Ongoing"; a stalled live stream is the case being probed.
        if (isBuffering && videoStarted && schedule.getFullStatus().equals("Ongoing")) {
            if (statusChecker != null && statusChecker.isAlive()) {
                statusChecker.interrupt();
            }
            // After a short delay, check whether the live session has ended
            statusChecker = new Thread(() -> {
                try {
                    // Sleeps 2000 ms off the main thread, then hands checkScheduleStatus to the UI
                    // thread, where the Volley request and any navigation happen.
                    Thread.sleep(2000);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkScheduleStatus();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            statusChecker.start();
        }
    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoaded(String videoId) {

    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onVideoStarted() {
        // Type "L" is sent for an ongoing session and "H" for any other status.
        videoStarted = true;
        if (schedule.getFullStatus().equals("Ongoing")) {
            sendLiveCount("L");
        } else {
            sendLiveCount("H");
        }
        if (schedule.isShowingPreRecorded()) {
            // seekToMillis takes milliseconds, so an elapsed time of 90000 starts the replay 1
            // minute 30 seconds in.
            player.seekToMillis(schedule.getElapsedTime());
        }
    }

    private void sendLiveCount(String type) {

        // GET request with the user id, session id and type in the query string; both the response
        // and any error are ignored.
        String url = "https://api.sample-campus.example/api/OnlineSessionAPI/InterestedInSession" + "?UserId=" + Model.USER_ID + "&SessionId=" + schedule.getSessionId() + "&Type=" + type;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onVideoEnded() {
        // The end of the video always opens the feedback screen, whatever the session status.
        showFeedbackScreen();
    }

    @Override
    public void onError(YouTubePlayer.ErrorReason errorReason) {

    }

    /**
     * Kept current by onFullscreen so the back key can leave fullscreen first instead of closing
     * the activity.
     */
    boolean isFullScreen;

    @Override
    public void onFullscreen(boolean b) {
        isFullScreen = b;
    }

    @Override
    public void onBackPressed() {
        if (isFullScreen) {
            // The fullscreen listener is attached only in the block that assigns player, so player
            // is non-null whenever fullscreen was reported.
            player.setFullscreen(false);
        } else {
            super.onBackPressed();
        }
    }

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The swap is honored only with a VideoId extra and an "Ongoing" status. If the player
            // is not ready yet, the new id stays in videoId and is used by
            // onInitializationSuccess.
            if (intent != null && intent.hasExtra("VideoId")) {
                if (schedule.getFullStatus().equals("Ongoing")) {
                    videoId = intent.getStringExtra("VideoId");
                    if (player != null) {
                        player.loadVideo(videoId);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Fetches the session detail, and only a "Completed" FullStatus leads to the feedback screen.
     * Any other status, a parse exception or a network error leaves playback as it is.
     */
    final void checkScheduleStatus() {

        String url = "https://api.sample-campus.example/api/OnlineSessionAPI/GetSessionDetail" + "?SessionId=" + schedule.getSessionId() + "&UserId=" + Model.USER_ID;

        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("FullStatus").equals("Completed")) {
                                showFeedbackScreen();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        // Same 20-second, no-retry policy as the other requests, so one buffering event yields at
        // most one status query.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}
