/*
 * Checks that an enrolled course written through SQLiteHandler reads back through both
 * SQLiteHandler and SQLiteController, and that read-table and analytics rows keep what the callers
 * passed in. The user's number is put into the user_data preferences and into Model.MOBILE_NUMBER
 * before either handler is built. The single test then runs its steps in order, and each later
 * read relies on the rows the earlier steps left, so reordering them changes the expected indexes.
 */
package com.qualelix.raltevia.DataBase;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.qualelix.raltevia.Model.ContentViewed;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHandlerTest {

    @Test
    public void enrolledCourseAndReadRowComeBackAsTheCallersReadThem() {
        Context context = RuntimeEnvironment.getApplication();
        // User id 1001 stored here is the same id the analytics insert near the end passes as a
        // string.
        context.getSharedPreferences("user_data", Context.MODE_PRIVATE).edit()
                .putString("number", "9876543210").putLong("userid", 1001).apply();
        Model.MOBILE_NUMBER = "9876543210";                     // as HomeActivity.setUpDetails sets it
        EnrolledCourse course = new EnrolledCourse();
        course.setCourseId(77);
        course.setType("C");
        course.setName("Business English");
        course.setDuration(120);
        course.setIsActivate(1);
        course.setLmsCourseId(501);
        SQLiteHandler handler = new SQLiteHandler(context);
        handler.addEnrolledCourse(course);

        ArrayList<EnrolledCourse> courses = handler.getEnrolledCourses();
        assertEquals(1, courses.size());
        assertEquals("Business English", courses.get(0).getName());
        assertEquals(501, courses.get(0).getLmsCourseId());
        SQLiteController controller = new SQLiteController(context);
        // The controller looks the course up by its id as a string, 77, and its "title" field
        // returns the name set on the EnrolledCourse.
        assertEquals("Business English", controller.getFieldFromEnrolled("77", "title"));

        controller.addToReadTable("77", "3", "9001", "9876543210", "Intro video", "", 42, 0f, 5, 0, "");
        ArrayList<ContentViewed> read = controller.getReadAnalytics(context);
        assertEquals(1, read.size());
        assertEquals(9001, read.get(0).getFile_id());
        assertEquals(77, read.get(0).getProduct_id());
        assertEquals(42, read.get(0).getVideo_time());
        assertEquals(2, read.get(0).getType());      // a "C" course counts as a Raltevia course

        // File 9002 is added twice with a score of 8 and then 0; the row read back at index 1,
        // after the video at index 0, still reports 8, so a later scoreless view does not lower
        // the kept maximum.
        controller.addToReadTable("77", "3", "9002", "9876543210", "Unit quiz", "", 0, 8f, 3, 0, "8/10");
        controller.addToReadTable("77", "3", "9002", "9876543210", "Unit quiz", "", 0, 0f, 3, 0, "");   // seen again, no score
        assertEquals(8f, controller.getReadAnalytics(context).get(1).getMax_score(), 0f);

        // Analytics are written through the controller and read through the handler, and the
        // apostrophe in the course name has to come back unchanged.
        controller.insertIntoAnalytics("1001", "USER LEARNING", 32, 0, "Beginner's English", 77);
        assertEquals("Beginner's English", handler.getAnalytics(context).get(0).course_name);
    }
}
