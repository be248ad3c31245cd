/*
 * Builds HomeActivity for a logged-in user and checks the dashboard's name, progress, chart and
 * live badge, the continue-learning card, the shortcuts, the calls made on start and the profile
 * photo upload. home() starts Firebase only if no app exists, logs the user in, removes the chosen
 * user_data keys, resets Values and then runs the full activity setup. The prefs field reads the
 * same user_data store the activity writes, so tests can wait on keys saved by background calls.
 * deviceRegisteredForPush must run before Home starts so Home finds the token.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.qualelix.raltevia.CustomUI.CustomAlertDialog;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Model.CourseModule;
import com.qualelix.raltevia.Redesign.CourseContent;
import com.qualelix.raltevia.University.Activities.UniversitySupportActivity;
import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.Utilities.Values;
import com.qualelix.raltevia.cropImage.CropImageActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import standin.EntryRoutes;

/** The home dashboard: its cards and the calls it makes on start. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The same user_data preferences the app writes; commits made by Home's background calls are
     * visible here.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("user_data", Context.MODE_PRIVATE);

    /** What Play services leaves after registering the device for push: the token in FirebaseInstanceId's store. */
    static void deviceRegisteredForPush(String token) throws Exception {
        // FirebaseInstanceId.getInstance needs the default FirebaseApp, so Firebase is started
        // first.
        startFirebase();
        FirebaseInstanceId.getInstance();
        Context app = RuntimeEnvironment.getApplication();
        int version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        // The key combines the gcm_defaultSenderId string with "|T|" and "|*"; the value holds the
        // token, the installed versionCode as text and the current time, and commit writes it
        // synchronously before Home starts.
        app.getSharedPreferences("com.google.android.gms.appid", 0).edit()
                .putString("|T|" + app.getString(R.string.gcm_defaultSenderId) + "|*", new JSONObject().put("token", token)
                        .put("appVersion", "" + version).put("timestamp", System.currentTimeMillis()).toString())
                .commit();
    }

    /** Home as the launcher opens it for this logged-in user, with these user_data prefs missing. */
    private HomeActivity home(String mobile, String... missing) {
        // Firebase is started only when no app exists, so calling home() more than once in a test
        // does not start it again.
        if (FirebaseApp.getApps(app).isEmpty()) startFirebase();
        loggedIn(mobile);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : missing) editor.remove(key);
        // commit is synchronous, so the removals are on disk before the activity reads the prefs.
        editor.commit();
        // Values is reset after the prefs change, so the build below does not see values from
        // before the removals.
        Values.invalidateValues();
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void dashboardShowsTheChosenCoursesProgressChartAndLiveBadge() throws Exception {
        startFirebase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.number)).setText("9988776655");
        ((EditText) login.findViewById(R.id.password)).setText("meera@123");
        login.findViewById(R.id.login).performClick();
        // The login request runs in the background; the wait ends once LoginActivity has started
        // its next activity.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        // ProductId and Course_Name each live in their own preferences file, under a key of the
        // same name.
        app.getSharedPreferences("ProductId", 0).edit().putString("ProductId", "301").commit();     // as the course list
        app.getSharedPreferences("Course_Name", 0).edit().putString("Course_Name", "Bachelor of Arts").commit();
        // Home is built from the intent login started, so whatever login put on it reaches Home.
        ActivityController<HomeActivity> screen = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        HomeActivity home = screen.get();

        assertEquals("Meera Das", ((TextView) home.findViewById(R.id.tv_home_name)).getText().toString());
        TextView progress = home.findViewById(R.id.tv_home_lurn_points_count);
        idleUntil(() -> progress.getText().toString().endsWith("%"));
        // 4 / 13 is 30.8 %, shown as 30 %, so the percentage is truncated, not rounded.
        assertEquals("30%", progress.getText().toString());                           // 4 of 13 contents read
        assertEquals("Bachelor of Arts", ((TextView) home.findViewById(R.id.txt_course_name)).getText().toString());
        idleUntil(() -> home.findViewById(R.id.learning_chart) != null);
        BarChart chart = home.findViewById(R.id.learning_chart);
        // The first entry of the first data set must have a y value of 75.
        assertEquals(75f, chart.getData().getDataSetByIndex(0).getEntryForIndex(0).getY(), 0f);
        LinearLayout legend = home.findViewById(R.id.home_course_summary_legend);
        // The trailing space is part of the expected legend name of the second legend row.
        assertEquals("Indian History (Semester 1) ",
                ((TextView) legend.getChildAt(1).findViewById(R.id.course_legend_name)).getText().toString());

        idleUntil(() -> !PrefrenceServices.getInstance().getZoomResponse().isEmpty());
        boolean liveNow = PrefrenceServices.getInstance().getZoomResponse()
                .contains("\"ZoomStatus\":\"2\"");
        assertEquals(liveNow ? View.VISIBLE : View.GONE, home.findViewById(R.id.layout_live).getVisibility());
        screen.pause().stop().destroy();                                        // the badge stops blinking with Home
        // live_thread stays null if the badge never started it; otherwise the test waits up to 5 s
        // for it to end after destroy.
        if (home.live_thread != null) home.live_thread.join(5000);
        assertFalse(home.live_thread != null && home.live_thread.isAlive());
    }

    @Test
    public void continueLearningNextContentAndShortcutsOpenTheirScreens() {
        loggedIn("9876543210");
        // Module 9001 and its two contents are written to the database before Home starts, so Home
        // reads them on setup.
        SQLiteHandler db = new SQLiteHandler(app);
        CourseModule module = new CourseModule();
        module.setModuleId(9001);
        module.setName("Unit 1: Poetry");
        db.addCourseModule(module);
        for (String name : new String[]{"Sonnets", "Odes"}) {
            CourseContent content = new CourseContent();
            content.setModuleId(9001);
            // The file id is the name's length, 7 for Sonnets and 4 for Odes, which keeps the two
            // distinct.
            content.setFileId(name.length());
            content.setName(name);
            content.setFileType("url");
            content.setUrl("http://api.example/videos/" + name + ".mp4");
            db.addModuleContent(content);
        }
        // With the first content read, Odes is the first unread one and should fill the
        // next-content card.
        db.markContentAsRead(db.getModuleContents(9001).get(0));
        HomeActivity home = home("9876543210");

        assertEquals("Unit 1: Poetry", ((TextView) home.findViewById(R.id.tv_home_last_section_name)).getText().toString());
        home.findViewById(R.id.bt_home_last_section_continue).performClick();
        // Continue opens the last module, passing its id 9001.
        assertEquals(9001, shadowOf(home).getNextStartedActivity().getIntExtra("ModuleId", 0));
        assertEquals("Odes", ((TextView) home.findViewById(R.id.tv_home_next_content_name)).getText().toString());
        assertEquals("Watch", ((TextView) home.findViewById(R.id.bt_home_next_content_watch)).getText().toString());
        home.findViewById(R.id.bt_home_next_content_watch).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(CourseContentActivity.class.getName(), next.getComponent().getClassName());
        // Content ids are assigned by the database, so the expected id is read back rather than
        // written as a number.
        assertEquals(db.getModuleContents(9001).get(1).getContentId(), next.getIntExtra("ContentId", 0));

        // Paired by index with screens: each shortcut must open the activity at the same position.
        int[] shortcuts = {R.id.home_Analytics_shortcut, R.id.home_help_shortcut, R.id.home_message_shortcut};
        Class<?>[] screens = {AnalyitcsActivity.class, UniversitySupportActivity.class, MessagesActivity.class};
        for (int i = 0; i < shortcuts.length; i++) {
            home.findViewById(shortcuts[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void updateCheckFindsNoUpdateAndHomeGoesOn() {
        HomeActivity home = home("9876543210");
        // Draining the looper lets the update check's response arrive; no activity started for
        // result and Home not finishing mean it found no update.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivityForResult());
        assertFalse(home.isFinishing());
    }

    @Test
    public void startRegistersThePushTokenAndKeepsTheUsersFlags() throws Exception {
        // The token must be stored before Home starts, since Home registers it on start.
        deviceRegisteredForPush("tok-asha");
        home("9876543210");
        // The flags are saved by a background call, so the test waits for the first key to appear.
        idleUntil(() -> prefs.contains("isNETAPPUser"));
        assertTrue(prefs.getBoolean("isNETAPPUser", false));
        assertFalse(prefs.getBoolean("isTLConnectUser", true));
        // The token must reach the backend's device record for user 1001.
        assertEquals("tok-asha", backend.seed("home").getJSONObject("devices").getJSONObject("1001")
                .getString("gcm_registration_id"));
    }

    @Test
    public void missingNameIsFetchedOrAskedForAndSaved() throws Exception {
        // With the names removed, Home fetches them; this user has names on the backend, so no
        // dialog is needed.
        home("9988776655", "first_name", "last_name");
        idleUntil(() -> prefs.contains("first_name"));
        assertEquals("Das", prefs.getString("last_name", ""));
        assertEquals("5670001", prefs.getString("sms_code", ""));                   // her university's SMS number

        // The second user's backend record is blanked in place, so fetching yields nothing and
        // Home must ask with a dialog.
        EntryRoutes.user(backend, "9123456780").put("FirstName", "").put("LastName", "");
        home("9123456780", "first_name", "last_name");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        CustomAlertDialog ask = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // Submitting the empty form must only show the mandatory-fields toast.
        ask.findViewById(R.id.user_info_submit).performClick();
        assertEquals(app.getString(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        ((EditText) ask.findViewById(R.id.et_user_firstname)).setText("Ravi");
        ((EditText) ask.findViewById(R.id.et_user_lastname)).setText("Kumar Rao");
        ask.findViewById(R.id.user_info_submit).performClick();
        // Saving happens after the upload, so the test waits for last_name; the two-word last name
        // must be kept whole.
        idleUntil(() -> "Kumar Rao".equals(prefs.getString("last_name", "")));
        // The backend record now carries the names typed into the dialog.
        assertEquals("Kumar Rao", EntryRoutes.user(backend, "9123456780").getString("LastName"));
        assertEquals(app.getString(R.string.details_uploaded_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void profilePhotoIsPickedCroppedSquareAndUploaded() throws Exception {
        HomeActivity home = home("9876543210");
        home.findViewById(R.id.civ_home_profile).performClick();
        // Home launches the crop screen for result; its request code is what Home's result
        // handling will see.
        ShadowActivity.IntentForResult crop = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The cropper is built from Home's intent and itself starts the photo picker.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(cropper).getNextStartedActivityForResult();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The 300×200 PNG is delivered to the cropper as the picker's result.
        shadowOf(cropper).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropper.findViewById(R.id.bt_crop_done).performClick();
        // Pressing done must set RESULT_OK on the cropper.
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());

        // The cropper's result intent is handed back to Home with the original crop request, as
        // the framework would.
        shadowOf(home).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        idleUntil(() -> app.getString(R.string.picture_uploaded_successfully).equals(ShadowToast.getTextOfLatestToast()));
        byte[] jpeg = Base64.decode(backend.seed("home").getJSONObject("pictures").getString("1001"), Base64.DEFAULT);
        Bitmap uploaded = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The 300×200 photo comes back as 200×200, square after cropping.
        assertEquals(200, uploaded.getWidth());
        assertEquals(200, uploaded.getHeight());
        assertHttps("/api/university/SaveImage");
    }
}
