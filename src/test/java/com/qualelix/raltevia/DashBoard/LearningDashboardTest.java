/*
 * Reaches the learning dashboard the way a user does. The user logs in, taps Home's Analytics
 * shortcut and picks a course in the picker dialog, and the test reads the dashboard fragment
 * placed in the container. Each tile swaps another fragment into that same container, which open
 * returns after idling the main looper. There are two kinds of course. For the university course,
 * the account arrives with the log-in. The platform course exists only after My Courses has stored
 * it, so its helper opens My Courses first. Results are awaited with idleUntil because the
 * dashboard fetches from the in-memory backend asynchronously.
 */
package com.qualelix.raltevia.DashBoard;

import static com.qualelix.raltevia.Activities.LiveSessionsTest.next;
import static com.qualelix.raltevia.Activities.LiveSessionsTest.row;
import static com.qualelix.raltevia.Activities.LiveSessionsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.qualelix.raltevia.Activities.AnalyitcsActivity;
import com.qualelix.raltevia.Activities.EnrolledCoursesActivity;
import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.LoginActivity;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.analyitcs.ProgressBarActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/** The learning dashboard, from Home's Analytics shortcut: course picker, progress, chart, champions, performance, quizzes. */
@RunWith(RobolectricTestRunner.class)
public class LearningDashboardTest extends AppTest {

    @Test
    public void pickedUniversityCourseOpensItsDashboardWithOverallProgress() throws Exception {
        Fragment fragment = dashboard(meera(), "Bachelor of Arts");
        View dashboard = fragment.getView();
        assertEquals("SOU", text(dashboard, R.id.tv_db_course_name));
        assertEquals("Bachelor of Arts", text(dashboard, R.id.tv_db_uni_name));
        // 4 of 13 is 30.77%, and the expected 30% means the share is cut down to a whole number,
        // not rounded.
        idleUntil(() -> "30%".equals(text(dashboard, R.id.tv_percentage)));          // 4 of 13 contents read
        dashboard.findViewById(R.id.dash_Progress).performClick();
        ProgressBarActivity progress = next(fragment.getActivity(), ProgressBarActivity.class);
        // The progress screen's list must show the same percentage as the dashboard tile.
        assertEquals("30%", text(progress.findViewById(R.id.progress_list), R.id.tv_progress_percent));

        // Adds one more read for user 1003 in course 301, so a refresh has to raise the share to 5
        // of 13.
        backend.seed("live").getJSONObject("learning").getJSONArray("reads")
                .put(new JSONObject("{\"UserId\":1003,\"CourseId\":301,\"SubjectId\":7003,\"ContentId\":1}"));
        SwipeRefreshLayout swipe = dashboard.findViewById(R.id.swipeContainer);
        pullToRefresh(swipe);
        // 5 of 13 is 38.46%, shown as 38%.
        idleUntil(() -> "38%".equals(text(dashboard, R.id.tv_percentage)));          // 5 of 13
        // The pull-to-refresh spinner must stop once the refreshed data have arrived.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void ralteviaCourseProgressAndTheProgressScreen() throws Exception {
        Fragment dashboard = dashboard(asha(), "Spoken English");
        // 4 of 9 is 44.4%, shown as 44%.
        idleUntil(() -> "44%".equals(text(dashboard.getView(), R.id.tv_percentage)));    // 4 of 9 contents read
        dashboard.getView().findViewById(R.id.dash_Progress).performClick();
        ProgressBarActivity progress = next(dashboard.getActivity(), ProgressBarActivity.class);
        // The course id travels as a string extra, not an int.
        assertEquals("501", progress.getIntent().getStringExtra("courseId"));
        View row = ((ViewGroup) progress.findViewById(R.id.progress_list)).getChildAt(0);
        assertEquals("Spoken English", text(row, R.id.tv_progress_name));
        assertEquals("44%", text(row, R.id.tv_progress_percent));
    }

    @Test
    public void learningChartHasABarPerSubjectOfTheSyllabus() throws Exception {
        // The learning tile needs the syllabus cached under learning_data in the dashboard_data
        // preferences, so the test waits for that before opening the chart.
        Fragment chart = open(syllabusLoaded(dashboard(meera(), "Bachelor of Arts")), R.id.dash_learning);
        assertEquals(Fragment_Learning_Analytics.class, chart.getClass());
        // One bar per subject of the syllabus, in its order, with the percentages expected from
        // this user's reads.
        assertEquals(List.of(75f, 20f, 0f), values(chart.getView().findViewById(R.id.learning_chart)));
    }

    @Test
    public void ralteviaCourseChartsItsStoredProgress() throws Exception {
        Fragment dashboard = dashboard(asha(), "Spoken English");
        // Waiting for the percentage makes sure the fetched progress has been stored, which this
        // course's chart then reads.
        idleUntil(() -> "44%".equals(text(dashboard.getView(), R.id.tv_percentage)));    // the fetched progress, stored
        // For this course the tile is pb_syllabus, and it opens the platform variant of the chart
        // fragment.
        Fragment chart = open(dashboard, R.id.pb_syllabus);
        assertEquals(Fragment_Learning_AnalyticsForRaltevia.class, chart.getClass());
        assertEquals(List.of(44f), values(chart.getView().findViewById(R.id.learning_chart)));
    }

    @Test
    public void championsAreTheBestScorersOfEachSubject() throws Exception {
        Fragment champions = open(dashboard(meera(), "Bachelor of Arts"), R.id.dash_champions);
        RecyclerView list = champions.getView().findViewById(R.id.statistics_recycle_view);
        // Three champions are expected, one per subject.
        idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Meera Das", text(row(list, 0), R.id.tv_champ_name));
        assertEquals("9/10", text(row(list, 0), R.id.tv_champ_score));
        assertEquals("Kabir Sen", text(row(list, 1), R.id.tv_champ_name));
        assertEquals("Indian History", text(row(list, 1), R.id.tv_champ_subject));
        assertHttps("/app_analytics/champions.php");
    }

