/*
 * Opens My Courses through the CourseScreens helpers and checks the rows, the SQLite copy of the
 * enrolments, the swipe refresh and the empty-state card. logIn gives the session, and myCourses
 * opens the screen with 5 for the user who has courses and 0 for the one who has none. Rows are
 * found by title with row and checked with shows, and asynchronous loads are awaited with
 * idleUntil. The refresh test edits the backend seed before swiping, so the changed percentage can
 * only come from a second fetch.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import standin.Backend;

/** My Courses: the list from GetUserMerchandiseCourse through the DB, the swipe, and the empty case. */
@RunWith(RobolectricTestRunner.class)
public class EnrolledCoursesActivityTest extends CourseScreens {

    @Test
    public void listsTheEnrolledCoursesSavedInTheDb() throws Exception {
        EnrolledCoursesActivity screen = myCourses(logIn("9876543210", "asha@123"), 5);
        RecyclerView rows = screen.findViewById(R.id.course_recycleview);
        assertTrue(shows(row(rows, "Spoken English"), "40%"));
        assertTrue(shows(row(rows, "Office Skills SD Card"), "Offline content not found"));   // from merCourseList
        // A new SQLiteHandler on the same context reads the database the screen wrote, so this
        // checks what was stored rather than what the adapter holds.
        ArrayList<EnrolledCourse> saved = new SQLiteHandler(screen).getEnrolledCourses();
        assertEquals(5, saved.size());
        for (EnrolledCourse c : saved) {
            if (c.getCourseId() == 501) assertEquals(150, c.getDuration());         // Duration - ElapsedDays
            if (c.getCourseId() == 601) assertEquals("M", c.getType());
        }
        // The no-courses card stays hidden once courses have been listed.
        assertEquals(View.GONE, screen.findViewById(R.id.card_no_courses).getVisibility());
    }

    @Test
    public void swipeRefreshesTheCoursesAndUploadsAnalytics() throws Exception {
        EnrolledCoursesActivity screen = myCourses(logIn("9876543210", "asha@123"), 5);
        // The seed's first enrolment is edited in place, so the next GetUserMerchandiseCourse
        // response carries 75.
        JSONObject enrolment = (JSONObject) backend.seed("courses").getJSONArray("enrolments").get(0);
        enrolment.put("Progress", 75);                                            // progress made elsewhere
        pullToRefresh(screen.findViewById(R.id.swipe_live_schedule));
        RecyclerView rows = screen.findViewById(R.id.course_recycleview);
        idleUntil(() -> shows(row(rows, "Spoken English"), "75%"));
        // Two requests: one when the screen opened and one from the swipe.
        assertEquals(2, backend.requests("/api/university/GetUserMerchandiseCourse").size());
        Backend.Exchange[] sync = new Backend.Exchange[1];                      // Home syncs to another host
        // The lambda can only capture effectively final locals, so it stores the match in a
        // one-element array; while no exchange to that host exists it yields null and idleUntil
        // keeps waiting.
        idleUntil(() -> (sync[0] = backend.requests("/api/university/LmsSync").stream()
                .filter(x -> x.host.equals("api.coursehub.example")).findFirst().orElse(null)) != null);
        assertEquals(1001, sync[0].json().getLong("userid"));
        // The spinner must have stopped once the refreshed list arrived.
        assertFalse(((SwipeRefreshLayout) screen.findViewById(R.id.swipe_live_schedule)).isRefreshing());
    }

    @Test
    public void userWithoutCoursesSeesTheNoCoursesCard() throws Exception {
        EnrolledCoursesActivity screen = myCourses(logIn("9123456780", null), 0);
        // The card appears only after the empty response arrives, hence the wait rather than a
        // direct check.
        idleUntil(() -> screen.findViewById(R.id.card_no_courses).getVisibility() == View.VISIBLE);
    }
}
