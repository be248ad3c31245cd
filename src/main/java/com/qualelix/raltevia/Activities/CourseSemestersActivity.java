/*
 * Shows a course's semesters, each with its subjects, in an expandable list that is filled first
 * from the local SQLite cache and then refreshed from the server. initialize loads the cached
 * semesters and creates the adapter only if there are any, then calls getUniversitySemesters. That
 * method requests the syllabus by course id, batch id and an MD5 signature.
 * UniversitySemesterParserAsync stores each semester and its subjects in the database on a
 * background thread, then reloads semesterList in place and creates the adapter if it does not
 * exist yet. Expanded state survives recreation through the adapter's save and restore methods.
 */
package com.qualelix.raltevia.Activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Adapters.SemesterExpandableAdapter;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseSemester;
import com.qualelix.raltevia.Redesign.CourseSubject;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseSemestersActivity extends AppCompatActivity {
    ArrayList<CourseSemester> semesterList;
    RecyclerView recyclerView;
    CustomTextView tv_no_data;
    ProgressBar loader;
    /**
     * Stays null while there are no semesters to show; later code either notifies it or creates it
     * after the first non-empty load.
     */
    SemesterExpandableAdapter adapter = null;
    int courseId;
    SQLiteHandler dbHandler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_semesters);
        // A missing CourseId extra defaults to 0, and that 0 is used for both the cache lookup and
        // the request.
        courseId = getIntent().getIntExtra("CourseId", 0);
        initialize();
    }

    private void showLoader(boolean visible) {
        if (visible) {
            loader.setVisibility(View.VISIBLE);
        } else {
            loader.setVisibility(View.GONE);
        }
    }

    private void initialize() {
        Toolbar pageToolbar = findViewById(R.id.course_semester_toolbar);
        setSupportActionBar(pageToolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        dbHandler = new SQLiteHandler(this);
        // The toolbar title is the course name looked up in the local database by course id.
        String courseName = dbHandler.getCourseNameFromCourseId(courseId);
        getSupportActionBar().setTitle(courseName);
        recyclerView = findViewById(R.id.semester_recycle_view);
        tv_no_data = findViewById(R.id.tv_semester_no_data);
        loader = findViewById(R.id.semester_loader);
        // The cached semesters are read before any network call, so a repeat visit shows data at
        // once.
        semesterList = dbHandler.getUniversitySemesterDetails(courseId);
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration itemDecorator = new DividerItemDecoration(CourseSemestersActivity.this, DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(CourseSemestersActivity.this, R.drawable.news_divider)));
        recyclerView.addItemDecoration(itemDecorator);
        // With an empty cache no adapter is set here; onPostExecute creates one once a load
        // returns at least one semester.
        try {
            if (!semesterList.isEmpty()) {
                adapter = new SemesterExpandableAdapter(this, semesterList);
                recyclerView.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getUniversitySemesters();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Delegates saving the expand/collapse state to the adapter. If no adapter exists yet, the
     * resulting exception is caught and logged, and nothing extra is saved.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            adapter.onSaveInstanceState(outState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the saved bundle back to the adapter; as in saving, a null adapter just logs the
     * caught exception.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        try {
            adapter.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getUniversitySemesters() {
        // The spinner appears only when no semesters are cached.
        showLoader(semesterList.isEmpty());
        // The batch id comes from the local database and forms one of the URL path segments.
        int batchId = dbHandler.getBatchIdFromCourseId(courseId);
        // last path segment is an MD5 signature of the course id and a salt
        String path = "https://api2.coursehub.example/api/university/GetSyllabusByCourseIdWithSemId/" + courseId + "/" + batchId
                + "/" + Model.getMD5(courseId + "SALT_PLACEHOLDER");
        Log.e("path", path);
        // The reply is a JSON object, not an array; its Semesters array is read in the background
        // task.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, path,
                response -> new UniversitySemesterParserAsync(response).execute(),
                error -> {
                    // After an error, cached semesters stay on screen, and the no-data label
                    // appears only if the cache was also empty.
                    Toast.makeText(CourseSemestersActivity.this, "Unable to load semester list", Toast.LENGTH_SHORT).show();
                    showLoader(false);
                    if (semesterList.isEmpty()) {
                        tv_no_data.setVisibility(View.VISIBLE);
                    } else {
                        tv_no_data.setVisibility(View.GONE);
                    }
                });
        // A 20000 ms timeout with 0 retries, so a failure is reported after at most about 20
        // seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    public class UniversitySemesterParserAsync extends AsyncTask<Void, Void, Void> {
        SQLiteHandler dbHandler;
        JSONObject response;

        /**
         * Uses its own SQLiteHandler instance, separate from the activity's dbHandler.
         */
        UniversitySemesterParserAsync(JSONObject response) {
            this.response = response;
            dbHandler = new SQLiteHandler(CourseSemestersActivity.this);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // The outer try covers every semester: if semester 2 lacks Duration, semester 1
                // and its subjects stay stored but no later semester is processed. Each subject
                // has its own try, so one bad subject is skipped and its siblings are kept.
                JSONArray semesterArray = response.getJSONArray("Semesters");
                JSONObject semesterObject, subjectObject;
                JSONArray subjectArray;
                for (int i = 0; i < semesterArray.length(); i++) {
                    semesterObject = semesterArray.getJSONObject(i);
                    // Each semester row is written before its subjects, and the second constructor
                    // argument is passed as null.
                    CourseSemester courseSemester = new CourseSemester(semesterObject.getString("SemesterName"), null,
                            semesterObject.getInt("SemesterId"), courseId, semesterObject.getInt("Duration"));
                    dbHandler.addSemestersInUniversity(courseSemester);
                    subjectArray = semesterObject.getJSONArray("subjects");
                    for (int j = 0; j < subjectArray.length(); j++) {
                        try {
                            subjectObject = subjectArray.getJSONObject(j);
                            CourseSubject subject = new CourseSubject();
                            subject.setLmsCourseId(subjectObject.getInt("LmsCourseId"));
                            subject.setSubjectId(subjectObject.getInt("SubjectId"));
                            subject.setName(subjectObject.getString("subject_name"));
                            subject.setCourseId(courseId);
                            // The subject is linked to its semester by re-reading SemesterId from
                            // the parent object, since subject entries are not read for it.
                            subject.setSemesterId(semesterObject.getInt("SemesterId"));
                            dbHandler.addSubjectsOfSemesters(subject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is refilled in place because an existing adapter holds this same object.
            semesterList.clear();
            semesterList.addAll(dbHandler.getUniversitySemesterDetails(courseId));
            try {
                // The adapter is still null when the cache was empty at start; it is created here
                // only if the reload found semesters.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                } else if (!semesterList.isEmpty()) {
                    adapter = new SemesterExpandableAdapter(CourseSemestersActivity.this, semesterList);
                    recyclerView.setAdapter(adapter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The no-data label reflects what the database holds after the parse, even if
                // parsing stopped early.
                if (semesterList.isEmpty()) {
                    tv_no_data.setVisibility(View.VISIBLE);
                } else {
                    tv_no_data.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The spinner is hidden after every completed load, whether or not any rows were
            // stored.
            showLoader(false);
        }
    }
}
