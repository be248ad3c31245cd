/*
 * Shows the pass or fail outcome and the score of a finished quiz attempt, all taken from intent
 * extras. It offers to reopen the attempt with answers or to leave. initialize reads every extra
 * first, and the two button handlers then reuse the stored ids.
 */
package com.qualelix.raltevia.Quiz;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Quiz.Model.ContentNew;

public class ChapterQuizResultActivity extends AppCompatActivity {

    private boolean result;
    private ContentNew content;
    private int quizId;
    SQLiteHandler dbHandler;
    String QuizAttemptId = "";
    String UnivId = "";
    String UnivUserId = "";
    String ProductId = "";
    String InstanceId = "";
    String ModuleId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_quiz_result);
        initialize();
    }

    private void initialize() {
        // Missing extras default to false for booleans and 0 for ints, and give null for the
        // string ids.
        result = getIntent().getBooleanExtra("Pass", false);
        boolean showAnswers = getIntent().getBooleanExtra("DisplayAnswer", false);
        quizId = getIntent().getIntExtra("QuizId", 0);
        int score = getIntent().getIntExtra("Score", 0);
        UnivId= getIntent().getStringExtra("UnivId");
        UnivUserId= getIntent().getStringExtra("UnivUserId");
        ProductId= getIntent().getStringExtra("ProductId");
        InstanceId= getIntent().getStringExtra("InstanceId");
        QuizAttemptId= getIntent().getStringExtra("AttemptId");
        ModuleId= getIntent().getStringExtra("ModuleId");

        dbHandler = new SQLiteHandler(this);

        ImageView image = findViewById(R.id.iv_quiz_result_image);
        CustomTextView tvResult = findViewById(R.id.tv_quiz_result);
        final CustomButton btnAnswers = findViewById(R.id.bt_quiz_result_answers);
        final CustomButton btnExit = findViewById(R.id.bt_quiz_result_exit);


        // Pass and fail pick different drawables and labels. The exit button's text depends on
        // whether content is set.
        if(result) {
            image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.winner));
            tvResult.setText("Pass");
            if (content == null)
                btnExit.setText("Exit");
            else btnExit.setText("Next");
        } else {
            image.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.fail));
            tvResult.setText("Fail");
        }

        // Answers stay hidden unless DisplayAnswer was true.
        if (!showAnswers) {
            btnAnswers.setVisibility(View.GONE);

        }

        // Reopens the quiz screen for this attempt with QuizTime "0". finish() keeps this result
        // screen off the back stack.
        btnAnswers.setOnClickListener((v) -> {
            Intent intent = new Intent(this, ChapterQuizActivity.class);
            intent.putExtra("QuizId", quizId);
            intent.putExtra("ShowAnswers", showAnswers);
            intent.putExtra("AttemptId", QuizAttemptId);
            intent.putExtra("ProductId", ProductId);
            intent.putExtra("InstanceId", InstanceId);
            intent.putExtra("ModuleId", ModuleId);
            intent.putExtra("UnivUserId", UnivUserId);
            intent.putExtra("UnivId", UnivId);
            intent.putExtra("QuizTime", "0");
            startActivity(intent);
            finish();
        });

        CustomTextView tvScore = findViewById(R.id.tv_quiz_result_score);
        // Concatenation passes a String, so the score is not read as a resource id.
        tvScore.setText("" + score);

        // Opens the next content item only after a pass with content present, then always closes
        // this screen.
        btnExit.setOnClickListener((v) -> {
            if(content != null && result)
                new ContentHandler(this).onContentClicked(content);
            finish();
        });


    }
}
