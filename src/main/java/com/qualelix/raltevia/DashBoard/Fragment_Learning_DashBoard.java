/*
 * Course dashboard that shows overall syllabus progress and opens the detailed analytics,
 * performance, statistics and champions screens for the "University" account passed as an
 * argument. initialize binds the tiles, loads the enrolled course from the local database and
 * starts two independent requests. getLearningStatsNew fetches per-semester subject progress with
 * an encrypted query, caches it under "learning_data" and hands it to parseDataNew, which fills
 * subjects_list and the progress bar. CourseProgress fetches the overall progress figure into the
 * percentage label, the same bar and the database; pull-to-refresh reruns only this one. The
 * UploadInterface callbacks and syncHandler let an outside sync trigger a cache clear and refetch,
 * or fall back to the cached learning data.
 */
package com.qualelix.raltevia.DashBoard;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.AnalyitcsActivity;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.UploadInterface;
import com.qualelix.raltevia.Model.CourseContentAnalytics;
import com.qualelix.raltevia.Model.Subject;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.EncryptDecrypt;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.qualelix.raltevia.analyitcs.ProgressBarActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives its own tile taps and the sync callbacks of UploadInterface.
 */
public class Fragment_Learning_DashBoard extends Fragment implements View.OnClickListener, UploadInterface {

    /**
     * Filled by parseDataNew and handed to the analytics fragments; it stays empty until the
     * syllabus response has been parsed.
     */
    ArrayList<Subject> subjects_list;

    LinearLayout d_learning, d_statistics, d_performance, d_champion;

    CardView card_Progress;

    ProgressBar pb_syllabus;

    CustomTextView tv_uni_name, tv_course_name;

    UniversityDetails account;

    boolean isUniversityUser = false;

    private SwipeRefreshLayout swipeContainer;

    CustomTextView tv_percentage;

    CourseContentAnalytics course;


    /**
     * Static, so the last LMS course id set here is shared by every instance and outlives this
     * fragment.
     */
    public static String LMSID = "";

    private SQLiteHandler dbHandler;

    SharedPreferences sp;

    CustomButton bt_skip;

    CustomTextView tv_text;

    /**
     * syncDialog and analytics_layout are always toggled as a pair: one visible while the other is
     * gone.
     */
    LinearLayout syncDialog, analytics_layout;

