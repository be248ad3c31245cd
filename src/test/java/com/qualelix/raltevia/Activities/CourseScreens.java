package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The course screens as the app reaches them: log-in on the launcher, Home, My Courses, then row by row. */
public abstract class CourseScreens extends AppTest {

    /** This device's ANDROID_ID (merchandise activations are bound to it). */
    protected static final String DEVICE = "a1b2c3d4e5f60718";

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Logs in on the launcher's form (password null: already logged in) and opens Home, which sets the session
     * (Model) from what the log-in stored.
     */
    protected HomeActivity logIn(String mobile, String password) throws InterruptedException {
        startFirebase();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        if (password == null) loggedIn(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (password != null) {
            ((EditText) login.findViewById(R.id.number)).setText(mobile);
            ((EditText) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.login).performClick();
        }
        return next(HomeActivity.class);
    }

    /** Home's learning shortcut (storage granted) opens My Courses; returns it once the stand-in's list is shown. */
    protected EnrolledCoursesActivity myCourses(HomeActivity home, int courses) throws InterruptedException {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home.findViewById(R.id.home_learning_shortcut).performClick();
        EnrolledCoursesActivity list = next(EnrolledCoursesActivity.class);
        RecyclerView rows = list.findViewById(R.id.course_recycleview);
        idleUntil(() -> rows.getAdapter().getItemCount() == courses);
        return list;
    }

    /** Asha's "Spoken English", section "Getting started", opened from My Courses with its 13 items loaded. */
    protected CourseContentActivity gettingStarted() throws InterruptedException {
        row(myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview), "Spoken English").performClick();
        RecyclerView sections = next(CourseSectionActivity.class).findViewById(R.id.module_recycleview);
        idleUntil(() -> sections.getAdapter().getItemCount() == 2);
        row(sections, "Getting started").performClick();
        CourseContentActivity content = next(CourseContentActivity.class);
        RecyclerView items = content.findViewById(R.id.content_recycleview);
        idleUntil(() -> items.getAdapter().getItemCount() == 13);
        return content;
    }

    /** The intent of the activity that the app started last. */
    protected static Intent started() throws InterruptedException {
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Builds the activity that the app started last (it must be of this type). */
    protected static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        Intent next = started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The row of a list that shows this text (laid out on a tall screen so every row is bound). */
    protected static View row(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        fail("no row shows " + text);
        return null;
    }

    protected static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.contentEquals(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }
}
