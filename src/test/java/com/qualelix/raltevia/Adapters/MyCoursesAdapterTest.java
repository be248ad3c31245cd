/*
 * Logs seeded users in, opens My Courses and taps course rows to check how each kind of course is
 * handled. A course is opened at once, refused with a message, or activated first with a product
 * key, online, or with a typed key. The active helper reads the activation flag from the local
 * database that the screen fills, so results are checked where the app keeps them. Merchandise
 * courses open only when a folder named by the MD5 of the course id exists under Model.appPath,
 * and the tests create that folder to mark content as present on the device.
 */
package com.qualelix.raltevia.Adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.Activities.CourseScreens;
import com.qualelix.raltevia.Activities.CourseSectionActivity;
import com.qualelix.raltevia.Activities.CourseSemestersActivity;
import com.qualelix.raltevia.Activities.EnrolledCoursesActivity;
import com.qualelix.raltevia.Activities.HomeActivity;
import com.qualelix.raltevia.Activities.MerchandiseCourseActivity;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.CoursesRoutes;

/** A tap on a course of My Courses: opened by its type, or activated first (product key, online, typed key). */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesAdapterTest extends CourseScreens {

    private RecyclerView rows;

    private Intent opens(String course, Class<?> screen) throws InterruptedException {
        tap(rows, course, 0);
        return started(screen);
    }

    private static String message() {
        // Reads the text of the latest dialog's built-in message view, where plain alerts put
        // their text.
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the course's isActivate value from the local enrolled-course table, or -1 when the
     * course isn't stored, so a missing row can't pass for 0 or 1.
     */
    private static int active(int courseId) {
        for (EnrolledCourse c : new SQLiteHandler(app()).getEnrolledCourses()) {
            if (c.getCourseId() == courseId) return c.getIsActivate();
        }
        return -1;
    }

    @Test
    public void opensEachCourseByItsType() throws Exception {
        rows = myCourses(logIn("9988776655", "meera@123"), 3).findViewById(R.id.course_recycleview);   // U from the log-in
        assertEquals(301, opens("Bachelor of Arts", CourseSemestersActivity.class).getIntExtra("CourseId", 0));
        // Opening a university course also saves the university user id that came with the log-in
        // answer.
        assertEquals("5001", app().getSharedPreferences("UnivUserId", Context.MODE_PRIVATE).getString("UnivUserId", ""));
        assertEquals(71, opens("Spoken English", CourseSectionActivity.class).getIntExtra("LMSCourseId", 0));
        tap(rows, "Office Skills SD Card", 0);                                // its content is not on this device yet
        // Without the MD5-named folder the course can't be opened, and an alert explains why.
        assertEquals(app().getString(R.string.we_are_unable_to_detect_your_sdcard), message());
        assertTrue(new File(Model.appPath, Model.getMD5("602")).mkdirs());
        assertEquals(602, opens("Office Skills SD Card", MerchandiseCourseActivity.class).getIntExtra("CourseId", 0));
    }

    @Test
    public void activatesACourseWithItsProductKey() throws Exception {
        rows = myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview);
        tap(rows, "Basic Excel", 0);
        // An expired course is refused with a plain alert instead of the activation dialog.
        assertEquals("This course has been expired", message());
        tap(rows, "Digital Marketing", 0);
        // With all three key fields empty, the key is rejected on the device.
        dialog().findViewById(R.id.act_proceed).performClick();               // empty parts
        assertEquals(app().getString(R.string.invalid_product_key), toast());
        enterKey("DGMK-4410-AAAA", false);
        // A filled key with the terms unticked is also refused before any request is sent, as the
        // single request counted below confirms.
        assertEquals(app().getString(R.string.please_check_our_terms_and_conditions), toast());
        enterKey("DGMK-4410-AAAA", true);
        idleUntil(() -> "The product key DGMK-4410-AAAA is not valid for Digital Marketing.".equals(toast()));
        // Only the ticked attempt with the wrong key reached the server, so exactly one activation
        // request exists.
        assertEquals(1, backend.requests.stream().filter(x -> x.path.contains("/ActivateCourse/")).count());
        // A refused key leaves the local flag at 0.
        assertEquals(0, active(502));
        tap(rows, "Digital Marketing", 0);
        enterKey("DGMK-4410-QX2B", true);
        idleUntil(() -> app().getString(R.string.successfully_activated_the_course).equals(toast()));
        assertEquals(1, active(502));
        opens("Digital Marketing", CourseSectionActivity.class);
    }

    /**
     * Splits the key on dashes into its three fields, so the key must have at least three
     * dash-separated parts; then ticks the terms box as asked and proceeds.
     */
    private static void enterKey(String key, boolean terms) {
        Dialog d = dialog();
        int[] parts = {R.id.et_product_key1, R.id.et_product_key2, R.id.et_product_key3};
        for (int i = 0; i < 3; i++) ((EditText) d.findViewById(parts[i])).setText(key.split("-")[i]);
        ((CheckBox) d.findViewById(R.id.active_tnc)).setChecked(terms);
        d.findViewById(R.id.act_proceed).performClick();
    }

    @Test
    public void activatesMerchandiseOnlineOrWithTheTypedKey() throws Exception {
        HomeActivity home = logIn("9876543210", "asha@123");
        rows = myCourses(home, 5).findViewById(R.id.course_recycleview);
        // Both courses need their MD5-named folders, or the tap shows the missing-card alert
        // instead of activation.
        new File(Model.appPath, Model.getMD5("601")).mkdirs();                // both kits' content is on this device
        new File(Model.appPath, Model.getMD5("602")).mkdirs();
        tap(rows, "Tally ERP Offline Kit", 0);
        dialog().findViewById(R.id.mode_online).performClick();
        idleUntil(() -> "Course activated on this device.".equals(toast()));
        opens("Tally ERP Offline Kit", MerchandiseCourseActivity.class);

        tap(rows, "Office Skills SD Card", 0);                                // activated on another device
        dialog().findViewById(R.id.mode_online).performClick();
        // The server refuses online activation for this course because it is bound to another
        // device, which leaves manual activation.
        idleUntil(() -> "This course is already activated on another device.".equals(toast()));
        tap(rows, "Office Skills SD Card", 0);
        dialog().findViewById(R.id.mode_manually).performClick();
        Dialog manual = dialog();
        assertEquals("Request code for Office Skills SD Card", ((TextView) manual.findViewById(R.id.manual_activation_head)).getText().toString());
        EditText key = manual.findViewById(R.id.et_act_code);
        // An arbitrary eight-character code is rejected, because the key has to match the auth
        // code shown in the dialog.
        key.setText("12345678");
        manual.findViewById(R.id.bt_manually_activate).performClick();
        assertEquals(app().getString(R.string.please_enter_valid_activation_key), toast());
        String authCode = ((TextView) manual.findViewById(R.id.tv_auth_code)).getText().toString();
        // Derives the expected key from the displayed auth code: MD5 of the code plus a fixed
        // suffix, first 8 hex characters, in upper case.
        key.setText(CoursesRoutes.md5(authCode + "YOUR_SECRET_SALT").substring(0, 8).toUpperCase());   // support's answer
        manual.findViewById(R.id.bt_manually_activate).performClick();
        assertEquals("Office Skills SD Card has been activated successfully", toast());
        EnrolledCoursesActivity.checkedEnrolledCourses = false;                // My Courses loads the server's list again
        rows = myCourses(home, 5).findViewById(R.id.course_recycleview);
        // The screen sets the static flag back to true once the server's list has been loaded,
        // which is what this wait relies on.
        idleUntil(() -> EnrolledCoursesActivity.checkedEnrolledCourses);
        opens("Office Skills SD Card", MerchandiseCourseActivity.class);
    }
}
