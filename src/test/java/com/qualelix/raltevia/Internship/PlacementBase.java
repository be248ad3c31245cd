package com.qualelix.raltevia.Internship;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.Location;
import com.qualelix.raltevia.Redesign.EnrolledCourse;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

/** The placement screens as the app reaches them: the drawer's home screen, then its Get-hired tile. */
public abstract class PlacementBase extends AppTest {

    protected DrawerActivity drawer;

    /** The drawer on the home screen for a logged-in user; eligible = enrolled in a placement-eligible course. */
    protected DrawerActivity home(String mobile, boolean eligible) {
        JSONObject u = loggedIn(mobile);
        // the session fields as HomeActivity sets them after the log-in
        Model.USER_ID = u.optLong("UserId");
        Model.MOBILE_NUMBER = u.optString("MobileNo");
        Model.EMAIL_ID = u.optString("Email");
        Model.firstName = u.optString("FirstName");
        Model.lastName = u.optString("LastName");
        Model.jobList = null;
        if (eligible) {
            EnrolledCourse course = new EnrolledCourse();
            course.setCourseId(77);
            course.setName("Employability Skills");
            course.setEligibleForPlacement(1);
            new SQLiteHandler(RuntimeEnvironment.getApplication()).addEnrolledCourse(course);
        }
        drawer = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        return drawer;
    }

    /** Home, then the Get-hired tile (an eligible user accepts the terms first); waits for the recommended jobs. */
    protected Fragment_GetHired hub(String mobile, boolean eligible) throws Exception {
        home(mobile, eligible);
        click(R.id.home_hire);
        if (eligible) {
            ((CompoundButton) view(R.id.cb_placement_1)).setChecked(true);
            ((CompoundButton) view(R.id.cb_placement_2)).setChecked(true);
            click(R.id.bt_placement_enrol);
        }
        RecyclerView jobs = view(R.id.jobs_list_recyclerView);
        idleUntil(() -> jobs.getAdapter().getItemCount() > 1);
        return (Fragment_GetHired) shown();
    }

    /** The back key on the screen shown; its fragment handles it. */
    protected void back() {
        shown().getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * Does ask, which sends a request to path, and leaves the screen with the activity's back (the fragment is
     * popped) before the answer comes; the answer is then a failure, as are later ones on path. Returns when the
     * app has had it.
     */
    protected void leftBeforeAFailure(String path, Runnable ask) throws Exception {
        CountDownLatch left = new CountDownLatch(1);
        backend.route(path, x -> {
            left.await();
            return null;
        });
        RequestQueue queue = appRequestQueue();
        AtomicBoolean had = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> done = request -> {
            if (request.getUrl().endsWith(path)) had.set(true);
        };
        queue.addRequestFinishedListener(done);
        ask.run();
        idle();
        drawer.onBackPressed();
        idle();
        left.countDown();
        idleUntil(had::get);
        queue.removeRequestFinishedListener(done);
    }

    /** The screen's "Refresh" menu item. */
    protected void refresh() {
        drawer.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem().setTitle("Refresh"));
    }

    protected Fragment shown() {
        idle();
        return drawer.getFragmentManager().findFragmentById(R.id.container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) shown().getView().findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The row at pos of a laid-out list. */
    protected static View row(RecyclerView list, int pos) {
        list.scrollToPosition(pos);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Opens a picker and picks the item of that name from the list dialog it shows. */
    protected void pick(int picker, String name) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        click(picker);
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.adv_search_list) != null);
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.adv_search_list);
        for (int i = 0; i < items.getCount(); i++) {
            if (name.equals(((Location) items.getAdapter().getItem(i)).getLocationName())) items.performItemClick(null, i, i);
        }
        idle();
    }

    protected static Dialog dialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The first view of that type in a view tree. */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    protected Intent nextStarted() {
        return shadowOf(drawer).getNextStartedActivity();
    }
}
