/*
 * Collects a rating for each topic plus an optional comment for a live session. onCreate reads the
 * SessionID, Title and Faculty extras, then initialize wires the shared list, adapter and buttons.
 * getFeedbackList then fills the list from the server while a non-cancelable progress dialog is
 * shown. Submit proceeds only when every item's rating is above zero. sendFeedback posts all
 * ratings and the comment, then opens HomeActivity. An empty topic list, a server refusal or a
 * network error while loading closes the screen.
 */
package com.qualelix.raltevia.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.FeedbackAdapter;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.LiveStreamFeedback;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStreamFeedbackActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The same list instance is handed to FeedbackAdapter and read again at submit time, so it is
     * cleared and refilled in place rather than replaced.
     */
    ArrayList<LiveStreamFeedback> list;
    RecyclerView recyclerView;
    FeedbackAdapter feedbackAdapter;
    CustomTextView bt_skip, bt_submit;
    Context mContext;
    int sessionId;
    String title, faculty;
    ProgressDialog pd;
    CustomEditText et_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_stream_feedback);
        Toolbar toolbar = findViewById(R.id.toolbar_live_stream_feedback);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.setStatusBarColor(Color.parseColor("#117181"));
        }
        // Defaults to -1 when the extra is missing, and that value is still put into the requests.
        sessionId = getIntent().getIntExtra("SessionID", -1);
        title = getIntent().getStringExtra("Title");
        faculty = getIntent().getStringExtra("Faculty");
        mContext = this;
        initialize();
    }

    private void initialize() {
        // Non-cancelable, so the user cannot act until loading or sending finishes. sendFeedback
        // reuses this dialog with a different message.
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.preparing_feedback_list));
        pd.setCancelable(false);
        list = new ArrayList<>();
        recyclerView = findViewById(R.id.rate_recycleview);
        feedbackAdapter = new FeedbackAdapter(mContext, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(feedbackAdapter);
        bt_skip = findViewById(R.id.bt_fb_skip);
        bt_submit = findViewById(R.id.bt_fb_submit);
        bt_skip.setOnClickListener(this);
        bt_submit.setOnClickListener(this);
        et_comment = findViewById(R.id.et_feedback);
        et_comment.setText("");
        getFeedbackList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_fb_skip:
                onBackPressed();
                break;
            case R.id.bt_fb_submit:
                // Counts the items rated above zero. For example, with 5 topics and 4 rated, 4 !=
                // 5, so a toast asks for every topic to be rated.
                int ratedCount = 0;
                try {
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getRating() > 0)
                            ratedCount++;
                    }
                    if (ratedCount == list.size()) {
                        sendFeedback();
                    } else {
                        Toast.makeText(mContext, R.string.please_rate_every_topic, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

    }

    int count = 0;

    private void getFeedbackList() {
        pd.show();
        String url = "https://sessions.example/api/OnlineSessionAPI/GetFeedbackList?SessionId=" + sessionId;
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    boolean success = response.getBoolean("IsSuccess");
                    if (success) {
                        // Clearing first keeps a repeated load from duplicating topics.
                        list.clear();
                        JSONArray jsonArray = response.getJSONArray("FeedbackMasterList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject obj = jsonArray.getJSONObject(i);
                            LiveStreamFeedback feedback = new LiveStreamFeedback();
                            // Each entry needs MasterId and FeedbackParam. A missing key throws,
                            // the remaining entries are skipped and the adapter is not notified.
                            feedback.setMasterId(obj.getInt("MasterId"));
                            feedback.setFeedbackParam(obj.getString("FeedbackParam"));
                            list.add(feedback);
                        }
                        // With no topics there is nothing to rate, so the screen closes.
                        if (list.isEmpty()) {
                            finish();
                        } else {
                            feedbackAdapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(mContext, R.string.we_are_unable_to_fetch_feedback_list_from_server, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Dismissed after the try/catch, so the dialog closes even when parsing fails.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(mContext, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Throws because JSONObject.put can throw. The body holds UserId, SessionId, a FeedbackList of
     * {MasterId, Rating} objects, and the comment text under Feedback.
     */
    private void sendFeedback() throws Exception {
        pd.setMessage(getString(R.string.sending_feedback_to_server));
        pd.show();
        String url = "https://sessions.example/api/OnlineSessionAPI/PostUserFeedback";
        JSONObject root = new JSONObject();
        root.put("UserId", Model.USER_ID);
        root.put("SessionId", sessionId);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            LiveStreamFeedback feedback = list.get(i);
            JSONObject object = new JSONObject();
            object.put("MasterId", feedback.getMasterId());
            object.put("Rating", feedback.getRating());
            jsonArray.put(object);
        }
        root.put("FeedbackList", jsonArray);
        // May be an empty string, since initialize clears the field and the comment is optional.
        root.put("Feedback", et_comment.getText().toString());
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, root, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    pd.dismiss();
                    boolean success = response.getBoolean("IsSuccess");
                    // Both outcomes open HomeActivity and close this screen. Only success shows
                    // the thank-you toast.
                    if (success) {
                        Toast.makeText(mContext, R.string.thank_you_for_your_feedback, Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(mContext, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes but the screen stays open, so the user can
                // submit again.
                Toast.makeText(mContext, R.string.unable_to_send_feedback_to_server, Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }
}
