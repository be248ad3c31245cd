/*
 * Shows the user's enrolled courses and merchandise in a vertical list, filled first from the
 * local database and then refreshed from a server. initialize sets up the views and an adapter
 * over enrolledCoursesList, then getAllCourses shows cached rows and, when online, calls
 * getEnrolledCourses. That method sends an encrypted GET, writes every parsed entry to the
 * database and then reloads the list from the database, so the database is what the list is copied
 * from. A swipe repeats the fetch and posts collected analytics, and back returns to HomeActivity.
 */
package com.qualelix.raltevia.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.MyCoursesAdapter;
import com.qualelix.raltevia.Async.ContentCountAsync;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.RootAnalytics;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;
import com.qualelix.raltevia.Utilities.RatingHandler;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnrolledCoursesActivity extends AppCompatActivity {
    PermissionHandler permissionHandler;
    SQLiteHandler dbHandler;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    private SwipeRefreshLayout swipeContainer;
    ArrayList<EnrolledCourse> enrolledCoursesList;
    MyCoursesAdapter adapter;
    SharedPreferences sp;
    /**
     * Set to true only after a server response has been parsed and stored; nothing in this class
     * resets it, and being static it outlives any one instance of the activity.
     */
    public static boolean checkedEnrolledCourses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the process-wide default handler for uncaught exceptions on every thread, and
        // does so again each time the activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_enrolled_courses);
        initialize();
    }

    private void initialize() {
        Toolbar toolbar = findViewById(R.id.enrolled_courses_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("My Courses");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        permissionHandler = new PermissionHandler(this, this);

        dbHandler = new SQLiteHandler(this);
        recyclerView = findViewById(R.id.course_recycleview);
        progressBar = findViewById(R.id.pb_enrolled_loader);
        swipeContainer = findViewById(R.id.swipe_live_schedule);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        enrolledCoursesList = new ArrayList<>();
        // The adapter keeps this very list object, so later code changes it in place with clear
        // and addAll; assigning a new list to the field would leave the adapter showing the old
        // one.
        adapter = new MyCoursesAdapter(this, enrolledCoursesList);
        recyclerView.setAdapter(adapter);
        sp = getSharedPreferences("user_data", MODE_PRIVATE);
        // Cached rows are shown before any network call, so the screen has content offline.
        getAllCourses();
        RatingHandler ratingHandler = new RatingHandler(this);
        ratingHandler.showRatingDialogIfSuitable();

        swipeContainer.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A swipe refreshes the courses and uploads analytics. uploadAnalytics stops the spinner at
        // once and does not wait for the upload to finish.
        swipeContainer.setOnRefreshListener(() -> {
            getEnrolledCourses();
            try {
                uploadAnalytics();
            } catch (JSONException e) {
                // Only a JSONException from building the analytics payload lands here; the spinner
                // has already been stopped inside uploadAnalytics by then.
                e.printStackTrace();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens a new HomeActivity and finishes this activity with those below it in
        // the task, rather than returning to whatever screen opened this one.
        Intent intent = new Intent(EnrolledCoursesActivity.this, HomeActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    private void getAllCourses() {
        ArrayList<EnrolledCourse> enrolledCourses = dbHandler.getEnrolledCourses();
        // A null or empty result leaves the list untouched, and the no-courses card is not updated
        // here; only the network callbacks call checkCourseAvailability.
        if (enrolledCourses != null && !enrolledCourses.isEmpty()) {
            enrolledCoursesList.clear();
            enrolledCoursesList.addAll(enrolledCourses);
            adapter.notifyDataSetChanged();
        }
        // Offline, no request is made, so neither the spinner nor the no-courses card changes.
        if (Model.isConnectedToInternet(this,false)) {
            getEnrolledCourses();
        }
    }

    private void showProgress(boolean show) {
        if (show)
            progressBar.setVisibility(View.VISIBLE);
        else progressBar.setVisibility(View.GONE);
    }

    private void checkCourseAvailability() {
        LinearLayout layout = findViewById(R.id.card_no_courses);
        if (enrolledCoursesList.size() > 0) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a JSON body with the user id and a fixed UnivId, encrypts it, hex-encodes the result
     * and sends it as the data query parameter. If encryption throws, encryptedMsg stays empty and
     * the request still goes out with an empty data value.
     */
    public void getEnrolledCourses() {
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("UserId", Model.USER_ID);
            requestJson.put("UnivId", "12");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptedMsg = "";
        String json = requestJson.toString();

        try {
            encryptedMsg = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(json,
                    EncryptDecrypt.generateKey("YOUR_ENCRYPTION_KEY")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "https://api.coursehub.example/api/university/GetUserMerchandiseCourse" + "?data=" + encryptedMsg;

        Log.e("Module", "https://api.coursehub.example/api/university/GetUserMerchandiseCourse" + "?data=" + encryptedMsg);

        // The spinner shows only when nothing is cached, so a refresh over existing rows does not
        // cover them.
        showProgress(enrolledCoursesList.isEmpty());
        JsonObjectRequest jsObjrequest = new JsonObjectRequest(
                Request.Method.GET, url, (JSONObject) null,
                response -> {
                    ArrayList<EnrolledCourse> courses = new ArrayList<>();
                    try {
                        // A missing key or wrong type anywhere in either array throws out to the
                        // outer catch, which drops the whole response: entries parsed so far are
                        // not stored, the list is not reloaded and checkedEnrolledCourses stays
                        // unchanged.
                        JSONArray allCoursesArray = response.getJSONArray("ProductList");
                        for (int i = 0; i < allCoursesArray.length(); i++) {
                            EnrolledCourse enrolledCourse = new EnrolledCourse();
                            JSONObject jsonObject = allCoursesArray.getJSONObject(i);
                            enrolledCourse.setDuration(jsonObject.getInt("Duration"));
                            // Duration becomes the days left: Duration 90 with ElapsedDays 30
                            // gives 60. If ElapsedDays is missing or not a number, the full
                            // Duration is kept.
                            try {
                                int elapsedDays = jsonObject.getInt("ElapsedDays");
                                enrolledCourse.setDuration(enrolledCourse.getDuration() - elapsedDays);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            enrolledCourse.setDeviceId(jsonObject.getString("DeviceId"));
                            enrolledCourse.setIsActivate(jsonObject.getBoolean("IsActivated") ? 1 : 0);
                            // An empty ImageUrl is replaced by a fixed fallback image address so
                            // every row has an image to load.
                            if (jsonObject.getString("ImageUrl").equalsIgnoreCase("")) {
                                enrolledCourse.setImage("https://lh3.googleusercontent.com/JsgONF2q99JE-Uk_EURuzokNe-CBc3n5mgZyo94CBZa_udDSxgCMyFj7miZGfTo5sOE=s180-rw");
                            } else {
                                enrolledCourse.setImage(jsonObject.getString("ImageUrl"));
                            }
                            String type = jsonObject.getString("TypeName");
                            // Any TypeName other than these two leaves the type as EnrolledCourse
                            // sets it by default.
                            if (type.equalsIgnoreCase("Merchandise")) {
                                enrolledCourse.setType("M");
                            } else if (type.equalsIgnoreCase("Course")) {
                                enrolledCourse.setType("C");
                            }
                            enrolledCourse.setCourseId(jsonObject.getInt("ProductId"));
                            enrolledCourse.setName(jsonObject.getString("ProductName"));
                            enrolledCourse.setEligibleForPlacement(jsonObject.getBoolean("IsEligibleForPlacement") ? 1 : 0);

                            // A JSON null LMSCourseId is stored as 0 instead of throwing in
                            // getInt.
                            if (!jsonObject.isNull("LMSCourseId")) {
                                enrolledCourse.setLmsCourseId(jsonObject.getInt("LMSCourseId"));
                            } else {
                                enrolledCourse.setLmsCourseId(0);
                            }
                            enrolledCourse.setProgress(jsonObject.getInt("Progress"));
                            courses.add(enrolledCourse);
                        }

                        // Entries in the second array are read like those above, except that the
                        // name comes from courseName and the type is always M.
                        JSONArray courseArray = response.getJSONArray("merCourseList");
                        for (int i = 0; i < courseArray.length(); i++) {
                            EnrolledCourse enrolledCourse = new EnrolledCourse();
                            JSONObject jsonObject = courseArray.getJSONObject(i);
                            enrolledCourse.setDuration(jsonObject.getInt("Duration"));
                            try {
                                int elapsedDays = jsonObject.getInt("ElapsedDays");
                                enrolledCourse.setDuration(enrolledCourse.getDuration() - elapsedDays);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            enrolledCourse.setDeviceId(jsonObject.getString("DeviceId"));
                            enrolledCourse.setIsActivate(jsonObject.getBoolean("IsActivated") ? 1 : 0);
                            if (jsonObject.getString("ImageUrl").equalsIgnoreCase("")) {
                                enrolledCourse.setImage("https://lh3.googleusercontent.com/JsgONF2q99JE-Uk_EURuzokNe-CBc3n5mgZyo94CBZa_udDSxgCMyFj7miZGfTo5sOE=s180-rw");
                            } else {
                                enrolledCourse.setImage(jsonObject.getString("ImageUrl"));
                            }
                            // entries without a TypeName are rejected
                            jsonObject.getString("TypeName");
                            enrolledCourse.setType("M");
                            enrolledCourse.setCourseId(jsonObject.getInt("ProductId"));
                            enrolledCourse.setName(jsonObject.getString("courseName"));
                            enrolledCourse.setEligibleForPlacement(jsonObject.getBoolean("IsEligibleForPlacement") ? 1 : 0);

                            if (!jsonObject.isNull("LMSCourseId")) {
                                enrolledCourse.setLmsCourseId(jsonObject.getInt("LMSCourseId"));
                            } else {
                                enrolledCourse.setLmsCourseId(0);
                            }
                            enrolledCourse.setProgress(jsonObject.getInt("Progress"));
                            courses.add(enrolledCourse);
                        }
                        // Every parsed course goes to the database first; for each merchandise
                        // course whose content count is not yet recorded, a ContentCountAsync task
                        // is started for its id.
                        for (int i = 0; i < courses.size(); i++) {
                            EnrolledCourse course = courses.get(i);
                            dbHandler.addEnrolledCourse(course);
                            if (course.getType().equalsIgnoreCase("M")) {
                                if (!dbHandler.isMerchandiseContentCountAlreadyDone(course.getCourseId())) {
                                    new ContentCountAsync(
                                            EnrolledCoursesActivity.this,
                                            course.getCourseId()
                                    ).execute();
                                }
                            }
                        }

                        // The list is refilled from the database rather than from the parsed
                        // entries, so it also holds rows stored earlier; an empty result keeps the
                        // rows already shown.
                        ArrayList<EnrolledCourse> enrolledCourseArrayList = dbHandler.getEnrolledCourses();
                        if (!enrolledCourseArrayList.isEmpty()) {
                            enrolledCoursesList.clear();
                            enrolledCoursesList.addAll(enrolledCourseArrayList);
                        }

                        adapter.notifyDataSetChanged();
                        checkCourseAvailability();
                        checkedEnrolledCourses = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Reached after both a successful parse and a caught failure, so the spinner
                    // never stays up once a response arrives.
                    showProgress(false);

                }, error -> {
            // On a network error the cached rows stay in the list; the card then appears only if
            // nothing was cached.
            showProgress(false);
            checkCourseAvailability();
        });
        // 20 second timeout and zero retries, so a failed fetch ends after a single attempt.
        jsObjrequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        VolleyHandler.getInstance(this).addToRequestQueue(jsObjrequest);
    }

    /**
     * Stops the refresh spinner first, then packs user id, device details, app version, a
     * timestamp and the stored analytics into RootAnalytics, serialises it with Gson and reparses
     * it into a JSONObject for Volley. A JSONException from that reparse is thrown to the caller;
     * network errors are ignored.
     */
    public void uploadAnalytics() throws JSONException {
        swipeContainer.setRefreshing(false);
        Gson gson = new GsonBuilder().create();

        RootAnalytics rootAnalytics = new RootAnalytics();
        SharedPreferences sp = getSharedPreferences("user_data", MODE_PRIVATE);
        // The user id defaults to 0 when no id is saved.
        long userId = sp.getLong("userid", 0);
        rootAnalytics.setUserid(userId);
        rootAnalytics.setModel(Build.MODEL);
        rootAnalytics.setBrand(Build.BRAND);
        rootAnalytics.setOS(Build.VERSION.RELEASE);
        String appVersion = Model.getAppVersion(this);
        rootAnalytics.setAppVersion(appVersion);
        // Seconds, not milliseconds: 12345678 ms becomes 12345.
        long currentTimeStampSec = System.currentTimeMillis() / 1000;
        rootAnalytics.setTimestamp(currentTimeStampSec);

        rootAnalytics.setAnalytics(dbHandler.getAnalytics(this));

        rootAnalytics.setContentViewed(dbHandler.getReadAnalytics());

        String syncData = gson.toJson(rootAnalytics);
        String pathsyncData = "https://api.coursehub.example/api/university/LmsSync";
        Log.e("pathsyncData", "" + pathsyncData);
        Log.e("syncData", "" + syncData);
        JSONObject jsonObject = new JSONObject(syncData);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                pathsyncData,
                jsonObject,
                response -> {
                    try {
                        if (response != null) {
                            // Stored analytics are marked uploaded only when iserror is false and
                            // result is 1; a missing key throws into the catch below and nothing
                            // is marked.
                            boolean iserror = response.getBoolean("iserror");
                            if (!iserror && response.getInt("result") == 1) {
                                dbHandler.setUploadedSuccessful();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }, error -> {

        });

        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Uses the application context for the queue, while getEnrolledCourses passes the activity
        // itself.
        VolleyHandler.getInstance(getApplicationContext()).addToRequestQueue(request);
    }
}
