/*
 * Shows the modules of one course, optionally narrowed to a subject, as a list that is filled
 * first from the local SQLite cache and then refreshed from the server. initialize reads the
 * cached rows into moduleList, attaches the adapter and calls getCourseModule, which sends an
 * encrypted GET request. On success, ModuleLoaderAsync writes each returned module to the database
 * on a background thread, then re-reads the cache into the same list on the main thread. The
 * isAlive flag, set in onResume and cleared in onPause, keeps that final step from touching the
 * list while the screen is paused; onResume reloads the cache anyway.
 */
package com.qualelix.raltevia.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonArrayRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.CourseSectionAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSectionActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list object, so every refresh clears and refills it in place and
     * then calls notifyDataSetChanged instead of assigning a new list.
     */
    ArrayList<CourseModule> moduleList;
    RecyclerView recyclerView;
    CustomTextView tv_no_data;
    ProgressBar loader;
    CourseSectionAdapter adapter;
    /**
     * courseId is the local cache key and is sent as ProductId; lms_course_id is sent as
     * LMSCourseId and stamped on each stored module.
     */
    int courseId, lms_course_id;
    SQLiteHandler dbHandler;
    int universityId = 0, UniversityUserId = 0;
    int subjectId = 0;
    private String CourseName = "";
    private boolean isCourse = true;
    /**
     * Of the user ids read from the database, this is the one placed in the request body.
     */
    private int UnivUserId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before the layout is inflated, so exceptions thrown during setup also reach
        // ExceptionHandler.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
        setContentView(R.layout.activity_course_section);
        courseId = getIntent().getIntExtra("CourseId", 0);
        subjectId = getIntent().getIntExtra("SubjectId", 0);
        lms_course_id = getIntent().getIntExtra("LMSCourseId", 0);
        CourseName = getIntent().getStringExtra("CourseName");
        // A missing SubjectId extra defaults to 0, which makes isCourse false; only a positive
        // subject id makes it true.
        isCourse = subjectId > 0;
        initialize();
    }

    private void initialize() {
        Toolbar pageToolbar = findViewById(R.id.course_section_toolbar);
        setSupportActionBar(pageToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHandler = new SQLiteHandler(this);
        dbHandler.getCourseNameFromCourseId(courseId);
        getSupportActionBar().setTitle(CourseName);
        universityId = dbHandler.getUniversityIdByCourseId(courseId);
        UniversityUserId = dbHandler.getUniversityUserIdByCourseId(courseId);
        UnivUserId = dbHandler.getUniversityUserIdByCourseId(courseId);
        loader = findViewById(R.id.section_loader);
        recyclerView = findViewById(R.id.module_recycleview);
        tv_no_data = findViewById(R.id.tv_section_no_data);
        // Cached modules are filtered by both course and subject, so they can be shown before the
        // network answers.
        moduleList = dbHandler.getCourseModules(courseId, subjectId);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.news_divider)));
        recyclerView.addItemDecoration(itemDecorator);
        adapter = new CourseSectionAdapter(this, moduleList);
        recyclerView.setAdapter(adapter);
        // The request starts only after the adapter is attached, because the success path notifies
        // that adapter.
        getCourseModule();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After a pause, a background load may have written rows without updating the screen;
        // re-reading the cache here picks them up.
        isAlive = true;
        if (adapter != null) {
            moduleList.clear();
            moduleList.addAll(dbHandler.getCourseModules(courseId, subjectId));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Written in onResume and onPause and read in onPostExecute, all of which run on the main
     * thread.
     */
    private boolean isAlive = true;

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }

    private void showLoader(boolean visible) {
        if (visible) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the request fields as JSON, encrypts and hex-encodes them into the data query
     * parameter, and sends a GET whose JSON array reply goes to ModuleLoaderAsync.
     */
    private void getCourseModule() {
        JSONObject requestData = new JSONObject();
        try {
            requestData.put("UnivId", "12");
            requestData.put("LMSCourseId", lms_course_id);
            requestData.put("ProductId", courseId);
            requestData.put("UserId", Values.getUserId(this));
            requestData.put("UnivUserId", UnivUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // request payload is sent encrypted and hex-encoded; empty if encryption fails
        String encrypteddata = "";
        try {
            SecretKey secretKey = EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER");
            // Hex encoding lets the encrypted bytes go into the URL without escaping. If key
            // creation or encryption throws, the request is still sent, with the empty string as
            // data.
            encrypteddata = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(requestData.toString(), secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*communication with server*/
        String path = "https://api2.coursehub.example/api/university/GetSection?data=" + encrypteddata;
        Log.e("Module", path);
        // The spinner appears only when nothing is cached; with cached modules, the refresh
        // happens without it.
        showLoader(moduleList.isEmpty());
        JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET, path,
                response -> new ModuleLoaderAsync(response).execute(),
                error -> {
                    Toast.makeText(CourseSectionActivity.this, "Unable to load course modules list", Toast.LENGTH_SHORT).show();
                    // After an error, the no-data label appears only if the cache was also empty,
                    // so cached modules stay visible.
                    if (moduleList.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }
                    showLoader(false);
                });
        // A 120000 ms timeout with 0 retries, so a failure is reported once, after up to two
        // minutes.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    /**
     * Volley delivers the response on the main thread; parsing and database writes are moved here
     * so they run off it.
     */
    private class ModuleLoaderAsync extends AsyncTask<Void, Void, Void> {
        SQLiteHandler dbHandler;
        JSONArray response;

        ModuleLoaderAsync(JSONArray response) {
            this.response = response;
            // Uses its own SQLiteHandler instance, separate from the activity's dbHandler.
            dbHandler = new SQLiteHandler(CourseSectionActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            CourseModule module;
            for (int i = 0; i < response.length(); i++) {
                try {
                    // Each element has its own try block. In a three-element array whose second
                    // entry lacks Summary, the first and third are still stored.
                    JSONObject object = response.getJSONObject(i);
                    module = new CourseModule();
                    module.setModuleId(object.getInt("Id"));
                    module.setName(object.getString("Name"));
                    module.setSummary(object.getString("Summary"));
                    module.setVisible(object.getInt("Visible"));
                    // The course, subject and LMS ids come from the activity's fields, not from
                    // the response.
                    module.setCourseId(courseId);
                    module.setSubjectId(subjectId);
                    module.setLmsCourseId(lms_course_id);
                    dbHandler.addCourseModule(module);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is re-read from the database, not built from the parsed objects, so it
            // shows whatever the cache holds for this course and subject.
            if (isAlive) {
                moduleList.clear();
                moduleList.addAll(dbHandler.getCourseModules(courseId, subjectId));
                adapter.notifyDataSetChanged();
                if (moduleList.isEmpty()) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            }
            // Runs whether or not the screen is alive, so the spinner is always hidden once the
            // load finishes.
            showLoader(false);
        }
    }
}