    @Test
    public void championsThatFailAfterTheScreenTurnedAreReportedOnTheNewScreen() throws Exception {
        Fragment dashboard = dashboard(meera(), "Bachelor of Arts");
        CountDownLatch turned = new CountDownLatch(1);
        // The route blocks until the latch opens and then gives no answer, so the request is still
        // open when the screen is recreated and fails only afterwards.
        backend.route("/app_analytics/champions.php", x -> {                 // down, answering late
            turned.await();
            return null;
        });
        // Recreating the activity while the first request waits is the screen turn; idling lets
        // the new fragment start its own request.
        open(dashboard, R.id.dash_champions).getActivity().recreate();            // turned before the answer
        shadowOf(Looper.getMainLooper()).idle();
        // Only now does the first request complete as a failure, after the old screen has gone.
        turned.countDown();
        String unable = RuntimeEnvironment.getApplication().getString(R.string.unable_to_fetch_champions_list);
        // Two requests, one from each screen, plus the failure toast show the error reached the
        // new screen.
        idleUntil(() -> backend.requests("/app_analytics/champions.php").size() == 2      // the new screen asked again
                && unable.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void performanceChartsTheMinutesReadPerMonth() throws Exception {
        Fragment performance = open(dashboard(meera(), "Bachelor of Arts"), R.id.dash_performance);
        Chart<?> chart = performance.getView().findViewById(R.id.cubic_chart);
        idleUntil(() -> chart.getData() != null);
        // One point per month of minutes read, starting with a month at zero.
        assertEquals(List.of(0f, 60f, 50f, 45f), values(chart));
    }

    @Test
    public void quizStatisticsShowTheBestAttemptOfEachQuiz() throws Exception {
        Fragment statistics = open(dashboard(meera(), "Bachelor of Arts"), R.id.dash_statistics);
        RecyclerView list = statistics.getView().findViewById(R.id.statistics_recycle_view);
        // Two rows are expected, one per quiz, each showing its best attempt.
        idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Poetry Quiz", text(row(list, 0), R.id.statistics_header));
        assertHttps("/api/university/GetQuizData");
        assertEquals("9/10", text(row(list, 0), R.id.statistics_ratio));
        assertEquals("English Literature", text(row(list, 0), R.id.statistics_text));
        assertEquals("12/20", text(row(list, 1), R.id.statistics_ratio));
    }

    /** Meera logs in; her university account comes with the log-in answer. */
    private HomeActivity meera() throws Exception {
        return logIn("9988776655", "meera@123");
    }

    /** Asha logs in and opens My Courses, which stores her platform course; then back to Home. */
    private HomeActivity asha() throws Exception {
        HomeActivity home = logIn("9876543210", "asha@123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home.findViewById(R.id.home_learning_shortcut).performClick();
        RecyclerView courses = next(home, EnrolledCoursesActivity.class).findViewById(R.id.course_recycleview);
        // Five courses must be listed before returning, so the platform course has been stored
        // locally before the dashboard is opened.
        idleUntil(() -> courses.getAdapter().getItemCount() == 5);
        return home;
    }

    private HomeActivity logIn(String mobile, String password) throws Exception {
        // Each test logs in once, so Firebase is started here without an existence check.
        startFirebase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.number)).setText(mobile);
        ((TextView) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
        // The login screen finishes only after the server accepts, and its next started intent is
        // then Home.
        idleUntil(login::isFinishing);
        return next(login, HomeActivity.class);
    }

    /** Home's Analytics shortcut, then the course picked in the picker. */
    private Fragment dashboard(HomeActivity home, String course) {
        home.findViewById(R.id.home_Analytics_shortcut).performClick();
        AnalyitcsActivity analytics = next(home, AnalyitcsActivity.class);
        ListView courses = ShadowDialog.getLatestDialog().findViewById(R.id.lv_help_home);
        // Clicks the view built for the entry whose course name matches, as a tap on it would.
        // With no match nothing is picked, and the fragment class check below fails.
        for (int i = 0; i < courses.getAdapter().getCount(); i++) {
            if (course.equals(((UniversityDetails) courses.getAdapter().getItem(i)).getUniversityCourseName())) {
                courses.getAdapter().getView(i, null, courses).performClick();
            }
        }
        // The pick changes the container's fragment through a queued transaction, so the looper is
        // idled before looking it up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dashboard = analytics.getFragmentManager().findFragmentById(R.id.container);
        assertEquals(Fragment_Learning_DashBoard.class, dashboard.getClass());
        return dashboard;
    }

    private Fragment syllabusLoaded(Fragment dashboard) throws Exception {
        idleUntil(() -> dashboard.getActivity().getSharedPreferences("dashboard_data", Context.MODE_PRIVATE)
                .contains("learning_data"));
        return dashboard;
    }

    /**
     * Clicks a dashboard tile, idles so its fragment transaction runs, and returns whatever
     * fragment then fills the container.
     */
    private Fragment open(Fragment dashboard, int tile) {
        dashboard.getView().findViewById(tile).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard.getActivity().getFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Collects the y value of each entry of the chart's first data set, in order; the chart must
     * already have data.
     */
    private static List<Float> values(Chart<?> chart) {
        List<Float> y = new ArrayList<>();
        for (Object e : ((DataSet<?>) ((ChartData<?>) chart.getData()).getDataSetByIndex(0)).getValues()) {
            y.add(((com.github.mikephil.charting.data.Entry) e).getY());
        }
        return y;
    }
}