    LinearLayout dash_Progress;

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_learningo_dashboard, container, false);


        dbHandler = new SQLiteHandler(getActivity());

        // Without arguments account stays null, and the account-dependent paths below return early
        // or show a message instead.
        if (getArguments() != null)
        {

            account = getArguments().getParcelable("University");

            if (account.getUniversityUserId() > 0) {
                isUniversityUser = true;
            }
        }


        initialize(view);

        return view;

    }

    private void initialize(View view)
    {
        subjects_list = new ArrayList<>();

        d_learning = view.findViewById(R.id.dash_learning);

        d_statistics = view.findViewById(R.id.dash_statistics);

        d_performance = view.findViewById(R.id.dash_performance);

        d_champion = view.findViewById(R.id.dash_champions);

        pb_syllabus = view.findViewById(R.id.pb_syllabus);

        tv_uni_name = view.findViewById(R.id.tv_db_uni_name);

        tv_course_name = view.findViewById(R.id.tv_db_course_name);

        card_Progress = view.findViewById(R.id.card_Progress);

        dash_Progress = view.findViewById(R.id.dash_Progress);

        dash_Progress.setOnClickListener(this);

        d_learning.setOnClickListener(this);

        d_statistics.setOnClickListener(this);

        d_performance.setOnClickListener(this);

        d_champion.setOnClickListener(this);

        pb_syllabus.setOnClickListener(this);

        card_Progress.setOnClickListener(this);

        syncDialog = view.findViewById(R.id.analytics_sync_dialog);

        analytics_layout = view.findViewById(R.id.analytics_layout);

        tv_text = view.findViewById(R.id.tv_sync_text);

        bt_skip = view.findViewById(R.id.bt_sync_skip);

        swipeContainer = view.findViewById(R.id.swipeContainer);

        // Pull-to-refresh reruns only the overall progress request, not the syllabus request.
        swipeContainer.setOnRefreshListener(this::CourseProgress);

        swipeContainer.setColorSchemeResources(android.R.color.holo_green_light,
                android.R.color.holo_blue_bright,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        tv_percentage = view.findViewById(R.id.tv_percentage);

        // Same preferences file the champions screen uses for its cache.
        sp = getActivity().getSharedPreferences("dashboard_data", Activity.MODE_PRIVATE);


        // An exception here stops the remaining steps, for example a failure in
        // getLearningStatsNew means CourseProgress is never started.
        try {

            if (account != null)
            {
                tv_course_name.setText(account.getUniversityShortName());

                tv_uni_name.setText(account.getUniversityCourseName());

                // Loaded before getLearningStatsNew, which builds its request from this course
                // record.
                course = dbHandler.getEnrolledFromCourseId(account.getCourseId());

            }

            // Both requests run asynchronously and both set pb_syllabus, so whichever response
            // arrives last decides the bar.
            getLearningStatsNew();

            CourseProgress();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home_menu) {
            // Unlike the champions screen, the home item here only shows a toast and does not
            // navigate.
            Toast.makeText(getActivity(), "sem menu", Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Every tile needs the university account (and its course); without one a tap does nothing.
        if (account == null)
            return;
        switch (view.getId()) {
            case R.id.card_Progress:
            case R.id.dash_Progress:
                try {
                    // Refreshes the shared LMS id from the course before the progress screen is
                    // started.
                    LMSID = String.valueOf(course.getLmsCouseId());

                    Intent intent = new Intent(getActivity(), ProgressBarActivity.class);
                    // The course id travels as a string extra.
                    intent.putExtra("courseId", account.getCourseId() + "");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.dash_champions:
                // Champions, performance and statistics all receive the whole account parcel under
                // the same "University" key.
                Fragment champions = new Fragment_Learning_Champions();
                Bundle bundleChamp = new Bundle();
                bundleChamp.putParcelable("University", account);
                champions.setArguments(bundleChamp);
                Model.setFragment(getActivity(), champions, "Fragment_Learning_Champions");
                break;

            case R.id.dash_learning:
            case R.id.pb_syllabus:
                // The course type picks which analytics fragment opens; both get the course id and
                // the subjects parsed so far.
                if (course.getType() == 2) {
                    Fragment courseAnalyticsFrg = new Fragment_Learning_AnalyticsForRaltevia();
                    Bundle bundle_a = new Bundle();
                    bundle_a.putString("courseId", account.getCourseId() + "");
                    bundle_a.putParcelableArrayList("subjects", subjects_list);
                    courseAnalyticsFrg.setArguments(bundle_a);
                    Model.setFragment(getActivity(), courseAnalyticsFrg, "Fragment_Learning_AnalyticsForRaltevia");
                } else {
                    Fragment analyticsFrg = new Fragment_Learning_Analytics();
                    Bundle bundle_ana = new Bundle();
                    bundle_ana.putString("courseId", account.getCourseId() + "");
                    bundle_ana.putParcelableArrayList("subjects", subjects_list);
                    analyticsFrg.setArguments(bundle_ana);
                    Model.setFragment(getActivity(), analyticsFrg, "Fragment_Learning_Analytics");
                }
                break;

            case R.id.dash_performance:

                Fragment performanceFrg = new Fragment_Learning_Performance();
                Bundle bundle_performance = new Bundle();
                bundle_performance.putParcelable("University", account);
                performanceFrg.setArguments(bundle_performance);
                Model.setFragment(getActivity(), performanceFrg, "Fragment_Learning_Performance");

                break;

            case R.id.dash_statistics:
                Fragment statisticsFrg = new Fragment_Learning_Statistics();
                Bundle bundle_stat = new Bundle();
                bundle_stat.putParcelable("University", account);
                statisticsFrg.setArguments(bundle_stat);
                Model.setFragment(getActivity(), statisticsFrg, "Fragment_Learning_Statistics");
                break;
        }
    }


    /**
     * Hides the skip button, sends the course's ids to the syllabus endpoint and hides the sync
     * panel when the request ends, whether it succeeds or fails.
     */
    private void getLearningStatsNew() {
        syncHandler.sendEmptyMessage(0);

        // Message for the sync panel shown during first-time setup.
        tv_text.setText("Setting up analytics for you");

        bt_skip.setVisibility(View.GONE);

        swipeContainer.setRefreshing(false);

        if (account != null) {
            // Payload values come from the locally stored course record, plus the user id from
            // Values; ProductId is always sent as "0".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("CourseId", course.getProduct_id());
                jsonObject.put("BatchId", course.getBatch_id());
                jsonObject.put("UnivId", course.getUniversity_id());
                jsonObject.put("UserId", Values.getUserId(getActivity()));
                jsonObject.put("UnivUserId", course.getUni_user_id());
                jsonObject.put("ProductId", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String values = jsonObject.toString();

            String dataString = "";

            try {
                // The JSON text is encrypted and hex-encoded into the data query parameter; if
                // encryption throws, dataString stays empty and the request is still sent.
                dataString = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(values,
                        EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
            } catch (Exception e) {
                e.printStackTrace();
            }


            String link = "https://api2.learning-portal.example/api/university/GetSyllabusByCourseIdWithSemId?data=" + dataString;

            Log.e("URl", link);

            // The response is parsed once only to check that it is valid JSON; the cache is
            // written and parseDataNew called only if it is.
            StringRequest syllabusRequest = new StringRequest(Request.Method.GET, link,
                    response -> {
                        try {
                            // only cache a response that parses as JSON
                            new JSONObject(response);

                            SharedPreferences.Editor editor = sp.edit();

                            editor.putString("learning_data", response);

                            editor.apply();

                            parseDataNew(response);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached after both a parsed and a rejected response, so the analytics
                        // layout always reappears.
                        hideSyncDialog();
                    },
                    error -> hideSyncDialog());

            syllabusRequest.setRetryPolicy(new DefaultRetryPolicy(
                    30000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // A new request queue is created for this call, whereas CourseProgress uses the shared
            // VolleyHandler queue.
            Volley.newRequestQueue(getActivity()).add(syllabusRequest);
        } else

        {
            hideSyncDialog();
            Toast.makeText(getActivity(), R.string.cant_find_associate_university_account, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flattens every semester's subjects into subjects_list and sets pb_syllabus to their average
     * percentage.
     */
    private void parseDataNew(String response) {
        if (!subjects_list.isEmpty()) {
            subjects_list.clear();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The value is read as text and re-parsed, which accepts it whether it arrives as a
            // nested array or as a JSON string.
            JSONArray semesters = new JSONArray(jsonObject.getString("Semesters"));
            Log.e("Sem Size", semesters.length() + "");

            int subjectCount = 0;
            int totalPercentageValue = 0;
            for (int i = 0; i < semesters.length(); i++) {
                JSONObject semobject = semesters.getJSONObject(i);

                JSONArray subjects = new JSONArray(semobject.getString("subjects"));
                Log.e("subjects Size", subjects.length() + "");
                for (int j = 0; j < subjects.length(); j++) {
                    JSONObject jsobject = subjects.getJSONObject(j);
                    Log.e("subject_name", jsobject.getString("subject_name") + "");

                    Subject subject = new Subject();


                    subject.setSubjectId(jsobject.getInt("SubjectId"));
                    // Labels each subject with its semester, for example "Physics (Semester 1) ".
                    subject.setFullName(jsobject.getString("subject_name") + " (" + semobject.getString("SemesterName") + ") ");
                    int percentage = jsobject.getInt("progress_percent");
                    subject.setPercentage(percentage);

                    subject.setTotalModule(10);

                    subject.setTotalViewedModule(10);
                    subjectCount++;

                    totalPercentageValue += subject.getPercentage();
                    subjects_list.add(subject);
                }

            }
            // Integer division truncates before the float cast: subjects at 70, 85 and 90 give 245
            // / 3 = 81. With no subjects the division throws, the catch logs it and the bar keeps
            // its previous value.
            float totalPercentage = (totalPercentageValue / subjectCount);
            pb_syllabus.setProgress((int) totalPercentage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached even after a parse failure, so the swipe spinner always stops.
        swipeContainer.setRefreshing(false);
    }

    /**
     * Clears the whole "dashboard_data" file, including the champions cache, then fetches the
     * syllabus again so fresh data replaces it.
     */
    @Override
    public void onSuccessfullyUpdated() {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences("dashboard_data", Activity.MODE_PRIVATE).edit();

        editor.clear();

        editor.apply();

        getLearningStatsNew();
    }

    private void showSyncDialog() {
        syncDialog.setVisibility(View.VISIBLE);
        analytics_layout.setVisibility(View.GONE);
    }

    private void hideSyncDialog() {
        syncDialog.setVisibility(View.GONE);
        analytics_layout.setVisibility(View.VISIBLE);
    }

    /**
     * Maps message codes to sync UI actions: 1 shows the sync panel, 2 hides it, 3 runs the
     * failure fallback; other codes are consumed with no effect.
     */
    android.os.Handler syncHandler = new android.os.Handler(msg -> {

        switch (msg.what) {
            case 1:
                showSyncDialog();
                break;
            case 2:
                hideSyncDialog();
                break;

            case 3:
                onSyncingFailed();
                break;

        }

        return true;
    });

    /**
     * Falls back to the cached syllabus when one exists; with an empty cache it retries the
     * network request instead.
     */
    @Override
    public void onSyncingFailed() {
        if (sp.getString("learning_data", "").length() > 0) {
            parseDataNew(sp.getString("learning_data", ""));

            hideSyncDialog();
        } else {
            getLearningStatsNew();
        }
    }

    /**
     * Reloads the course each time so a refresh picks up database changes, then requests the
     * overall progress figure.
     */
    public void CourseProgress() {

        if (account == null) {
            swipeContainer.setRefreshing(false);
            return;
        }

        course = dbHandler.getEnrolledFromCourseId(account.getCourseId());

        LMSID = String.valueOf(course.getLmsCouseId());

        JSONObject jsonObject = new JSONObject();

        // Type 2 sends the LMS course id with zero batch and university user; type 3 sends a zero
        // LMS id with the real batch and university user id. Any other type sends an empty JSON
        // object.
        if (course.getType() == 2) {
            try {

                jsonObject.put("ProductId","0");
                jsonObject.put("LMSCourseId",course.getLmsCouseId());
                jsonObject.put("CourseId", course.getProduct_id());
                jsonObject.put("UserId", Model.USER_ID);

                jsonObject.put("UnivId", "12");
                jsonObject.put("UnivUserId", "0");
                jsonObject.put("BatchId", "0");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (course.getType() == 3) {
            try {
                jsonObject.put("ProductId","0");
                jsonObject.put("LMSCourseId","0");
                jsonObject.put("CourseId", course.getProduct_id());
                jsonObject.put("UserId", Model.USER_ID);

                jsonObject.put("UnivId", "12");
                jsonObject.put("UnivUserId", course.getUni_user_id());
                jsonObject.put("BatchId", course.getBatch_id());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String values = jsonObject.toString();

        String dataString = "";

        try {
            dataString = EncryptDecrypt.toHex(EncryptDecrypt.encryptMsg(values,
                    EncryptDecrypt.generateKey("ENCRYPTION_KEY_PLACEHOLDER")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String link = "https://api2.learning-portal.example/api/university/GetProgressAllStag?data=" + dataString;

        Log.e("University Url", "" + link);

        // GET request by default; the encrypted payload travels in the query string as in the
        // syllabus call.
        StringRequest stringRequest = new StringRequest(link, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    // When "Progress" is missing or null, nothing in the UI or database changes.
                    if (!jsonObject.isNull("Progress")) {
                        String Progress = jsonObject.getString("Progress");

                        // Only the label is capped: a value of 120 shows "100%", while the bar and
                        // the database receive 120.
                        if (Integer.parseInt(Progress) >= 100) {
                            tv_percentage.setText("100%");
                        } else {
                            tv_percentage.setText(Progress + "%");
                        }
                        Log.e("Progress", Progress + "");

                        pb_syllabus.setProgress(Integer.parseInt(Progress));
                        // Stores the figure against the course's product id in the local database.
                        dbHandler.updateCourseProgress(course.getProduct_id(), Integer.parseInt(Progress));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stopping the spinner after the try block covers both a parsed and an unparsable
                // response.
                swipeContainer.setRefreshing(false);
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       error.printStackTrace();
                       swipeContainer.setRefreshing(false);
                    }
                });

        // 10-second timeout with zero retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        VolleyHandler.getInstance(getActivity()).addToRequestQueue(stringRequest);
    }

    @Override
    public void onDestroy() {
        // Sets AnalyitcsActivity.Count to 1 and finishes the host activity, so destroying this
        // fragment also closes the activity that holds it.
        AnalyitcsActivity.Count=1;
        getActivity().finish();
        super.onDestroy();

    }
}
