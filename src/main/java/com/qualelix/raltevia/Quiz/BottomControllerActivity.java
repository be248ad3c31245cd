package com.qualelix.raltevia.Quiz;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;

/**
 * Base of the quiz screens. A screen whose layout has the bottom controller
 * (chapter_quiz_controller_layout with previous, count and next) calls initBottomController once
 * and updateBottomController for each question; the arrows call onPreviousClicked and
 * onNextClicked.
 */
public class BottomControllerActivity extends AppCompatActivity {
    protected CustomTextView tvPrevious, tvNext, tvCount;

    protected void initBottomController() {
        tvPrevious = findViewById(R.id.tv_quiz_prev_question);
        tvNext = findViewById(R.id.tv_quiz_next_question);
        tvCount = findViewById(R.id.tv_quiz_question_count);
        tvPrevious.setOnClickListener(v -> onPreviousClicked());
        tvNext.setOnClickListener(v -> onNextClicked());
        findViewById(R.id.chapter_quiz_controller_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Previous stays in place but hidden on the first question; on the last one next reads
     * lastLabel. The count is 1-based: index 0 of 5 shows "1 / 5".
     */
    protected void updateBottomController(int index, int total, String lastLabel) {
        tvPrevious.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
        tvNext.setText(index == total - 1 ? lastLabel : "NEXT");
        tvCount.setText((index + 1) + " / " + total);
    }

    protected void onPreviousClicked() {
    }

    protected void onNextClicked() {
    }
}
