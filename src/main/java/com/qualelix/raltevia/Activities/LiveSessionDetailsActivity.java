/*
 * Shows one live session's details, taken from the "Schedule" parcelable extra, and offers one of
 * two action views chosen from the session's status string. initialize binds the views and maps
 * the status to a type code. onClick branches on that code to open the video player, send an
 * interest request or show a toast. While a session has no video, a 30-second CountDownTimer
 * fetches fresh details from the server, replaces schedule and reruns initialize, stopping once a
 * video id arrives. onDestroy cancels the tagged refresh request and the timer.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import org.json.JSONObject;

public class LiveSessionDetailsActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Action type codes. SHOW_VIDEO and COMING_SOON also choose the visible view in
     * showHideAction, while INTERESTED and NOT_SHOWN_INTEREST only steer onClick.
     */
    private static final int SHOW_VIDEO = 1;
    private static final int COMING_SOON = 2;
    private static final int INTERESTED = 3;
    private static final int NOT_SHOWN_INTEREST = 4;
    LinearLayout bt_action;
    Schedule schedule;
    CustomTextView tv_title, tv_desc, tv_text_action,tv_show_qna;
    CustomTextView tv_date, tv_duration, tv_time, tv_facultyName;
    /**
     * Stays -1 until initialize matches a status. After a refresh with an unmatched status it
     * keeps its previous value, and onClick's type switch has no case for -1.
     */
    int type = -1;
    /**
     * Created on the first startTimer call and reused after that.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schedule_details);
        // Must be present, since initialize dereferences schedule straight away.
        schedule = getIntent().getParcelableExtra("Schedule");
        initialize();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Runs from onCreate and again after every successful refresh. Each run re-finds the views,
     * resets the toolbar and re-attaches this as tv_text_action's listener.
     */
    private void initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Live Session Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        bt_action = findViewById(R.id.tv_action);
        tv_text_action = findViewById(R.id.tv_text_action);
        tv_text_action.setOnClickListener(this);
        bt_action.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_det_title);
        tv_desc = findViewById(R.id.tv_det_description);
        tv_date = findViewById(R.id.tv_det_date);
        tv_duration = findViewById(R.id.tv_det_duration);
        tv_facultyName = findViewById(R.id.tv_det_faculty_name);
        tv_time = findViewById(R.id.tv_det_time);
        tv_show_qna = findViewById(R.id.tv_session_det_qna);
        // The Q&A button colour reflects the same isSessionAnswered flag that onClick checks
        // before opening the answers screen.
        if (schedule.isSessionAnswered()) {
            tv_show_qna.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        } else {
            tv_show_qna.setBackgroundColor(getResources().getColor(R.color.nobel));
        }
        tv_show_qna.setOnClickListener(this);
        // Statuses are matched exactly. For any other string, neither action view's visibility is
        // changed and type is left as it was.
        switch (schedule.getFullStatus()) {
            case "Completed":
                showHideAction(SHOW_VIDEO);
                type = SHOW_VIDEO;
                break;
            case "Ongoing":
                // An ongoing session that already has a non-empty video id is handled like a
                // completed one. Otherwise it shows a waiting message and keeps polling until the
                // id appears.
                if (schedule.getVideoId() != null && schedule.getVideoId().length() > 0) {
                    showHideAction(SHOW_VIDEO);
                    type = SHOW_VIDEO;
                    cancelTimer();
                } else {
                    tv_text_action.setText(getString(R.string.live_session_will_start_in_a_moment));
                    tv_text_action.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    type=COMING_SOON;
                    showHideAction(COMING_SOON);
                    startTimer();
                }
                break;
            case "Approved":
                // Approved sessions poll whatever their interest state, so a later change to
                // Ongoing is picked up. Both branches show tv_text_action and differ only in text,
                // colour and type.
                startTimer();
                if (schedule.getInterestedStatus().equals("Y")) {
                    tv_text_action.setText(R.string.interested);
                    tv_text_action.setBackgroundColor(Color.GRAY);
                    type = INTERESTED;
                    showHideAction(COMING_SOON);
                } else {
                    tv_text_action.setText(R.string.i_am_interested);
                    tv_text_action.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
                    type = NOT_SHOWN_INTEREST;
                    showHideAction(COMING_SOON);
                }
                break;

        }
        tv_title.setText(schedule.getTitle());
        tv_desc.setText(schedule.getDescription());
        tv_date.setText(schedule.getSDate());
        tv_time.setText(schedule.getSTime());
        // Concatenating with "" turns the duration into a String before it is passed to setText.
        tv_duration.setText(schedule.getDurationMinutes() + "");
        tv_facultyName.setText(getString(R.string.by) + " " + schedule.getFaculty());
    }

    // Refreshes the session details every 30 seconds while the timer runs.
    private void startTimer() {
        // An existing timer is cancelled and restarted from the full 30 seconds, so repeated calls
        // delay the refresh rather than stacking timers.
        if (timer != null) {
            timer.cancel();
        } else {
            // 30000 ms in total with 1000 ms ticks. onTick is empty, so only onFinish has an
            // effect.
            timer = new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    refreshSessionDetails();
                }
            };
        }
        timer.start();

    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
        }

    }

    /**
     * The argument picks which of the two action views is visible. Values other than SHOW_VIDEO
     * and COMING_SOON change nothing.
     */
    public void showHideAction(int from) {
        switch (from) {
            case SHOW_VIDEO:
                tv_text_action.setVisibility(View.GONE);
                bt_action.setVisibility(View.VISIBLE);
                break;
            case COMING_SOON:
                tv_text_action.setVisibility(View.VISIBLE);
                bt_action.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // The Q&A button is handled on its own. Every other clicked view (bt_action or
            // tv_text_action) falls through to the type switch.
            case R.id.tv_session_det_qna:
                if (schedule.isSessionAnswered()) {
                  Intent intent=new Intent(this,LiveSessionAnswerActivity.class);
                  intent.putExtra("SessionId",schedule.getSessionId());
                  startActivity(intent);
                } else {
                    if(schedule.getFullStatus().equals("Completed")){
                        Toast.makeText(this, R.string.answers_not_ready, Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(this, R.string.answers_of_your_questions_during_live_session_will_be_displayed_in_this_section, Toast.LENGTH_LONG).show();
                }
                break;
            default:
                switch (type) {
                    case NOT_SHOWN_INTEREST:
                        String interest_url = "https://sessions.example/api/OnlineSessionAPI/InterestedInSession?UserId=" + Model.USER_ID + "&SessionId=" + schedule.getSessionId() + "&Type=" + "I";
                        showInterestInSession(interest_url);
                        tv_text_action.setText(getString(R.string.submitting));
                        tv_text_action.setOnClickListener(null);
                        break;
                    case INTERESTED:
                        Toast.makeText(this, R.string.already_shown_interest_in_this_session, Toast.LENGTH_SHORT).show();
                        break;
                    case SHOW_VIDEO:
                        Intent intent = new Intent(this, YoutubePlayerActivity.class);
                        // The player receives the whole Schedule, not just its video id.
                        intent.putExtra("Schedule", schedule);
                        startActivity(intent);
                        break;
                    case COMING_SOON:
                        Toast.makeText(this, R.string.live_session_will_start_in_a_moment, Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }

    }

    private void refreshSessionDetails() {
        String url = "https://sessions.example/api/OnlineSessionAPI/GetSessionDetail?SessionId=" + schedule.getSessionId() + "&UserId=" + Model.USER_ID;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    schedule = new Schedule();
                    // Gson maps the response's JSON keys onto a fresh Schedule, and initialize
                    // then redraws every field from it.
                    schedule = gson.fromJson(response.toString(), Schedule.class);
                    initialize();
                    // Polling stops once the server reports a video id. Otherwise another refresh
                    // is due in 30 seconds.
                    if (schedule.getVideoId() != null && schedule.getVideoId().length() > 0) {
                        cancelTimer();
                    } else {
                        startTimer();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error path only shows a toast and does not call startTimer, so automatic
                // refreshing ends after a failed request.
                Toast.makeText(LiveSessionDetailsActivity.this, R.string.unable_auto_refresh_details, Toast.LENGTH_SHORT).show();
            }
        });
        // 20-second timeout, no retries, default backoff multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The tag lets onDestroy cancel a refresh that is still pending.
        request.setTag("ScheduleDetails");
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public void onDestroy() {
        try {
            // Cancelling the request and the timer keeps their callbacks from reaching this
            // activity's views after it is destroyed.
            VolleyHandler.getInstance(this).cancelRequest("ScheduleDetails");
            cancelTimer();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.onDestroy();
    }

    private void showInterestInSession(String url) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without IsSuccess makes getBoolean throw, and the catch block
                    // below only logs it.
                    boolean success = response.getBoolean("IsSuccess");
                    if (success) {
                        // On success the label and colour show the interest as recorded, and the
                        // listener stays removed.
                        tv_text_action.setText(getString(R.string.interested));
                        tv_text_action.setBackgroundColor(Color.GRAY);
                        tv_text_action.setOnClickListener(null);
                    } else {
                        Toast.makeText(LiveSessionDetailsActivity.this, R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
                        tv_text_action.setText(getString(R.string.i_am_interested));
                        // Re-attaching the listener lets the user tap again to retry.
                        tv_text_action.setOnClickListener(LiveSessionDetailsActivity.this);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(LiveSessionDetailsActivity.this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                tv_text_action.setText(getString(R.string.i_am_interested));
                tv_text_action.setOnClickListener(LiveSessionDetailsActivity.this);
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

}
