/*
 * Shared base for the university-portal tests, built on AppTest's per-test backend and app reset.
 * linkedAccount puts a logged-in user in the prefs and one linked university account in the local
 * SQLite tables. Subclasses call it before they build any activity. row, text and toast read
 * laid-out RecyclerView rows, TextView text and the latest toast.
 */
package com.qualelix.raltevia.University.Activities;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.testing.AppTest;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.EntryRoutes;

/** Tests of the university portal: a logged-in user whose linked account is stored as LoginActivity stores it. */
public abstract class UnivTest extends AppTest {

    /** Meera (user 1003, linked to SOU/BA/2021/001 at the stand-in) with that account in the local DB. */
    protected UniversityDetails linkedAccount() throws Exception {
        // loggedIn writes the user_data prefs, and its returned JSON supplies the user id used
        // below.
        JSONObject u = loggedIn("9988776655");
        Model.USER_ID = u.getLong("UserId");            // as HomeActivity sets it at start
        // Fetches the backend's account for this enrollment number; its fields fill both local
        // rows below.
        JSONObject jo = EntryRoutes.universityAccount(backend, "SOU/BA/2021/001");
        SQLiteHandler db = new SQLiteHandler(RuntimeEnvironment.getApplication());
        // The enrolled-course row and the university-details row get the same course, university
        // and university user id, so reading either table gives the same account.
        EnrolledCourse c = new EnrolledCourse();
        c.setCourseId(jo.getInt("CourseId"));
        c.setType("U");
        c.setName(jo.getString("university_course"));
        c.setUniversityId(jo.getInt("university_id"));
        c.setUniversityUserId(jo.getInt("uni_user_id"));
        c.setIsActivate(1);
        db.addEnrolledCourse(c);
        UniversityDetails d = new UniversityDetails();
        d.setUniversityId(jo.getInt("university_id"));
        d.setCourseId(jo.getInt("CourseId"));
        d.setBatchId(jo.getInt("BatchId"));
        d.setUniversityUserId(jo.getInt("uni_user_id"));
        d.setUsername(jo.getString("EmailID"));
        d.setUniversityName(jo.getString("university_name"));
        d.setUniversityShortName(jo.getString("short_name"));
        d.setUniversityLogo(jo.getString("university_logo"));
        d.setUniversityCourseName(jo.getString("university_course"));
        db.insertUniversityDetails(db.getWritableDatabase(), d, true);
        // Returned so a caller can derive a second account from it, as PayFeesActivityTest does.
        return d;
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The laid-out row at position of a RecyclerView. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView binds rows only while laid out. Each call measures and lays it out at a
        // fixed 1080 by 4000 pixels. A position outside that area has no view holder, so itemView
        // would throw a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        // The cast assumes that id names a TextView inside parent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
