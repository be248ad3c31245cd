/*
 * Shows a finished quiz attempt for review, one question at a time. onCreate reads the attempt's
 * ids from the launching intent. initialize binds the views and the options list, then
 * getQuizDetails fetches the attempt with Volley. parseQuizData turns the JSON into Question
 * objects and calls setUpQuestion to render the current index. NEXT and PREVIOUS move
 * questionIndex and render again through setUpQuestion, which also updates the controls via
 * setUpBottomController. Back and the toolbar up arrow both ask for confirmation before finishing.
 */
package com.qualelix.raltevia.Quiz;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Quiz.Adapter.QuizOptionsAdapter;
import com.qualelix.raltevia.Quiz.Model.ContentNew;
import com.qualelix.raltevia.Quiz.Model.Option;
import com.qualelix.raltevia.Quiz.Model.Question;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterQuizReviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Ids copied from the launching intent in onCreate; of these, only InstanceId, ProductId and
     * QuizAttemptId are sent with the review request.
     */
    String QuizAttemptId = "",UnivId = "",UnivUserId = "", ProductId = "",InstanceId = "",ModuleId = "";

    //UI References
    private CustomTextView tvQuestion, tvPrevious, tvNext, tvCount, tvMultiChoice;
    private ProgressBar loader;

    private QuizOptionsAdapter adapter;

    //Toasts
    private Toast toast;

    //Database
    private SQLiteHandler dbHandler;

    //Data
    private int quizId = 0, passingScore = 0, questionIndex = 0;

    private ContentNew content;

    /**
     * Parsed questions in server order; each parseQuizData replaces the whole list, and
     * questionIndex indexes into it.
     */
    private ArrayList<Question> questionList;
    /**
     * The adapter shows this exact instance, so setUpQuestion clears and refills it rather than
     * assigning a new list, which would leave the adapter showing the old one.
     */
    private ArrayList<Option> optionsList;

    //Flags
    private boolean displayAnswer, showAnswers, randomizeOptions, randomizeQuestions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_quiz);

        UnivId = getIntent().getStringExtra("UnivId");
        UnivUserId = getIntent().getStringExtra("UnivUserId");
        ProductId = getIntent().getStringExtra("ProductId");
        InstanceId = getIntent().getStringExtra("InstanceId");
        // AttemptId arrives as an int extra, so a missing one becomes the string "0"; the other
        // extras are strings and come back null when absent.
        QuizAttemptId = String.valueOf(getIntent().getIntExtra("AttemptId", 0));
        ModuleId = getIntent().getStringExtra("ModuleId");
        quizId = getIntent().getIntExtra("QuizId", 0);

        initialize();
    }

    private void initialize() {
        dbHandler = new SQLiteHandler(this);

        Toolbar toolbar = findViewById(R.id.chapter_quiz_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Review Quiz");

        tvQuestion = findViewById(R.id.tv_chapter_quiz_question);
        tvPrevious = findViewById(R.id.tv_quiz_prev_question);
        tvNext = findViewById(R.id.tv_quiz_next_question);
        tvCount = findViewById(R.id.tv_quiz_question_count);
        tvMultiChoice = findViewById(R.id.tv_quiz_multi_choice_banner);

        // Runs before any data arrives; while showAnswers holds, setUpQuestion never touches the
        // banner, so this text and visibility last for the whole session.
        if (showAnswers) {
            tvMultiChoice.setText("Showing Answers");
            tvMultiChoice.setVisibility(View.VISIBLE);
        }

        loader = findViewById(R.id.quiz_loader);

        questionList = new ArrayList<>();

        optionsList = new ArrayList<>();

        tvNext.setOnClickListener(this);
        tvPrevious.setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.chapter_quiz_options_recycle_view);
        adapter = new QuizOptionsAdapter(ChapterQuizReviewActivity.this, optionsList, true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Called last, so the views and adapter it fills on success already exist.
        getQuizDetails();
    }

    private void showLoader(boolean display) {
        if (display) loader.setVisibility(View.VISIBLE);
        else loader.setVisibility(View.GONE);
    }

    /**
     * Routes the toolbar up arrow through the same confirmation as the back key; returning true
     * marks the navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back never closes the screen directly; only the dialog's YES button calls finish.
        showExitDialog();
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning");
        builder.setMessage("Do you want to exit from this quiz?");
        builder.setPositiveButton("YES", (dialog, which) -> {
            dialog.dismiss();
            finish();
        });
        builder.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void getQuizDetails() {
        showLoader(true);
        // The query is built by concatenation, so a null extra appears in it as the text null.
        String URL = "https://api2.quizhub.example/api/university/ReviewQuiz?" +
                "&UserId=" + Model.USER_ID +
                "&UnivId=" + 0 +
                "&UnivUserId=" + 0 +
                "&InstanceId=" + InstanceId +
                "&ProductId=" + ProductId +
                "&AttemptId=" + QuizAttemptId;

        Log.e("URL", URL);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, URL, response -> {
            try {
                parseQuizData(response);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, R.string.quizmessage, Toast.LENGTH_SHORT).show();
            }
            // Parse errors are caught inside parseQuizData itself, so control reaches here and the
            // loader is hidden on success and on failure alike.
            showLoader(false);
        }, error -> {
            showToast("Unable to load quiz details");
            showLoader(false);
        });

        // A 20-second timeout with zero retries means a slow or failed call goes to the error
        // listener after a single attempt; the backoff multiplier has no effect without retries.
        request.setRetryPolicy(new DefaultRetryPolicy(
                20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(ChapterQuizReviewActivity.this).addToRequestQueue(request);
    }

    private void parseQuizData(JSONObject response) {
        try {

            // Everything sits under the "qu" object; a missing key or a wrong type at any level
            // throws a JSONException, which the catch at the end only prints.
            JSONObject quizObj = response.getJSONObject("qu");

            passingScore = quizObj.getInt("PassingScore");
            displayAnswer = true;


            JSONArray questionArray = quizObj.getJSONArray("Questions");
            // questionList is replaced before the loop, so a failure partway leaves it holding
            // only the questions parsed up to that point.
            questionList = new ArrayList<>();
            for (int i = 0; i < questionArray.length(); i++) {
                JSONObject questionObj = questionArray.getJSONObject(i);

                Question question = new Question();
                question.setQuestionId(questionObj.getInt("QuestionId"));
                question.setQuestion(stripHtml(questionObj.getString("QuestionText")));
                question.setMultiSelect(questionObj.getBoolean("MultiSelect"));

                // This local list shadows the optionsList field, so each question owns a separate
                // list that setUpQuestion later copies into the adapter's list.
                ArrayList<Option> optionsList = new ArrayList<>();
                // optJSONArray returns null when "Options" is missing, so length() throws; parsing
                // then stops in the catch, and neither the controller layout nor the first
                // question is shown.
                JSONArray optionsArray = questionObj.optJSONArray("Options");
                for (int j = 0; j < optionsArray.length(); j++) {
                    JSONObject optionObj = optionsArray.optJSONObject(j);

                    Option option = new Option();
                    option.setOptionId(optionObj.getInt("OptionId"));
                    option.setOption(stripHtml(optionObj.getString("OptionText")));
                    option.setCorrect(optionObj.getBoolean("IsCorrect"));
                    option.setChosenByUser(optionObj.getBoolean("ChosenByUser"));

                    optionsList.add(option);
                }
                question.setOptionsList(optionsList);

                questionList.add(question);
            }


            // The navigation controls appear only after every question has parsed without error.
            findViewById(R.id.chapter_quiz_controller_layout).setVisibility(View.VISIBLE);

            setUpQuestion();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Html.fromHtml renders the markup and toString drops the styling spans, leaving plain text;
     * for example "<b>2 + 2</b>" becomes "2 + 2". API 24 and up use the overload that takes a mode
     * flag.
     */
    private String stripHtml(String html) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
        } else {
            return Html.fromHtml(html).toString();
        }
    }

    private void showToast(String message) {
        // Cancels the previous toast, so a repeated message replaces it instead of waiting in line
        // behind it.
        if (toast != null) toast.cancel();
        toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.show();
    }

    private void setUpQuestion() {
        // The controls are updated first, from questionIndex alone, so they change even when the
        // lookup below fails.
        setUpBottomController();

        try {
            // An empty questionList or an out-of-range index throws IndexOutOfBoundsException
            // here; it is caught below and the previous question's text and options stay on
            // screen.
            Question question = questionList.get(questionIndex);

            //Set question to text box
            tvQuestion.setText(question.getQuestion());

            //Set options as per question
            optionsList.clear();
            optionsList.addAll(question.getOptionsList());
            adapter.notifyDataSetChanged();
            adapter.setOptionsType(question.isMultiSelect());

            if (!showAnswers) {
                try {
                    if (question.isMultiSelect()) {
                        tvMultiChoice.setVisibility(View.VISIBLE);
                    } else {
                        tvMultiChoice.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A one-based counter: questionIndex 2 of 10 questions shows "3 / 10".
            tvCount.setText((questionIndex + 1) + " / " + questionList.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUpBottomController() {
        // On the first question PREVIOUS is INVISIBLE rather than GONE, so it keeps its space in
        // the layout, while NEXT is GONE on the last question. With an empty list, size minus one
        // is -1, so NEXT stays visible at index 0.
        if (questionIndex == 0)
            tvPrevious.setVisibility(View.INVISIBLE);
        else
            tvPrevious.setVisibility(View.VISIBLE);

        if (questionIndex == questionList.size() - 1) {
            tvNext.setVisibility(View.GONE);
        } else {
            tvNext.setVisibility(View.VISIBLE);
            tvNext.setText("NEXT");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; both buttons move questionIndex and then render the screen
        // again through setUpQuestion.
        switch (v.getId()) {
            case R.id.tv_quiz_prev_question:
                // At index 0 this button opens the exit prompt instead of moving questionIndex
                // below zero.
                if (questionIndex == 0) {
                    showExitDialog();
                } else {
                    questionIndex--;
                    setUpQuestion();
                }
                break;

            case R.id.tv_quiz_next_question:
                // In answer-showing mode, NEXT on the last question closes the screen; otherwise
                // questionIndex advances only when checkIfSelectedAnyAnswer allows it.
                if (showAnswers) {
                    if (questionIndex == questionList.size() - 1) {
                        finish();
                    } else {
                        questionIndex++;
                        setUpQuestion();
                    }
                } else {
                    boolean toMove = checkIfSelectedAnyAnswer();
                    if (toMove) {
                        questionIndex++;
                        setUpQuestion();
                    }
                }

                break;
        }
    }

    private boolean checkIfSelectedAnyAnswer() {

        boolean selectionDone = true;

        return selectionDone;
    }
}
