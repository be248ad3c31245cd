/*
 * Checks where a push's GoTo code leads: HomeActivity is set up with the code as an extra, and the
 * intent it starts next is compared with the expected activity. For codes that route through
 * DrawerActivity, that same intent builds the drawer, and the fragment in R.id.container is
 * checked after the main looper is drained. Every test starts Firebase and then logs a user in
 * before any activity is built. The photo test also answers the photo picker with a generated PNG
 * and decodes the JPEG that reached the backend's home seed.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Fragments.Fragment_Raltevia_Profile;
import com.qualelix.raltevia.Internship.Fragment_GetHired;
import com.qualelix.raltevia.University.Activities.ManageUniversityAccountActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A push's GoTo reaches HomeActivity (as MessageNotification builds it) and opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest extends AppTest {

    /**
     * Runs a fresh HomeActivity through its full setup with the GoTo code and returns the first
     * activity it started; if it started none the result is null, and the caller's getComponent
     * call throws.
     */
    private Intent pushed(int goTo) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("GoTo", goTo)).setup().get();
        return shadowOf(home).getNextStartedActivity();
    }

    private Fragment shown(DrawerActivity drawer) {
        // Fragment transactions are posted to the main looper, so without idling, findFragmentById
        // could still return the previous fragment or null.
        shadowOf(Looper.getMainLooper()).idle();
        return drawer.getFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void eachGoToOpensItsScreen() {
        startFirebase();
        loggedIn("9876543210");
        // Paired by index with activityIds below: code 1 must open EnrolledCoursesActivity, 6
        // SettingsActivity, 8 the university account screen, and so on; the loop runs over
        // activityIds, so both arrays must stay the same length.
        Class<?>[] activities = {EnrolledCoursesActivity.class, SettingsActivity.class,
                ManageUniversityAccountActivity.class, CertificateActivity.class, LiveSessionActivity.class};
        int[] activityIds = {1, 6, 8, 10, 42};
        for (int i = 0; i < activityIds.length; i++) {
            assertEquals(activities[i].getName(), pushed(activityIds[i]).getComponent().getClassName());
        }
        // These codes do not open their screens directly; each goes through DrawerActivity, and
        // only the fragment it shows tells them apart.
        Class<?>[] fragments = {Fragment_HomeScreen.class, Fragment_GetHired.class, Fragment_Raltevia_Profile.class};
        int[] fragmentIds = {0, 3, 9};
        for (int i = 0; i < fragmentIds.length; i++) {
            Intent drawer = pushed(fragmentIds[i]);
            assertEquals(DrawerActivity.class.getName(), drawer.getComponent().getClassName());
            // The drawer is built from the intent Home produced, so the extras Home put on it are
            // what select the fragment.
            assertTrue(fragments[i].isInstance(shown(Robolectric.buildActivity(DrawerActivity.class, drawer).setup().get())));
        }
    }

    @Test
    public void drawerRowsSwapTheFragmentsThatMarkTheirRow() {
        startFirebase();
        loggedIn("9876543210");
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, pushed(0)).setup().get();
        ListView rows = drawer.findViewById(R.id.drawer_list);
        assertTrue(shown(drawer) instanceof Fragment_HomeScreen);
        assertEquals(0, rows.getCheckedItemPosition());

        // Drawer row 3 is expected to show the profile fragment, while GoTo code 3 shows
        // Fragment_GetHired, so drawer positions and GoTo codes are separate numberings.
        rows.performItemClick(null, 3, 3);
        Fragment profile = shown(drawer);
        assertTrue(profile instanceof Fragment_Raltevia_Profile);
        // labelled joins the sibling label and the value, so a label "First name" over the value
        // "Asha" gives "First name: Asha".
        assertEquals("First name: Asha", labelled(profile.getView().findViewById(R.id.tv_profile_name)));
        assertEquals("Last name: Verma", labelled(profile.getView().findViewById(R.id.tv_Lname)));
        assertEquals("+91-9876543210", ((TextView) profile.getView().findViewById(R.id.tv_mobile_number)).getText().toString());
        assertEquals("asha.verma@mail.example",
                ((TextView) profile.getView().findViewById(R.id.tv_profile_email)).getText().toString());
    }

    /** The label above a value, as the screen shows it, and the value. */
    private static String labelled(TextView value) {
        // The label must be the child directly before the value in the same parent; if the value
        // is the first child, getChildAt(-1) returns null and the cast text read throws.
        ViewGroup rows = (ViewGroup) value.getParent();
        return ((TextView) rows.getChildAt(rows.indexOfChild(value) - 1)).getText() + ": " + value.getText();
    }

    /** Answers the photo picker that the activity has just started with a picture of this size. */
    static void pickPhoto(Activity a, int width, int height) throws IOException {
        // Takes the picker request the click just recorded, so call this right after that click
        // and before anything else starts an activity for result.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File photo = new File(a.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank ARGB bitmap written as PNG at quality 100; only its width and height matter
            // to the tests.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands RESULT_OK with the file URI as data to the activity's result handling, as the real
        // picker would.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoKeepsItsProportionsWhenScaled() throws Exception {
        startFirebase();
        loggedIn("9876543210");
        // GoTo code 9 opens the drawer on the profile fragment, whose photo view starts the
        // picker.
        DrawerActivity drawer = Robolectric.buildActivity(DrawerActivity.class, pushed(9)).setup().get();
        shown(drawer).getView().findViewById(R.id.iv_home_user_profile).performClick();
        pickPhoto(drawer, 700, 600);
        // The upload finishes off the main thread, so the test waits until the home seed records a
        // picture under user id 1001.
        idleUntil(() -> backend.seed("home").optJSONObject("pictures").has("1001"));
        byte[] jpeg = Base64.decode(backend.seed("home").getJSONObject("pictures").getString("1001"), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A 700×600 photo scaled to width 480 keeps its ratio: 600 × 480 / 700 = 411.4, which
        // truncates to the 411 checked next.
        assertEquals(480, uploaded.getWidth());
        assertEquals(411, uploaded.getHeight());
        assertHttps("/api/university/SaveImage");
    }
}
