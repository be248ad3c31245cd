package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course screens as the app reaches them: log-in on the launcher, Home, My Courses, then row by row. */
public abstract class CourseScreens extends AppTest {

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in on the launcher's form (password null: logged in before) and opens Home, which sets the session. */
    protected HomeActivity logIn(String mobile, String password) throws InterruptedException {
        startFirebase();
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");   // the device
        if (password == null) loggedIn(mobile);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        if (password != null) {
            ((EditText) login.findViewById(R.id.number)).setText(mobile);
            ((EditText) login.findViewById(R.id.password)).setText(password);
            login.findViewById(R.id.login).performClick();
        }
        return next(HomeActivity.class);
    }

    /** Home's learning shortcut (storage granted) opens My Courses, shown once it lists this many. */
    protected EnrolledCoursesActivity myCourses(HomeActivity home, int courses) throws InterruptedException {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        home.findViewById(R.id.home_learning_shortcut).performClick();
        EnrolledCoursesActivity list = next(EnrolledCoursesActivity.class);
        RecyclerView rows = list.findViewById(R.id.course_recycleview);
        idleUntil(() -> rows.getAdapter().getItemCount() == courses);
        return list;
    }

    /** Asha's "Spoken English", section "Getting started", opened from My Courses with its 13 items. */
    protected CourseContentActivity gettingStarted() throws InterruptedException {
        tap(myCourses(logIn("9876543210", "asha@123"), 5).findViewById(R.id.course_recycleview), "Spoken English", 0);
        RecyclerView sections = next(CourseSectionActivity.class).findViewById(R.id.module_recycleview);
        idleUntil(() -> sections.getAdapter().getItemCount() > 0);
        tap(sections, "Getting started", 0);
        CourseContentActivity content = next(CourseContentActivity.class);
        RecyclerView items = content.findViewById(R.id.content_recycleview);
        idleUntil(() -> items.getAdapter().getItemCount() == 13);
        return content;
    }

    /** An item of "Getting started" as the app stored it. */
    protected static CourseContent stored(String name) {
        for (CourseContent c : new SQLiteHandler(app()).getModuleContents(7101)) {
            if (c.getName().equals(name)) return c;
        }
        return null;
    }

    /** The intent of the activity that the app started last. */
    protected static Intent started() throws InterruptedException {
        idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The intent of the activity that the app started last, which must be of this type. */
    protected static Intent started(Class<?> type) throws InterruptedException {
        Intent next = started();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Builds the activity that the app started last (it must be of this type). */
    protected static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    /** Clicks the view (id; 0: the row itself) in the row of the list that shows this text. */
    protected static void tap(RecyclerView list, String text, int id) {
        View row = row(list, text);
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The row of a list that shows this text (laid out tall, so every row is bound). */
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
