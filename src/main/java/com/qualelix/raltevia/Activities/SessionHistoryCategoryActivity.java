/*
 * Shows a user's session history in one of two modes chosen by the "CategoryId" intent extra.
 * Without it, one request fills the list with a "Recent Sessions" header, the returned sessions, a
 * "Categories" header and the category entries. With it, the screen pages through that category's
 * sessions ten at a time, firing the next request whenever a full page arrives. Every response
 * appends to one shared list that the adapter reads, then refreshes it. The live-session button is
 * hidden in category mode and, in top-level mode, follows the scroll direction.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.HistoryScheduleAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Interfaces.HistoryCategory;
import com.qualelix.raltevia.Model.Label;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Model.ScheduleCategory;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SessionHistoryCategoryActivity extends AppCompatActivity {

    /**
     * Mixed rows for the adapter: Label headers, Schedule items and ScheduleCategory items, in the
     * order the response handler appends them.
     */
    ArrayList<HistoryCategory> list;
    HistoryScheduleAdapter adapter;
    /**
     * -1 means no category was given; it selects the top-level endpoint and enables the
     * scroll-driven button.
     */
    int categoryId = -1;
    CustomTextView fab;
    ProgressBar loader;
    CustomTextView tv_no_data;
    /**
     * Offset of the next page in category mode; it starts at 0 and grows by 10 after each full
     * page.
     */
    int index = 0;
    private SearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_schedule_history_category);
        // A missing extra leaves the -1 top-level sentinel.
        categoryId = getIntent().getIntExtra("CategoryId", -1);
        initialize();
    }

    private void initialize() {
        String categoryName = getIntent().getStringExtra("CategoryName");
        Toolbar toolbar = findViewById(R.id.history_schedule_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        if (categoryName != null && !categoryName.isEmpty())
            getSupportActionBar().setTitle(categoryName);
        else
            getSupportActionBar().setTitle("History");

        list = new ArrayList<>();
        loader = findViewById(R.id.pb_schedule_history);
        tv_no_data = findViewById(R.id.tv_history_no_data);
        RecyclerView recyclerView = findViewById(R.id.recycle_view_schedule_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter holds this same list, so later appends appear only after
        // notifyDataSetChanged.
        recyclerView.setAdapter(adapter = new HistoryScheduleAdapter(this, list));
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Only in top-level mode: scrolling up (dy < 0) shows the button, scrolling down
                // hides it, and dy == 0 leaves it unchanged.
                if (categoryId == -1) {
                    if (dy < 0) {
                        showLiveButton(true);
                    } else if (dy > 0) {
                        showLiveButton(false);
                    }
                }
            }
        });
        fab = findViewById(R.id.fab_live_schedule);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SessionHistoryCategoryActivity.this, LiveSessionActivity.class));
            }
        });
        // Must run after fab is assigned, because category mode calls showLiveButton(false) inside
        // getScheduleList.
        getScheduleList();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void showLiveButton(boolean show) {
        if (show) {
            fab.setVisibility(View.VISIBLE);
        } else fab.setVisibility(View.GONE);
    }

    private void showLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    private void dismissLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Each call posts one request; in category mode the success handler calls this again for the
     * next page, so loading is a chain of sequential requests.
     */
    private void getScheduleList() {
        showLoader();
        HashMap<String, String> stringHashMap = new HashMap<>();
        // Both values go as strings because the body is built from a String map.
        stringHashMap.put("UserId", Values.getUserId(SessionHistoryCategoryActivity.this) + "");
        stringHashMap.put("Status", "H");
        String url = "https://ums.lessonhub.example/api/OnlineSessionAPI/GetCategoryandSession";
        // Category mode adds the category and page offset, switches to the per-category endpoint
        // and hides the live button.
        if (categoryId != -1) {
            stringHashMap.put("CategoryId", categoryId + "");
            stringHashMap.put("Index", index + "");
            showLiveButton(false);
            url = "https://ums.lessonhub.example/api/OnlineSessionAPI/GetSessionFromCategory";
        }
        Log.d("SessionHistory", "JSON : " + new JSONObject(stringHashMap));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(stringHashMap), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When IsSuccess is false nothing is appended, the no-data label is left as it
                    // was, and only the loader is dismissed.
                    if (response.getBoolean("IsSuccess")) {
                        JSONArray array = response.getJSONArray("ScheduledAudience");
                        if (array.length() > 0) {
                            // The headers are added only when sessions came back, so an empty
                            // session array yields just the category rows.
                            if (categoryId == -1) {
                                Label recentLabel = new Label();
                                recentLabel.setLabel("- Recent Sessions -");
                                list.add(recentLabel);
                            }
                            Gson gson = new Gson();
                            Schedule[] schedules = gson.fromJson(array.toString(), Schedule[].class);
                            list.addAll(Arrays.asList(schedules));
                            if (categoryId == -1) {
                                Label categoryLabel = new Label();
                                categoryLabel.setLabel("- Categories -");
                                list.add(categoryLabel);

                            } else {
                                // A full page came back, so request the next one
                                if (array.length() >= 10) {
                                    index += 10;
                                    getScheduleList();
                                }
                            }
                        }
                        // A missing or non-array CategoryList throws into the catch below,
                        // skipping the refresh and the no-data update for this response.
                        JSONArray categoryArray = response.getJSONArray("CategoryList");
                        for (int i = 0; i < categoryArray.length(); i++) {
                            JSONObject jsonObject = categoryArray.getJSONObject(i);
                            ScheduleCategory category = new ScheduleCategory();
                            category.setCategoryId(jsonObject.getInt("CategoryId"));
                            category.setCategoryName(jsonObject.getString("CategoryName"));
                            category.setVideosCount(jsonObject.getInt("Count"));
                            list.add(category);
                        }
                        adapter.notifyDataSetChanged();
                        // Checks the whole accumulated list, not just this page, so an empty later
                        // page does not show the label once rows exist.
                        if (list.isEmpty())
                            tv_no_data.setVisibility(View.VISIBLE);
                        else
                            tv_no_data.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Outside the try, so the loader is hidden even after a parse failure.
                dismissLoader();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // On a network or server error the rows already loaded stay in place; the
                    // toast and the no-data label are shown over them.
                    dismissLoader();
                    Toast.makeText(SessionHistoryCategoryActivity.this, R.string.unable_to_connect_to_server_please_try_again, Toast.LENGTH_SHORT).show();
                    tv_no_data.setVisibility(View.VISIBLE);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // 20-second timeout with zero retries, so a slow server fails once instead of resending
        // the POST.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the app-wide queue; Volley delivers both listeners on the main thread, so they can
        // touch views and the adapter directly.
        VolleyHandler.getInstance(SessionHistoryCategoryActivity.this).addToRequestQueue(jsonObjectRequest);
    }
}
