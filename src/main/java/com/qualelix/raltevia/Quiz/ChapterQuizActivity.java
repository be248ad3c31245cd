/*
 * Runs one quiz attempt or answer review on a single screen: onCreate reads the attempt's ids from
 * the intent, parseQuestions turns the static ResponseQuiz JSON into Question objects, and
 * setUpQuestion shows the question at questionIndex by refilling the list the options adapter
 * draws from. The arrow callbacks from BottomControllerActivity move questionIndex, and choices
 * stay on the Option objects, so getChosenOptions can read them again at submit time. submitQuiz
 * is reached from the final confirmation or the timer's onFinish, and on success replaces this
 * screen with ChapterQuizResultActivity.
 */
package com.qualelix.raltevia.Quiz;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Quiz.Adapter.QuizOptionsAdapter;
import com.qualelix.raltevia.Quiz.Model.Option;
import com.qualelix.raltevia.Quiz.Model.Question;
import com.qualelix.raltevia.Quiz.Model.QuestionSumbit;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes an attempt of the quiz that ChapterQuizOverviewActivity loaded (its static ResponseQuiz):
 * one question at a time, the chosen options kept on each question, SubmitQuiz at the end (or
 * when QuizTime minutes run out), then the result screen with the score the server computed.
 * With "ShowAnswers" it only steps through the questions with the right options marked.
 */
public class ChapterQuizActivity extends BottomControllerActivity {

