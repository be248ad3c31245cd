/*
 * Exercises the in-app quiz starting from the course content list. Setup writes one active
 * university course, one module and three quiz contents to SQLite. Each test taps a content row,
 * builds whatever activity the captured intent names, and chains overview, quiz, result and review
 * screens the same way. Two contents have no URL and open ChapterQuizOverviewActivity; the one
 * with a URL opens MyWebViewQuiz. Screens fill from asynchronous backend answers, so every step
 * idles until the expected text appears.
 */
package com.qualelix.raltevia.Quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.CourseContentActivity;
import com.qualelix.raltevia.Activities.MyWebViewQuiz;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The native quiz from a university course's content list (Meera, 9988776655, course 301): quizzes 7101 (3 questions,
 * 2 right to pass) and 7102 (1 question, 1 attempt allowed and used) of stubs/backend/data/quiz.json.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizTest extends AppTest {

    /**
     * This is the prefix of the quiz endpoints; the backend records requests by full path, and the
     * tests count them with it.
     */
    private static final String BASE = "/api/university/";
    /**
     * The application context serves both for the SQLite handler and as the package context of the
     * intents the tests build.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** What GetUserMerchandiseCourse, GetSection and GetModuleDetails leave in the DB for this course. */
    @Before
    public void courseContentSaved() {
        loggedIn("9988776655");
        Model.USER_ID = 1003;                                   // as HomeActivity.setUpDetails sets it
        // These rows are what the content list shows for ModuleId 9901: course 301 of type "U",
        // its module 9901, and three contents keyed to that module.
        SQLiteHandler db = new SQLiteHandler(app);
        EnrolledCourse course = new EnrolledCourse();
        course.setCourseId(301);
        course.setType("U");
        course.setName("Bachelor of Arts");
        course.setIsActivate(1);
        course.setUniversityId(12);
        course.setUniversityUserId(5001);
        db.addEnrolledCourse(course);
        CourseModule module = new CourseModule();
        module.setModuleId(9901);
        module.setCourseId(301);
        module.setName("Unit 1");
        db.addCourseModule(module);
        // 7101 and 7102 have a null URL and 7103 has one; the first test shows that this
        // difference alone decides between the web quiz and the in-app overview.
        content(db, 7101, "Colours and numbers", null);
        content(db, 7102, "Boiling point", null);
        content(db, 7103, "LMS quiz", "https://lms.example/mod/quiz/view.php?id=7103");
    }

    /**
     * Adds one visible row of file type "quiz" under module 9901. fileId is the content's key, for
     * example 7102 for "Boiling point".
     */
    private static void content(SQLiteHandler db, int fileId, String name, String url) {
        CourseContent c = new CourseContent();
        c.setModuleId(9901);
        c.setFileId(fileId);
        c.setName(name);
        c.setFileType("quiz");
        c.setUrl(url);
        c.setVisible(1);
        db.addModuleContent(c);
    }

    @Test
    public void quizOfTheContentListShowsItsOverviewAndTheAttemptsSoFar() throws Exception {
        // The content with a URL opens MyWebViewQuiz, not the in-app overview.
        assertEquals(MyWebViewQuiz.class.getName(), tapContent("LMS quiz").getComponent().getClassName());

        // Waits until the description reports 1 question, which means the backend's answer for
        // 7102 has arrived.
        ChapterQuizOverviewActivity overview = overview("Boiling point", 1);
        assertEquals("This quiz has 1 questions. You need to answer 1 questions correctly to pass.",
                text(overview, R.id.tv_quiz_overview_desc));
        assertEquals("You are allowed maximum of 1 attempts", text(overview, R.id.tv_quiz_overview_max_attempts));
        // Asking the adapter for row 0 directly, with no convertView or parent, builds the first
        // history row without laying out the ListView.
        View row = ((ListView) overview.findViewById(R.id.attempted_quiz_history_list)).getAdapter().getView(0, null, null);
        assertEquals("14 Mar 24 10:05 AM", ((TextView) row.findViewById(R.id.tv_quiz_start_time)).getText().toString());
        assertEquals("0", ((TextView) row.findViewById(R.id.tv_quiz_score)).getText().toString());

        // Quiz 7102 allows one attempt and that attempt is used, so the warning is visible before
        // anything is tapped.
        assertEquals(View.VISIBLE, overview.findViewById(R.id.tv_quiz_warning).getVisibility());
        // The attempt button only shows a toast. No StartQuiz request is sent, which the zero
        // count below confirms.
        overview.findViewById(R.id.bt_quiz_overview_attempt).performClick();
        assertEquals("You have exceeded the maximum number of attempts.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.requests(BASE + "StartQuiz").size());
    }

    @Test
    public void rightAnswersPassWithTheScoreTheStandInComputed() throws Exception {
        // Answers are given per question: Red for the first, options 2 and 7 together for the
        // second, New Delhi for the third.
        ChapterQuizResultActivity result = take("Red", "2|7", "New Delhi");
        // The StartQuiz body carries QuizId 71, which is not the content's file id 7101.
        JSONObject started = new JSONObject(backend.requests(BASE + "StartQuiz").get(0).body);
        assertEquals(71, started.getInt("QuizId"));
        assertEquals("Pass", text(result, R.id.tv_quiz_result));
        // All three answers are right, so the score is 3, above the 2 needed to pass.
        assertEquals("3", text(result, R.id.tv_quiz_result_score));

        // The answers button starts ChapterQuizActivity with ShowAnswers true and finishes the
        // result screen.
        result.findViewById(R.id.bt_quiz_result_answers).performClick();
        Intent answers = shadowOf(result).getNextStartedActivity();
        assertEquals(ChapterQuizActivity.class.getName(), answers.getComponent().getClassName());
        assertTrue(answers.getBooleanExtra("ShowAnswers", false));
        assertTrue(result.isFinishing());
    }

    @Test
    public void aWrongAndAHalfRightAnswerFail() throws Exception {
        // Green is wrong and "2" picks only one of the two correct options. Only New Delhi scores,
        // so the score is 1, under the 2 needed.
        ChapterQuizResultActivity result = take("Green", "2", "New Delhi");
        assertEquals("Fail", text(result, R.id.tv_quiz_result));
        assertEquals("1", text(result, R.id.tv_quiz_result_score));
        // On a fail, the exit button reads "Exit" and closes the result screen.
        assertEquals("Exit", text(result, R.id.bt_quiz_result_exit));
        result.findViewById(R.id.bt_quiz_result_exit).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void reviewShowsTheRightAnswerAsRightNotTheUsersChoice() throws Exception {
        ChapterQuizOverviewActivity overview = overview("Boiling point", 1);
        ListView history = overview.findViewById(R.id.attempted_quiz_history_list);
        // Tapping history row 0 starts the review screen for that attempt.
        history.performItemClick(null, 0, 0);
        Intent intent = shadowOf(overview).getNextStartedActivity();
        ChapterQuizReviewActivity review = Robolectric.buildActivity(ChapterQuizReviewActivity.class, intent).setup().get();
        // The review question loads asynchronously, so the test waits for its text before reading
        // the option backgrounds.
        idleUntil(() -> text(review, R.id.tv_chapter_quiz_question).startsWith("Water boils"));

        // The correct option gets the selected drawable even though the user chose another option.
        assertEquals(R.drawable.quizzo_selected_drawable, optionBackground(review, "100 °C"));
        assertEquals(R.drawable.black_border_button, optionBackground(review, "90 °C"));   // the user's pick
    }

    /**
     * Lists module 9901 and clicks content_layout inside the row titled name. It returns the
     * intent the list started without starting it.
     */
    private Intent tapContent(String name) {
        Intent intent = new Intent(app, CourseContentActivity.class).putExtra("ModuleId", 9901);
        CourseContentActivity list = Robolectric.buildActivity(CourseContentActivity.class, intent).setup().get();
        row(list.findViewById(R.id.content_recycleview), R.id.content_title, name).findViewById(R.id.content_layout)
                .performClick();
        return shadowOf(list).getNextStartedActivity();
    }

    /**
     * The questions count is used only to know when the backend's answer has filled the
     * description.
     */
    private ChapterQuizOverviewActivity overview(String name, int questions) throws Exception {
        Intent intent = tapContent(name);
        assertEquals(ChapterQuizOverviewActivity.class.getName(), intent.getComponent().getClassName());
        ChapterQuizOverviewActivity overview = Robolectric.buildActivity(ChapterQuizOverviewActivity.class, intent)
                .setup().get();
        idleUntil(() -> text(overview, R.id.tv_quiz_overview_desc).startsWith("This quiz has " + questions));
        return overview;
    }

    /** Takes quiz 7101 choosing the options of these texts ("a|b" for two) question by question; the result shown. */
    private ChapterQuizResultActivity take(String... answers) throws Exception {
        // Quiz 7101 has 3 questions, so take expects three entries in answers.
        ChapterQuizOverviewActivity overview = overview("Colours and numbers", 3);
        overview.findViewById(R.id.bt_quiz_overview_attempt).performClick();
        // The attempt starts the quiz only after the StartQuiz answer arrives, so the test waits
        // until an activity is queued.
        idleUntil(() -> shadowOf(overview).peekNextStartedActivity() != null);
        ChapterQuizActivity quiz = Robolectric.buildActivity(ChapterQuizActivity.class,
                shadowOf(overview).getNextStartedActivity()).setup().get();
        for (String answer : answers) {
            // The pipe is escaped because split takes a regex: "2|7" splits into 2 and 7, and both
            // are tapped before Next.
            for (String option : answer.split("\\|")) {
                row(quiz.findViewById(R.id.chapter_quiz_options_recycle_view), R.id.tv_quiz_option, option).performClick();
            }
            quiz.findViewById(R.id.tv_quiz_next_question).performClick();
        }
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Submitting finishes the quiz screen and starts the result screen, so the test waits for
        // finishing before reading the started intent.
        idleUntil(quiz::isFinishing);
        return Robolectric.buildActivity(ChapterQuizResultActivity.class, shadowOf(quiz).getNextStartedActivity())
                .setup().get();
    }

    /** The shown row of a list whose view textId reads text. */
    private static View row(RecyclerView list, int textId, String text) {
        // Pending main-looper work runs first, so adapter updates that were posted are applied
        // before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // Measuring and laying out at an exact 1080×1920 creates the child views; without this,
        // getChildCount can be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Only rows that are laid out as children are searched. A row that is off-screen or absent
        // ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            // For option lists the TextView itself is returned, because it is the view that is
            // clicked and whose background is checked; for other lists the whole row is returned.
            if (text.equals(view.getText().toString())) return textId == R.id.tv_quiz_option ? view : list.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    private static int optionBackground(ChapterQuizReviewActivity review, String option) {
        View view = row(review.findViewById(R.id.chapter_quiz_options_recycle_view), R.id.tv_quiz_option, option);
        // getCreatedFromResId gives the drawable's resource id, which can be compared with
        // R.drawable constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A missing id fails as an assertion rather than as a NullPointerException on getText.
        assertNotNull(view);
        return view.getText().toString();
    }
}
