/*
 * Shows the quiz overview for one course content item. It loads that item's identifiers from local
 * SQLite using the contentId intent extra, fetches the quiz questions and settings from the
 * server, then fetches the user's past attempts to fill the history list and the attempt controls.
 * Control runs onCreate → initialize → GetQuizData, whose success handler stores the question
 * list, passing score, quiz id and attempt limit in fields and then calls getQuizOverview.
 * onResume also calls getQuizOverview, so the history reloads whenever the screen returns to the
 * front. Starting an attempt posts the parsed questions and opens ChapterQuizActivity with the
 * returned attempt id. Tapping a history row opens ChapterQuizReviewActivity for that attempt.
 */
package com.qualelix.raltevia.Quiz;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Quiz.Model.AttemptedQuiz;
import com.qualelix.raltevia.Quiz.Model.CourseContentDATA;
import com.qualelix.raltevia.Quiz.Model.Option;
import com.qualelix.raltevia.Quiz.Model.Question;
import com.qualelix.raltevia.Utilities.CommonMethods;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterQuizOverviewActivity extends BottomControllerActivity {

    private boolean isMandatory;
    private boolean alreadyPassed;
    /**
     * Identifiers are copied as strings from the local course row in initialize. They are reused
     * in every request URL and intent extra; the first two hold "0" until then.
     */
    String Uni_user = "0";
    String University_id = "0";
    String InstanceId = "";
    String product_id = "";
    String ModuleId = "";
    /**
     * Replaced by a freshly parsed list on each successful GetQuiz response, and sent as
     * UserResponse when an attempt is started.
     */
    ArrayList<Question> questionList;
    ArrayList<Option> optionsList;
    /**
     * Static, so the last raw GetQuiz response stays reachable after this activity instance is
     * gone.
     */
    public static JSONObject ResponseQuiz;
    /**
     * Static; overwritten with the server's attempt id each time an attempt starts successfully.
     */
    public static String AttemptId = "";
    /**
     * These three stay zero until GetQuizData succeeds; setQuizOverview reads them as they are at
     * that moment.
     */
    int totalQue = 0;
    int passingScore = 0;
    int AttemptsAllowed = 0;
    /**
     * Raw "Time" value from GetQuiz, passed unchanged to the quiz screen.
     */
    private String QuizTime = "";
    /**
     * Key for the local course lookup; it is also sent as ModuleId and as CMId.
     */
    private int contentId = 0;
    /**
     * Recomputed in setQuizOverview from the attempt limit and the history size. The attempt
     * button only checks it when the limit is positive.
     */
    private boolean allowedToAttempt = true;
    private ProgressDialog dialog;
    SQLiteHandler dbHandler;
    CourseContentDATA course;
    /**
     * Backs the adapter, which reads rows by position, so it must only be changed together with
     * notifyDataSetChanged.
     */
    private ArrayList<AttemptedQuiz> attemptedQuizList;
    private ArrayAdapter<AttemptedQuiz> adapter;
    private boolean DisplayAnwers = false;
    /**
     * Zero until GetQuiz succeeds; passed to both the quiz and the review screens.
     */
    private int quizId = 0;

    private ListView listView;

    private RelativeLayout mainLayout;
    private ProgressBar loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_quiz_overview);

        // A missing extra gives 0, which is then used as the lookup key and as ModuleId.
        contentId = getIntent().getIntExtra("contentId", 0);
        Log.e("contentId", "  \n" + contentId);
        // Must be created before initialize, which queries it straight away.
        dbHandler = new SQLiteHandler(this);
        initialize();
    }

    private void initialize() {
        attemptedQuizList = new ArrayList<>();
        course = dbHandler.getDataForQuiz(contentId);
        Uni_user = String.valueOf(course.getUni_user_id());
        University_id = String.valueOf(course.getUniversity_id());
        InstanceId = "" + course.getInstanceId();
        product_id = "" + course.getProduct_id();
        // ModuleId is the content id itself, not a value from the course row.
        ModuleId = "" + contentId;

        Toolbar toolBar = findViewById(R.id.quiz_overview_toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setTitle("Quiz Overview");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        mainLayout = findViewById(R.id.quiz_overview_layout);
        loader = findViewById(R.id.quiz_overview_loader);
        questionList = new ArrayList<>();
        optionsList = new ArrayList<>();
        listView = findViewById(R.id.attempted_quiz_history_list);
        // Rows come from attemptedQuizList rather than the adapter's own item lookup. A new row
        // layout is inflated on every call, ignoring convertView.
        adapter = new ArrayAdapter<AttemptedQuiz>(this, android.R.layout.simple_list_item_1, attemptedQuizList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = getLayoutInflater().inflate(R.layout.inflate_quiz_attempt_history, parent, false);
                CustomTextView tvQuizStartTime = view.findViewById(R.id.tv_quiz_start_time);
                CustomTextView tvQuizEndTime = view.findViewById(R.id.tv_quiz_end_time);
                CustomTextView tvQuizScore = view.findViewById(R.id.tv_quiz_score);
                CustomTextView tvQuizStatus = view.findViewById(R.id.tv_quiz_status);
                AttemptedQuiz attemptedQuiz  = ChapterQuizOverviewActivity.this.attemptedQuizList.get(position);
                tvQuizStartTime.setText(getProperDateTime(attemptedQuiz.getTimeStart()));
                tvQuizEndTime.setText(getProperDateTime(attemptedQuiz.getTimeSubmitted()));
                // Concatenating with "" passes a String. TextView.setText(int) would treat the
                // grade as a resource id.
                tvQuizScore.setText("" + attemptedQuiz.getGrade());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setClickable(true);
        // Each row forwards that attempt's id plus the ids already loaded. DisplayAnswer is always
        // true here.
        listView.setOnItemClickListener(((parent, view, position, id) -> {
            Intent intent = new Intent(this, ChapterQuizReviewActivity.class);
            intent.putExtra("QuizId", quizId);
            intent.putExtra("DisplayAnswer", true);
            intent.putExtra("ProductId", product_id);
            intent.putExtra("AttemptId", attemptedQuizList.get(position).getAttemptId());
            intent.putExtra("InstanceId", InstanceId);
            intent.putExtra("ModuleId", ModuleId);
            intent.putExtra("UnivUserId", Uni_user);
            intent.putExtra("UnivId", University_id);
            Log.e("AttemptId", "" + attemptedQuizList.get(position).getAttemptId());
            startActivity(intent);
        }));
        // Asynchronous; the fields it fills are not ready when initialize returns.
        GetQuizData();
    }

    /**
     * Returns "-" for a null or empty value. Otherwise it reformats from the server's "MM/dd/yyyy
     * HH:mm:ss a" pattern to the shorter "dd MMM yy HH:mm a" through CommonMethods.
     */
    private String getProperDateTime(String timeStart) {
        if(timeStart == null || timeStart.isEmpty())
            return "-";
        else
            return CommonMethods.getDateInFormat(timeStart, "MM/dd/yyyy HH:mm:ss a", "dd MMM yy HH:mm a");
    }

    private void showLoader(boolean isLoading) {
        if(isLoading) loader.setVisibility(View.VISIBLE);
        else loader.setVisibility(View.GONE);
    }

    private void showMainLayout(boolean isVisible) {
        if(isVisible) mainLayout.setVisibility(View.VISIBLE);
        else mainLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the "not attempted" label when the history is empty, and the list otherwise.
     */
    private void checkForHistory() {
        CustomTextView tvQuizHistoryState = findViewById(R.id.tv_quiz_not_attempted);
        if(attemptedQuizList.isEmpty()) {
            tvQuizHistoryState.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            tvQuizHistoryState.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The second argument receives passingScore, so the text reports the pass mark as a count of
     * correct answers.
     */
    private void setQuizOverview(int totalQuestions, int correctAnswers, int maxAttempts) {
        CustomTextView tvQuizDesc = findViewById(R.id.tv_quiz_overview_desc);
        String desc = "This quiz has " + totalQuestions + " questions. You need to answer " + correctAnswers + " questions correctly to pass.";
        tvQuizDesc.setText(desc);
        CustomTextView tvMaxAttempt = findViewById(R.id.tv_quiz_overview_max_attempts);
        // Any limit of zero or below shows the unlimited text.
        String maxAttemptsText =
                (maxAttempts > 0)
                    ? "You are allowed maximum of " + maxAttempts + " attempts"
                    : "You can attempt this quiz as many time as you wish";
        tvMaxAttempt.setText(maxAttemptsText);
        CustomButton btQuizOverviewAttempt = findViewById(R.id.bt_quiz_overview_attempt);
        CustomButton btQuizOverviewRetake = findViewById(R.id.bt_quiz_overview_retake);
        // Example: with a limit of 3, two past attempts give true and three give false. A limit of
        // -1 gives true whatever the history size, and a limit of 0 gives false.
        allowedToAttempt = (maxAttempts > attemptedQuizList.size()) || (maxAttempts == -1);
        CustomTextView tvDisplayWarning = findViewById(R.id.tv_quiz_warning);
        // The warning and toast appear only for a positive limit that has been reached.
        if(maxAttempts > 0) {
            if(!allowedToAttempt) {
                tvDisplayWarning.setVisibility(View.VISIBLE);
                Toast.makeText(this, "You have exceeded the maximum number of attempts.", Toast.LENGTH_SHORT).show();
            } else {
                tvDisplayWarning.setVisibility(View.GONE);
            }
        } else {
            tvDisplayWarning.setVisibility(View.GONE);
        }
        if(isMandatory && !alreadyPassed) {
            btQuizOverviewAttempt.setVisibility(View.VISIBLE);
        } else {
            btQuizOverviewAttempt.setVisibility(View.VISIBLE);
        }
        // Listeners are set again on every history refresh, and each call replaces the previous
        // listener.
        btQuizOverviewRetake.setOnClickListener((v) -> {
            showRetakeAlert();
        });

        // For a limit of 0 or below the start request is always sent, whatever allowedToAttempt
        // holds.
        btQuizOverviewAttempt.setOnClickListener((v) -> {
            if(maxAttempts > 0) {
                if(allowedToAttempt)
                    SendQuizAttempt();
                else
                    Toast.makeText(this, "You have exceeded the maximum number of attempts.", Toast.LENGTH_SHORT).show();
            } else {
                SendQuizAttempt();
            }
        });
    }

    /**
     * Asks for confirmation before a retake. Each button only closes the dialog.
     */
    private void showRetakeAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle("Alert!");
        builder.setMessage("Are you sure you want to retake the course? This will erase all the progress of this course.");
        builder.setPositiveButton("Retake Course", (dialog1, which) -> dialog1.dismiss());
        builder.setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends AttemptId "0" with the current question list. The server's reply decides whether the
     * quiz screen opens.
     */
    private void SendQuizAttempt() {
        dialog.show();

        QuizAnswer quizAnswer = new QuizAnswer();
        quizAnswer.UserId = String.valueOf(Model.USER_ID);
        quizAnswer.UnivId = University_id;
        quizAnswer.UnivUserId = Uni_user;
        quizAnswer.QuizId = quizId;
        quizAnswer.ProductId = product_id;
        quizAnswer.AttemptId = "0";
        quizAnswer.CMId = String.valueOf(contentId);
        quizAnswer.UserResponse = questionList;
        Gson gson = new Gson();
        // Gson uses the QuizAnswer field names as the JSON keys, so this body's shape follows that
        // class exactly.
        String requestBody = gson.toJson(quizAnswer);
        Log.e("ResponseQuze", String.valueOf(requestBody));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api2.eduportal.example/api/university/StartQuiz", requestBody,
                response -> {
                    try {

                        Log.e("response", String.valueOf(response));
                        boolean isSuccess = response.getBoolean("IsSuccess");
                        if (isSuccess) {
                            // Stored in the static field before being passed on, so it is also
                            // readable after this screen is left.
                            AttemptId = response.getString("AttemptId");
                            Intent intent = new Intent(this, ChapterQuizActivity.class);
                            intent.putExtra("QuizId", quizId);
                            intent.putExtra("AttemptId", AttemptId);
                            intent.putExtra("UnivId", University_id);
                            intent.putExtra("UnivUserId", Uni_user);
                            intent.putExtra("ProductId", product_id);
                            intent.putExtra("InstanceId", InstanceId);
                            intent.putExtra("ModuleId", ModuleId);
                            intent.putExtra("QuizTime", QuizTime);
                            startActivity(intent);
                        } else {
                            // On a refused start, the server's Message is shown and the user stays
                            // on this screen.
                            Toast.makeText(this, response.getString("Message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after success, refusal, or a parsing exception, so the progress
                    // dialog never stays up on a response.
                    dialog.dismiss();
                },
                error -> {
                    dialog.dismiss();
                });
        // Twenty-second timeout with zero retries, so a timed-out start request is not sent a
        // second time by Volley.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the quiz content and settings, then refreshes the history so the overview text uses
     * the new values.
     */
    private void GetQuizData() {
        dialog.show();
        String url = "https://api2.eduportal.example/api/university/GetQuiz?" + "&UserId=" + Model.USER_ID +
                "&UnivId=" + University_id + "&UnivUserId=" + Uni_user +
                "&InstanceId=" + InstanceId + "&ProductId=" + product_id + "&ModuleId=" + ModuleId;
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(Request.Method.GET, url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            ResponseQuiz = response;
                            // getString/getInt/getBoolean throw when a key is missing. The catch
                            // then leaves later fields at their old values and skips
                            // getQuizOverview.
                            QuizTime = response.getString("Time");
                            JSONArray questions = response.getJSONArray("Questions");
                            questionList = new ArrayList<>();
                            for (int i = 0; i < questions.length(); i++) {
                                JSONObject question = questions.getJSONObject(i);
                                Question singleQuestion = new Question();
                                singleQuestion.setQuestionId(question.getInt("QuestionId"));
                                // Question text is passed through stripHtml; option text below is
                                // stored as received.
                                singleQuestion.setQuestion(stripHtml(question.getString("QuestionText")));
                                singleQuestion.setMultiSelect(question.getBoolean("MultiSelect"));
                                ArrayList<Option> optionList = new ArrayList<>();
                                // optJSONArray returns null when "Options" is absent. The loop
                                // then throws, ending the whole parse in the catch.
                                JSONArray options = question.optJSONArray("Options");
                                for (int j = 0; j < options.length(); j++) {
                                    JSONObject op = options.optJSONObject(j);
                                    Option option = new Option();
                                    option.setOptionId(op.getInt("OptionId"));
                                    option.setOption(op.getString("OptionText"));
                                    option.setCorrect(op.getBoolean("IsCorrect"));
                                    optionList.add(option);
                                }
                                singleQuestion.setOptionsList(optionList);
                                questionList.add(singleQuestion);
                            }
                            passingScore = response.getInt("PassingScore");
                            quizId = response.getInt("QuizId");
                            DisplayAnwers = response.getBoolean("DisplayAnwers");
                            AttemptsAllowed = response.getInt("AttemptsAllowed");
                            // Counts every question in the response, matching the number added to
                            // questionList.
                            totalQue = questions.length();
                            // Runs only when every field above parsed, so setQuizOverview sees the
                            // new totals and limit.
                            getQuizOverview();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                    }
                });
        // Same timeout and no-retry policy as the start request.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Reduces question markup to plain text. API 24 and later need the mode flag; older versions
     * use the one-argument form.
     */
    private String stripHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Also runs right after onCreate. The first history request can therefore answer before
     * GetQuizData, showing zero questions and no limit until the second refresh arrives.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getQuizOverview();
    }

    /**
     * Reloads the attempt history. It must finish before setQuizOverview runs, because the attempt
     * check compares the limit with the history size.
     */
    private void getQuizOverview() {
        showLoader(true);
        showMainLayout(false);
        String Url = "https://api2.eduportal.example/api/university/GetAllQuizAttemptedByModule"
                + "?UserId=" + Model.USER_ID
                + "&UnivId=" + University_id
                + "&UnivUserId=" + Uni_user
                + "&ProductId=" + product_id
                + "&QuizId=" + InstanceId;
        JsonObjectRequest jsonObjectRequest= new JsonObjectRequest(
                Request.Method.GET,
                Url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The list is emptied before parsing. A failed parse then shows no rows
                        // instead of those from the previous load.
                        attemptedQuizList.clear();
                        adapter.notifyDataSetChanged();
                        try {
                            JSONObject dataObject = response.getJSONObject("AttemptedData");
                            // MaxGrade is only logged, but a missing key still throws and aborts
                            // the whole parse.
                            Log.e("isMandatory", dataObject.getString("MaxGrade"));
                            JSONArray quizData = dataObject.getJSONArray("QuizData");
                            for(int i = 0; i < quizData.length(); i++){
                                JSONObject obj = quizData.getJSONObject(i);
                                AttemptedQuiz attemptedQuiz = new AttemptedQuiz();
                                attemptedQuiz.setAttemptId(obj.getInt("AttemptId"));
                                attemptedQuiz.setTimeStart(obj.getString("TimeStart"));
                                attemptedQuiz.setTimeSubmitted(obj.getString("TimeSubmitted"));
                                attemptedQuiz.setGrade(obj.getInt("Grade"));
                                attemptedQuizList.add(attemptedQuiz);
                            }
                            // Called after the loop so allowedToAttempt counts every attempt just
                            // loaded.
                            setQuizOverview(totalQue, passingScore, AttemptsAllowed);
                            checkForHistory();
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(ChapterQuizOverviewActivity.this, "something went wrong while parsing quiz details.", Toast.LENGTH_SHORT).show();
                        }
                        showLoader(false);
                        showMainLayout(true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ChapterQuizOverviewActivity.this, "Unable to load quiz details", Toast.LENGTH_SHORT).show();
                        showLoader(false);
                        showMainLayout(false);
                    }
                });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Request body for starting an attempt. Its field names become the JSON keys through Gson, so
     * renaming one changes what the server receives.
     */
    private class QuizAnswer {
        String UnivId;
        String UnivUserId;
        String ProductId;
        String UserId;
        String AttemptId;
        String CMId;
        int QuizId;
        ArrayList<Question> UserResponse;
    }
}