    private String AttemptId, UnivId, UnivUserId, ProductId, InstanceId, ModuleId, QuizTime;
    /**
     * questionIndex is 0-based and stays within 0 to questionList.size() - 1, since only the arrow
     * handlers change it and each checks its bound first.
     */
    private int quizId, questionIndex = 0;
    private boolean showAnswers, displayAnswer;
    private CustomTextView tvQuestion, tvMultiChoice;
    private QuizOptionsAdapter adapter;
    private final ArrayList<Question> questionList = new ArrayList<>();
    /**
     * The adapter's backing list: it holds only the current question's options and is refilled in
     * place by setUpQuestion, so the adapter must keep this same instance.
     */
    private final ArrayList<Option> optionsList = new ArrayList<>();
    /**
     * Null when no time limit applies, which is why both cancel calls check it.
     */
    private CountDownTimer timer;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_quiz);
        quizId = getIntent().getIntExtra("QuizId", 0);
        showAnswers = getIntent().getBooleanExtra("ShowAnswers", false);
        AttemptId = getIntent().getStringExtra("AttemptId");
        UnivId = getIntent().getStringExtra("UnivId");
        UnivUserId = getIntent().getStringExtra("UnivUserId");
        ProductId = getIntent().getStringExtra("ProductId");
        InstanceId = getIntent().getStringExtra("InstanceId");
        ModuleId = getIntent().getStringExtra("ModuleId");
        QuizTime = getIntent().getStringExtra("QuizTime");

        Toolbar toolbar = findViewById(R.id.chapter_quiz_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(showAnswers ? "Answers" : "Quiz");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tvQuestion = findViewById(R.id.tv_chapter_quiz_question);
        tvMultiChoice = findViewById(R.id.tv_quiz_multi_choice_banner);
        RecyclerView recyclerView = findViewById(R.id.chapter_quiz_options_recycle_view);
        adapter = new QuizOptionsAdapter(this, optionsList, showAnswers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);

        // A parse failure is only logged; questions added before the failing one stay in the list,
        // so a partly parsed quiz still opens.
        try {
            parseQuestions(ChapterQuizOverviewActivity.ResponseQuiz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no question there is nothing to index; returning here also keeps the bottom
        // controller and the timer from starting.
        if (questionList.isEmpty()) {
            Toast.makeText(this, "Unable to load quiz details", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if (showAnswers) {
            tvMultiChoice.setText("Showing Answers");
            tvMultiChoice.setVisibility(View.VISIBLE);
        }
        // Must run before setUpQuestion, whose updateBottomController call uses the views
        // initBottomController looks up.
        initBottomController();
        setUpQuestion();
        startTimer();
    }

    private void parseQuestions(JSONObject quiz) throws Exception {
        displayAnswer = quiz.optBoolean("DisplayAnwers");
        // getJSONArray, getInt, getString and getBoolean throw when a key is absent, which stops
        // parsing at that question; IsCorrect uses optBoolean and falls back to false instead.
        JSONArray questions = quiz.getJSONArray("Questions");
        for (int i = 0; i < questions.length(); i++) {
            JSONObject object = questions.getJSONObject(i);
            Question question = new Question();
            question.setQuestionId(object.getInt("QuestionId"));
            // Html.fromHtml turns markup such as "<p>2 + 2</p>" into the text "2 + 2"; trim drops
            // the line breaks a paragraph tag leaves behind.
            question.setQuestion(Html.fromHtml(object.getString("QuestionText")).toString().trim());
            question.setMultiSelect(object.getBoolean("MultiSelect"));
            ArrayList<Option> options = new ArrayList<>();
            JSONArray optionArray = object.getJSONArray("Options");
            for (int j = 0; j < optionArray.length(); j++) {
                JSONObject op = optionArray.getJSONObject(j);
                Option option = new Option();
                option.setOptionId(op.getInt("OptionId"));
                option.setOption(Html.fromHtml(op.getString("OptionText")).toString().trim());
                option.setCorrect(op.optBoolean("IsCorrect"));
                options.add(option);
            }
            question.setOptionsList(options);
            questionList.add(question);
        }
    }

    private void setUpQuestion() {
        Question question = questionList.get(questionIndex);
        tvQuestion.setText(question.getQuestion());
        // Clearing and refilling keeps the adapter's list instance, and the same Option objects
        // are added back, so choices made earlier on this question reappear.
        optionsList.clear();
        optionsList.addAll(question.getOptionsList());
        adapter.setOptionsType(question.isMultiSelect());
        adapter.notifyDataSetChanged();
        if (!showAnswers)
            tvMultiChoice.setVisibility(question.isMultiSelect() ? View.VISIBLE : View.GONE);
        updateBottomController(questionIndex, questionList.size(), showAnswers ? "FINISH" : "SUBMIT");
    }

    private void startTimer() {
        // A null or unparsable QuizTime leaves minutes at 0, meaning no timer; Double.parseDouble
        // throws NullPointerException for null and NumberFormatException for bad text, and both
        // are caught.
        double minutes = 0;
        try {
            minutes = Double.parseDouble(QuizTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (showAnswers || minutes <= 0)
            return;
        // Example: QuizTime "1.5" gives 1.5 × 60000 = 90000 ms, ticking every second.
        timer = new CountDownTimer((long) (minutes * 60000), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division: with 89500 ms left, seconds is 89 and the subtitle reads "Time
                // left 01:29"; Locale.US keeps the digits ASCII whatever the device locale.
                long seconds = millisUntilFinished / 1000;
                getSupportActionBar().setSubtitle(String.format(Locale.US, "Time left %02d:%02d", seconds / 60, seconds % 60));
            }

            // Submits directly, with no answer check and no confirmation, so unanswered questions
            // go out with empty option lists.
            @Override
            public void onFinish() {
                Toast.makeText(ChapterQuizActivity.this, "Time is up. Your answers are submitted.", Toast.LENGTH_LONG).show();
                submitQuiz();
            }
        }.start();
    }

    @Override
    protected void onPreviousClicked() {
        if (questionIndex > 0) {
            questionIndex--;
            setUpQuestion();
        }
    }

    @Override
    protected void onNextClicked() {
        // In review mode next only moves forward and finishes on the last question; in a quiz it
        // first requires at least one chosen option, then on the last question asks for
        // confirmation instead of advancing.
        boolean last = questionIndex == questionList.size() - 1;
        if (showAnswers) {
            if (last) {
                finish();
                return;
            }
        } else if (getChosenOptions(questionList.get(questionIndex)).isEmpty()) {
            Toast.makeText(this, "Please select an answer", Toast.LENGTH_SHORT).show();
            return;
        } else if (last) {
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to submit your answers?")
                    .setPositiveButton("SUBMIT", (d, which) -> submitQuiz())
                    .setNegativeButton("No", (d, which) -> d.dismiss())
                    .create().show();
            return;
        }
        questionIndex++;
        setUpQuestion();
    }

    /**
     * Returns the chosen options in display order; an empty list marks the question as unanswered.
     */
    private ArrayList<Option> getChosenOptions(Question question) {
        ArrayList<Option> chosen = new ArrayList<>();
        for (Option option : question.getOptionsList()) {
            if (option.isChosenByUser())
                chosen.add(option);
        }
        return chosen;
    }

    /**
     * Posts every question with the options the user chose; the server scores the attempt.
     */
    private void submitQuiz() {
        // Cancelling first keeps a running countdown from reaching submitQuiz again through
        // onFinish; the timer is not restarted if this submission fails.
        if (timer != null)
            timer.cancel();
        QuizSubmit body = new QuizSubmit();
        body.UserId = String.valueOf(Model.USER_ID);
        body.UnivId = UnivId;
        body.UnivUserId = UnivUserId;
        body.ProductId = ProductId;
        body.InstanceId = InstanceId;
        body.ModuleId = ModuleId;
        body.AttemptId = AttemptId;
        body.QuizId = quizId;
        body.UserResponse = new ArrayList<>();
        for (Question question : questionList) {
            QuestionSumbit answer = new QuestionSumbit();
            answer.setQuestionId(question.getQuestionId());
            answer.setMultiSelect(question.isMultiSelect());
            answer.setOptionsList(getChosenOptions(question));
            body.UserResponse.add(answer);
        }
        dialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                "https://api2.eduportal.example/api/university/SubmitQuiz", new Gson().toJson(body),
                response -> {
                    dialog.dismiss();
                    // IsSuccess is read with optBoolean, so a response without it counts as a
                    // failure and the toast shows its Message, empty if that key is absent too.
                    if (response.optBoolean("IsSuccess")) {
                        Intent intent = new Intent(this, ChapterQuizResultActivity.class);
                        intent.putExtra("Pass", response.optBoolean("Pass"));
                        intent.putExtra("Score", response.optInt("Score"));
                        intent.putExtra("DisplayAnswer", displayAnswer);
                        intent.putExtra("QuizId", quizId);
                        intent.putExtra("UnivId", UnivId);
                        intent.putExtra("UnivUserId", UnivUserId);
                        intent.putExtra("ProductId", ProductId);
                        intent.putExtra("InstanceId", InstanceId);
                        intent.putExtra("AttemptId", AttemptId);
                        intent.putExtra("ModuleId", ModuleId);
                        startActivity(intent);
                        // Finishing after starting the result screen removes the quiz from the
                        // back stack, so back does not return to a submitted attempt.
                        finish();
                    } else {
                        Toast.makeText(this, response.optString("Message"), Toast.LENGTH_SHORT).show();
                    }
                }, error -> {
                    dialog.dismiss();
                    Toast.makeText(this, "Unable to submit the quiz. Please try again.", Toast.LENGTH_SHORT).show();
                });
        // 20-second timeout with 0 retries, so Volley does not resend the submission after a
        // timeout; the backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(this).addToRequestQueue(request);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Review mode closes at once; during a quiz only YES in the dialog finishes, and nothing
        // is submitted.
        if (showAnswers) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage("Do you want to exit from this quiz? Your answers will not be submitted.")
                .setPositiveButton("YES", (d, which) -> finish())
                .setNegativeButton("No", (d, which) -> d.dismiss())
                .create().show();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so onFinish cannot submit after the screen is gone.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }

    /**
     * Request body for SubmitQuiz; Gson uses the field names as keys.
     */
    private static class QuizSubmit {
        /**
         * With Gson's default settings, fields left null, such as an extra absent from the intent,
         * are omitted from the JSON rather than sent as null.
         */
        String UnivId, UnivUserId, ProductId, UserId, AttemptId, InstanceId, ModuleId;
        int QuizId;
        ArrayList<QuestionSumbit> UserResponse;
    }
}
