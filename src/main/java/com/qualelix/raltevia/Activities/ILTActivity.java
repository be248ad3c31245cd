/*
 * Loads face-to-face sessions with one encrypted GET and keeps only those matching the optional
 * "contentId" filter. It lists them through an adapter that reads iltList directly. Each row's
 * status and button come from the session's string flags. A click calls registerOrCancel, and a
 * successful response reloads the whole list through getSessions. The loader shows from each
 * request until showList or an error path hides it. University 12 is used both for the user lookup
 * and as a fallback id.
 */
package com.qualelix.raltevia.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.ILT;
import com.qualelix.raltevia.Utilities.API;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Face-to-face (ILT) sessions of the user's courses, from GetILTCourses, with registration and
 * cancellation through RegisterorCancelILT. Started with "contentId" (a course item's file id) it
 * shows only the sessions of that item.
 */
public class ILTActivity extends AppCompatActivity {
    /**
     * Final and shared with the adapter. It is refreshed in place with clear and add, followed by
     * notifyDataSetChanged.
     */
    private final ArrayList<ILT> iltList = new ArrayList<>();
    private RecyclerView.Adapter<SessionHolder> adapter;
    private ProgressBar loader;
    private CustomTextView tvNoData;
    /**
     * A value of 0 or less means no filter.
     */
    private int contentId;
    private int univUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilt);
        Toolbar toolbar = findViewById(R.id.ilt_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Face to Face Sessions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentId = getIntent().getIntExtra("contentId", 0);
        // Looked up once for university 12. It is sent by getSessions and is the fallback in
        // registerOrCancel.
        univUserId = new SQLiteHandler(this).getUniversityUserIdByUNIV(12);
        loader = findViewById(R.id.ilt_loader);
        tvNoData = findViewById(R.id.tv_ilt_no_data);
        RecyclerView recyclerView = findViewById(R.id.ilt_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SessionAdapter();
        recyclerView.setAdapter(adapter);
        getSessions();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Serializes the JSON, encrypts it with a key built by generateKey, and hex-encodes the result
     * for the URL. On any exception it logs and returns "".
     */
    private String encrypt(JSONObject json) {
        try {
            return EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(json.toString(),
                    EncryptDecrypt.generateKey("YOUR_ENCRYPTION_KEY")));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private void getSessions() {
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", Model.USER_ID);
            json.put("UnivId", 12);
            json.put("UnivUserId", univUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.setVisibility(View.VISIBLE);
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, API.E_GET_ILT_UMS + encrypt(json),
                response -> {
                    // Cleared before parsing, so a response that fails to parse leaves an empty
                    // list and shows the no-data text.
                    iltList.clear();
                    try {
                        for (ILT ilt : new Gson().fromJson(response.toString(), ILT[].class)) {
                            // Example: contentId 0 keeps every session, while contentId 57 keeps
                            // only sessions whose id is 57.
                            if (contentId <= 0 || ilt.getId() == contentId)
                                iltList.add(ilt);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    showList();
                }, error -> {
                    Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                    showList();
                });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private void showList() {
        adapter.notifyDataSetChanged();
        loader.setVisibility(View.GONE);
        // The no-data text shows exactly when the list is empty, whether after filtering, a parse
        // failure or an error.
        tvNoData.setVisibility(iltList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void registerOrCancel(ILT ilt, boolean register) {
        JSONObject json = new JSONObject();
        try {
            json.put("UserId", Model.USER_ID);
            // Values the session carries win; missing ones fall back to "12" and the looked-up
            // user id, sent as strings.
            json.put("UnivId", ilt.getUnivId() != null ? ilt.getUnivId() : "12");
            json.put("UnivUserId", ilt.getUnivUserId() != null ? ilt.getUnivUserId() : "" + univUserId);
            json.put("ProductId", ilt.getProductId());
            json.put("SessionId", ilt.getSessionId());
            json.put("Instance", ilt.getInstance());
            json.put("Register", register);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loader.setVisibility(View.VISIBLE);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, API.E_GET_Registeror_ILT + encrypt(json), (JSONObject) null,
                response -> {
                    // The server's "Message" is shown as it is ("" if absent). The list then
                    // reloads, and the loader stays visible until that reload ends.
                    Toast.makeText(this, response.optString("Message"), Toast.LENGTH_SHORT).show();
                    getSessions();
                }, error -> {
                    // On a failed request the rows are not reloaded, so the loader is hidden here.
                    loader.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.could_not_able_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                });
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    private class SessionAdapter extends RecyclerView.Adapter<SessionHolder> {
        @Override
        public SessionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SessionHolder(LayoutInflater.from(ILTActivity.this).inflate(R.layout.inflate_ilt, parent, false));
        }

        @Override
        public void onBindViewHolder(SessionHolder holder, int position) {
            ILT ilt = iltList.get(position);
            // The flags are strings: only "true", in any case, counts as set, and null or any
            // other value counts as not set.
            boolean expired = "true".equalsIgnoreCase(ilt.getHasExpired());
            boolean registered = "true".equalsIgnoreCase(ilt.getHasRegistered());
            holder.name.setText(ilt.getName());
            holder.course.setText(ilt.getCourseName());
            // " - " and the end date are added only when an end date exists.
            holder.date.setText(ilt.getDate() + (ilt.getDateend() != null ? " - " + ilt.getDateend() : ""));
            holder.seats.setText("Seats left: " + ilt.getRemaining() + " of " + ilt.getCapacity());
            holder.status.setText(expired ? "Expired" : registered ? "Registered" : "Open");
            // The button is hidden for expired sessions, and for registered sessions whose
            // AllowCancellation is not "true". Example: registered with cancellation allowed shows
            // "Cancel registration"; open and not registered shows "Register".
            if (expired || (registered && !"true".equalsIgnoreCase(ilt.getAllowCancellation()))) {
                holder.action.setVisibility(View.GONE);
            } else {
                holder.action.setVisibility(View.VISIBLE);
                holder.action.setText(registered ? "Cancel registration" : "Register");
                // Registering is disabled only when the remaining seats are exactly "0";
                // cancelling stays enabled.
                holder.action.setEnabled(registered || !"0".equals(ilt.getRemaining()));
                // The lambda captures this row's session and sends the opposite of its current
                // registration. Rebinding the holder replaces the listener.
                holder.action.setOnClickListener(v -> registerOrCancel(ilt, !registered));
            }
        }

        @Override
        public int getItemCount() {
            return iltList.size();
        }
    }

    static class SessionHolder extends RecyclerView.ViewHolder {
        CustomTextView name, course, date, seats, status;
        CustomButton action;

        SessionHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ilt_name);
            course = view.findViewById(R.id.ilt_course);
            date = view.findViewById(R.id.ilt_date);
            seats = view.findViewById(R.id.ilt_seats);
            status = view.findViewById(R.id.ilt_status);
            action = view.findViewById(R.id.bt_ilt_register);
        }
    }
}
