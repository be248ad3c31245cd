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
import com.qualelix.raltevia.Activities.MerchandiseCourseActivity;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import standin.CoursesRoutes;

/** A tap on a course of My Courses: opened by its type, or activated first (product key, online, typed key). */
@RunWith(RobolectricTestRunner.class)
public class MyCoursesAdapterTest extends CourseScreens {

    private RecyclerView rows;

    private void tap(String course) {
        row(rows, course).performClick();
    }

    private Intent opened(String course) throws InterruptedException {
        tap(course);
        return started();
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static int active(int courseId) {
        for (EnrolledCourse c : new SQLiteHandler(app()).getEnrolledCourses()) {
            if (c.getCourseId() == courseId) return c.getIsActivate();
        }
        return -1;
    }

    @Test
    public void opensEachCourseByItsType() throws Exception {
        EnrolledCoursesActivity screen = myCourses(logIn("9988776655", "meera@123"), 3);   // U from the log-in, C, M
        rows = screen.findViewById(R.id.course_recycleview);
        Intent u = opened("Bachelor of Arts");
        assertEquals(CourseSemestersActivity.class.getName(), u.getComponent().getClassName());
        assertEquals(301, u.getIntExtra("CourseId", 0));
        assertEquals("5001", screen.getSharedPreferences("UnivUserId", Context.MODE_PRIVATE).getString("UnivUserId", ""));
        Intent c = opened("Spoken English");
        assertEquals(CourseSectionActivity.class.getName(), c.getComponent().getClassName());
        assertEquals(71, c.getIntExtra("LMSCourseId", 0));
        assertEquals("Spoken English", c.getStringExtra("CourseName"));

        tap("Office Skills SD Card");                                        // no offline content on this device yet
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("sdcard"));
        assertTrue(new File(Model.appPath, Model.getMD5("602")).mkdirs());
        Intent m = opened("Office Skills SD Card");
        assertEquals(MerchandiseCourseActivity.class.getName(), m.getComponent().getClassName());
        assertEquals(602, m.getIntExtra("CourseId", 0));
    }

    @Test
    public void activatesACourseWithItsProductKey() throws Exception {
        rows = myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview);
        tap("Basic Excel");                                                  // expired
        assertEquals("This course has been expired", ((TextView) dialog().findViewById(android.R.id.message)).getText());

        tap("Digital Marketing");
        dialog().findViewById(R.id.act_proceed).performClick();              // empty parts
        assertEquals(app().getString(R.string.invalid_product_key), ShadowToast.getTextOfLatestToast());
        enterKey("DGMK", "4410", "AAAA", false);
        assertEquals(app().getString(R.string.please_check_our_terms_and_conditions), ShadowToast.getTextOfLatestToast());
        enterKey("DGMK", "4410", "AAAA", true);
        idleUntil(() -> "The product key DGMK-4410-AAAA is not valid for Digital Marketing.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, active(502));
        assertEquals(1, backend.requests.stream().filter(x -> x.path.contains("/ActivateCourse/")).count());  // refused ones unsent

        tap("Digital Marketing");
        enterKey("DGMK", "4410", "QX2B", true);
        idleUntil(() -> app().getString(R.string.successfully_activated_the_course).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, active(502));
        assertEquals(CourseSectionActivity.class.getName(), opened("Digital Marketing").getComponent().getClassName());
    }

    private static void enterKey(String k1, String k2, String k3, boolean terms) {
        Dialog d = dialog();
        ((EditText) d.findViewById(R.id.et_product_key1)).setText(k1);
        ((EditText) d.findViewById(R.id.et_product_key2)).setText(k2);
        ((EditText) d.findViewById(R.id.et_product_key3)).setText(k3);
        ((CheckBox) d.findViewById(R.id.active_tnc)).setChecked(terms);
        d.findViewById(R.id.act_proceed).performClick();
    }

    @Test
    public void activatesMerchandiseOnlineOrWithTheTypedKey() throws Exception {
        rows = myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview);
        new File(Model.appPath, Model.getMD5("601")).mkdirs();               // both kits' content is on this device
        new File(Model.appPath, Model.getMD5("602")).mkdirs();

        tap("Tally ERP Offline Kit");
        dialog().findViewById(R.id.mode_online).performClick();
        idleUntil(() -> "Course activated on this device.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(MerchandiseCourseActivity.class.getName(), opened("Tally ERP Offline Kit").getComponent().getClassName());

        tap("Office Skills SD Card");                                        // activated on another device
        dialog().findViewById(R.id.mode_online).performClick();
        idleUntil(() -> "This course is already activated on another device.".equals(ShadowToast.getTextOfLatestToast()));
        tap("Office Skills SD Card");
        dialog().findViewById(R.id.mode_manually).performClick();
        Dialog manual = dialog();
        String authCode = ((TextView) manual.findViewById(R.id.tv_auth_code)).getText().toString();
        ((EditText) manual.findViewById(R.id.et_act_code)).setText("12345678");
        manual.findViewById(R.id.bt_manually_activate).performClick();
        assertEquals(app().getString(R.string.please_enter_valid_activation_key), ShadowToast.getTextOfLatestToast());
        String key = CoursesRoutes.md5(authCode + "YOUR_SECRET_SALT").substring(0, 8);   // support's answer
        ((EditText) manual.findViewById(R.id.et_act_code)).setText(key.toUpperCase());
        manual.findViewById(R.id.bt_manually_activate).performClick();
        assertEquals("Office Skills SD Card" + app().getString(R.string.has_been_activated_successfully),
                ShadowToast.getTextOfLatestToast());
        assertEquals(MerchandiseCourseActivity.class.getName(), opened("Office Skills SD Card").getComponent().getClassName());
    }
}
