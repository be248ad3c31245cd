/*
 * Shows the user's live online sessions and lets them refresh or filter the list. On creation the
 * list is filled from a response string kept in preferences, so entries can appear before any
 * network call. A swipe or a filter choice calls loadZoomData, which sends an encrypted JSON query
 * and passes the returned JSON array to parseDataZoomNew. Both paths append into list_zoom, the
 * list ScheduleZoomAdapter shows, and set tv_no_schedule by whether it ended up empty. Within this
 * class only a filtered load (type 1) writes back the stored string that the next launch reads.
 */
package com.qualelix.raltevia.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.ScheduleZoomAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Schedule;
import com.qualelix.raltevia.Model.ZOOMLive;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSessionActivity extends AppCompatActivity {

    RecyclerView recycle_live_schedule_zoom;
    ArrayList<ZOOMLive> list_zoom;
    ScheduleZoomAdapter schedule_zoom_adapter;
    SQLiteHandler dbHandler;
    ArrayList<Schedule> list;
    LinearLayout loader;
    int UniversityUserId = 0;
    CustomTextView tv_no_schedule, btShowHistory;
    private Dialog popupDialog;
    private SwipeRefreshLayout swipeContainer;
    ImageView Filter;
    CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_live_shedule);
        // Must run before initialize, which reads the stored response through
        // PrefrenceServices.getInstance().
        PrefrenceServices.init(this);
        initialize();
    }

    private void initialize() {
        Toolbar toolbar = findViewById(R.id.live_schedule_toolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws here if the window has no action bar, instead of failing on the
        // next call.
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Live Sessions");

        swipeContainer = findViewById(R.id.swipe_live_schedule);
        recycle_live_schedule_zoom = findViewById(R.id.recycle_live_schedule_zoom);
        recycle_live_schedule_zoom.setLayoutManager(new LinearLayoutManager(this));
        loader = findViewById(R.id.schedule_loader_layout);
        btShowHistory = findViewById(R.id.bt_history_schedule);

        btShowHistory.setOnClickListener(v -> {
            cancelTimer();
            startActivity(new Intent(LiveSessionActivity.this, SessionHistoryCategoryActivity.class));
        });

        dbHandler = new SQLiteHandler(this);
        // Looked up once. It goes out as UnivUserId in every request, alongside the same constant
        // 12 sent as UnivId.
        UniversityUserId = dbHandler.getUniversityUserIdByUNIV(12);
        list_zoom = new ArrayList<>();
        // The adapter holds this same list instance, so the clear and add calls made elsewhere
        // change what it shows. Later changes are followed by notifyDataSetChanged.
        schedule_zoom_adapter = new ScheduleZoomAdapter(LiveSessionActivity.this, list_zoom);
        recycle_live_schedule_zoom.setAdapter(schedule_zoom_adapter);

        list = new ArrayList<>();
        tv_no_schedule = findViewById(R.id.tv_no_live_schedule);
        Filter = findViewById(R.id.Filter);
        swipeContainer.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // Pull-to-refresh always asks for the unfiltered set (type 0), which never overwrites the
        // stored response.
        swipeContainer.setOnRefreshListener(() -> loadZoomData(0));

        try {
            // A blank or non-JSON stored string does not throw out of here. parseDataZoomNew
            // catches it, shows a toast and shows the empty label.
            String mOnlineSessionResponse = PrefrenceServices.getInstance().getZoomResponse();
            parseDataZoomNew(mOnlineSessionResponse);

        } catch (Exception e) {
            e.printStackTrace();
        }

        Filter.setOnClickListener(v -> {
            sortData();
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * cancel Timer
     */
    private void cancelTimer() {
        // The null check lets this run whether or not a timer was ever assigned.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }


    private void showLoader() {
        // Hides the empty label while the spinner shows. Both request handlers set it again.
        tv_no_schedule.setVisibility(View.GONE);
        loader.setVisibility(View.VISIBLE);
    }

    private void dismissLoader() {
        loader.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity. Back, including the toolbar's up arrow via onSupportNavigateUp, lands on a
        // fresh HomeActivity rather than the previous screen.
        startActivity(new Intent(LiveSessionActivity.this, HomeActivity.class));
        finishAffinity();
    }

    /**
     * type is sent as applyFilter: 0 from refresh and "All", 1 from the today/tomorrow choice. The
     * JSON body is encrypted, hex-encoded and appended as the data query parameter of a GET. If
     * encryption throws, encrypted_data stays empty and the request is still sent.
     */
    private void loadZoomData(int type) {
        showLoader();

        String data = "", encrypted_data = "";
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("UserId", Model.USER_ID);
            jsonObject.put("UnivId", 12);
            jsonObject.put("UnivUserId", UniversityUserId);
            jsonObject.put("Type", "4");
            jsonObject.put("applyFilter", type);

        } catch (Exception e) {
            e.printStackTrace();
        }

        data = jsonObject.toString();

        try {
            encrypted_data = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(data, EncryptDecrypt.generateKey("YOUR_SECRET_KEY")));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "https://api.learning.example/api/university/GetLiveSessionByFilter?data=" + encrypted_data;
        Log.e("URl", url);

        // Stops the swipe spinner at once. Progress is then shown by the loader layout until a
        // handler dismisses it.
        swipeContainer.setRefreshing(false);
        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, url, response -> {

            // Cleared first because parseDataZoomNew only appends.
            list_zoom.clear();
            parseDataZoomNew(String.valueOf(response));

            if (list_zoom.isEmpty()) {
                tv_no_schedule.setVisibility(View.VISIBLE);
            } else tv_no_schedule.setVisibility(View.GONE);

            schedule_zoom_adapter.notifyDataSetChanged();

            dismissLoader();

            if (type == 1) {
                // Only a successful filtered result is kept for the next start. An unfiltered load
                // leaves the stored string as it was.
                PrefrenceServices.getInstance().setZoomResponse(String.valueOf(response));
            }

        }, error -> {
            dismissLoader();
            list_zoom.clear();
            schedule_zoom_adapter.notifyDataSetChanged();
            Toast.makeText(LiveSessionActivity.this, R.string.no_live_sessions_for_you, Toast.LENGTH_SHORT).show();
            tv_no_schedule.setVisibility(View.VISIBLE);
            if (type == 1) {
                // A failed filtered load stores a single space. At the next start new JSONArray("
                // ") throws, so that launch shows the empty label and a toast.
                PrefrenceServices.getInstance().setZoomResponse(" ");
            }
        });
        // Timeout of 20000 ms with 0 retries, so exactly one attempt. The backoff multiplier has
        // no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(LiveSessionActivity.this).addToRequestQueue(request);
    }


    /**
     * Appends to list_zoom without clearing it. Each field is read with getString, so a missing
     * key throws and ends the loop. Entries added before it stay in the list, and the catch shows
     * the toast and the empty label. Example: three entries with ZoomStatus "1", "3" and "2" add
     * two items and hide the label.
     */
    private void parseDataZoomNew(String response) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ZOOMLive item = new ZOOMLive();
                // These two fields are set to "0" for every item, not read from the response.
                item.setUnivId("0");
                item.setUnivUserId("0");
                item.setId(obj.getString("idNumber"));
                item.setLmsCourseId(obj.getString("LmsCourseId"));
                item.setCourseName(obj.getString("CourseName"));
                item.setMeetingId(obj.getString("MeetingId"));
                item.setZoomSessionId(obj.getString("ZoomSessionId"));
                item.setStartUrl(obj.getString("StartUrl"));
                item.setJoinUrl(obj.getString("JoinUrl"));
                item.setHostId(obj.getString("HostId"));
                item.setName(obj.getString("Name"));
                item.setStartTime(obj.getString("StartTime"));
                item.setEndTime(obj.getString("EndTime"));
                item.setDuration(obj.getString("Duration"));
                item.setZoomStatus(obj.getString("ZoomStatus"));
                item.setAllowToRegister(obj.getString("AllowToRegister"));
                item.setIsRecurring(obj.getString("IsRecurring"));
                item.setIsWebinar(obj.getString("IsWebinar"));
                item.setEncP(obj.getString("EncP"));

                // Entries with ZoomStatus "3" are fully parsed but never added to the list.
                if (!obj.getString("ZoomStatus").equalsIgnoreCase("3"))
                    list_zoom.add(item);
            }
            if (list_zoom.isEmpty()) {
                tv_no_schedule.setVisibility(View.VISIBLE);
            } else tv_no_schedule.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(LiveSessionActivity.this, R.string.no_live_sessions_for_you, Toast.LENGTH_SHORT).show();
            tv_no_schedule.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("InflateParams")
    private void sortData() {

        // A new Dialog is built on each tap and kept in popupDialog so the option handlers below
        // can dismiss it.
        popupDialog = new Dialog(LiveSessionActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.popup_filter, null);

        TextView txt_All = view.findViewById(R.id.txt_All);
        TextView txt_today_tomorrow = view.findViewById(R.id.txt_today_tomorrow);
        ImageView img_edit = view.findViewById(R.id.img_edit);

        popupDialog.setCanceledOnTouchOutside(true);
        // Has to come before setContentView; requesting a window feature after content is set
        // throws.
        popupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        RelativeLayout popup_bundle = view.findViewById(R.id.popup_bundle);
        LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        usernameParams.setMargins(0, 0, 0, 0);
        popup_bundle.setLayoutParams(usernameParams);
        popupDialog.setContentView(view);

        Objects.requireNonNull(popupDialog.getWindow()).setGravity(Gravity.CENTER);

        WindowManager.LayoutParams wlp = popupDialog.getWindow()
                .getAttributes();
        popupDialog.getWindow().setAttributes(wlp);
        // A transparent window background lets the popup layout draw without the default dialog
        // frame.
        popupDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupDialog.show();

        // Each option closes the popup before loading, so the loader is not hidden behind it.
        txt_All.setOnClickListener(v -> {
            popupDialog.dismiss();
            loadZoomData(0);
        });

        txt_today_tomorrow.setOnClickListener(v -> {
            popupDialog.dismiss();
            loadZoomData(1);
        });

        // This button only closes the popup, without loading anything.
        img_edit.setOnClickListener(v -> popupDialog.dismiss());
    }
}
