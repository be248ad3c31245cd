/*
 * Fetches one ticket's discussion thread and status from the university service and lets the user
 * add a comment. Both calls go through post, which builds its body from ticketParams. post hands
 * the response on only when "result" is 1 and otherwise shows the server's message. A successful
 * comment clears the box and fetches the thread again so the new comment appears.
 */
package com.qualelix.raltevia.University.Activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Adapters.DiscussionThreadAdapter;
import com.qualelix.raltevia.University.Bean.DiscussionThread;
import com.qualelix.raltevia.University.Lib.APIURL;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.raltevia.android.R;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One support ticket ("ticketId" of the account "UniversityUserId"): its discussion thread, and a
 * comment box that adds to it.
 */
public class TicketDetailsActivity extends AppCompatActivity {

    UniversityDetails account;
    String ticketId;
    ArrayList<DiscussionThread> threads = new ArrayList<>();
    DiscussionThreadAdapter adapter;
    CustomEditText et_comment;
    CustomTextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_details);
        ticketId = getIntent().getStringExtra("ticketId");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.ticket) + " " + ticketId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Needs both a linked account matching the extra and a ticket id; without either, the
        // screen closes before any view or request is set up.
        account = UniversityProfileActivity.findAccount(this, getIntent().getIntExtra("UniversityUserId", 0));
        if (account == null || ticketId == null) {
            Toast.makeText(this, R.string.no_university_account, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        tv_status = findViewById(R.id.tv_ticket_status);
        et_comment = findViewById(R.id.et_comment);
        RecyclerView recyclerView = findViewById(R.id.recycler_discussion);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DiscussionThreadAdapter(this, threads);
        recyclerView.setAdapter(adapter);
        ((CustomButton) findViewById(R.id.bt_add_comment)).setOnClickListener(v -> addComments());
        getTicketDetails();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * accountParams returns a new map, so adding ticket_id here, and comments later, never alters
     * another call's body.
     */
    private Map<String, String> ticketParams() {
        Map<String, String> params = UniversityProfileActivity.accountParams(account);
        params.put("ticket_id", ticketId);
        return params;
    }

    /**
     * Every request here is a JSON POST with a 20000 ms timeout and no retries. listener runs only
     * for result 1. A missing or different result shows the response's message, and a network
     * error shows the connection toast.
     */
    private void post(String url, Map<String, String> params, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), response -> {
            if (response.optInt("result") == 1) {
                listener.onResponse(response);
            } else {
                Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
            }
        }, error -> Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show());
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private void getTicketDetails() {
        // Replaces the whole thread with the returned array; a missing array leaves it empty. The
        // status line is the status label followed directly by ticketStatus, with no separator
        // added.
        post(APIURL.GET_TICKET_DETAILS, ticketParams(), response -> {
            JSONArray array = response.optJSONArray("thread");
            threads.clear();
            Gson gson = new Gson();
            for (int i = 0; array != null && i < array.length(); i++) {
                threads.add(gson.fromJson(array.optJSONObject(i).toString(), DiscussionThread.class));
            }
            adapter.notifyDataSetChanged();
            tv_status.setText(getString(R.string.status) + response.optString("ticketStatus"));
        });
    }

    private void addComments() {
        // The text is trimmed, so a comment of only spaces counts as empty and is not sent.
        String comment = et_comment.getText().toString().trim();
        if (comment.isEmpty()) {
            Toast.makeText(this, R.string.enter_comment, Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = ticketParams();
        params.put("comments", comment);
        post(APIURL.ADD_COMMENTS, params, response -> {
            // The box is cleared only after the service accepts the comment; on a failure the
            // typed text stays for another try.
            et_comment.setText("");
            Toast.makeText(this, R.string.comment_added, Toast.LENGTH_SHORT).show();
            getTicketDetails();
        });
    }
}
