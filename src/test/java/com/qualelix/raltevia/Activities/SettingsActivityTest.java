/*
 * Exercises the rows of the settings screen, always reached the way a user reaches it: a logged-in
 * Home, its settings icon, then the activity that click started. Tests click rows and check the
 * results in four places: toasts, the next started activity, the user_data preferences held in
 * prefs, and the in-memory backend's seed for server-side effects. The content-folder tests also
 * check that the chosen location is kept for a restart. A typed folder is kept as a plain path,
 * and a picked storage folder as a persisted document-tree permission.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/** The settings screen, opened from Home's settings icon. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Opens the user_data preferences that the screens under test read and write, so assertions
     * see their changes directly.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("user_data", Context.MODE_PRIVATE);

    /**
     * Builds and sets up the activity that from started last. getNextStartedActivity removes that
     * intent from the shadow's queue, so each call uses up one start.
     */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private SettingsActivity settings() {
        // Firebase may already be set up by an earlier test in the same process, and a second
        // default initialization throws, so it is started only when no app exists yet.
        if (com.google.firebase.FirebaseApp.getApps(app).isEmpty()) startFirebase();
        loggedIn("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.Setting).performClick();
        return next(home, SettingsActivity.class);
    }

    private void click(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
    }

    @Test
    public void pushTokenIsRegisteredAgainFromSettings() throws Exception {
        HomeActivityTest.deviceRegisteredForPush("tok-settings");
        SettingsActivity settings = settings();
        // Deleting the stored device entry after the screen opens means the entry checked below
        // can only come from the settings row's request.
        backend.seed("home").getJSONObject("devices").remove("1001");
        click(settings, R.id.update_token_layout);
        // The token update is asynchronous, and its success toast marks the point where the
        // backend has it.
        idleUntil(() -> app.getString(R.string.token_updated_successfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("tok-settings", backend.seed("home").getJSONObject("devices").getJSONObject("1001")
                .getString("gcm_registration_id"));
        assertHttps("/api/university/UpdateFCMCheckNETAP");
    }

    @Test
    public void profileRowShowsTheUserAndUploadsANewPhoto() throws Exception {
        SettingsActivity settings = settings();
        click(settings, R.id.manage_Profile);
        NSOU_Profile_Activity profile = next(settings, NSOU_Profile_Activity.class);
        assertEquals("Asha", ((TextView) profile.findViewById(R.id.tv_profile_name)).getText().toString());
        assertEquals("Verma", ((TextView) profile.findViewById(R.id.tv_Lname)).getText().toString());
        assertEquals("+91-9876543210", ((TextView) profile.findViewById(R.id.tv_mobile_number)).getText().toString());
        assertEquals("asha.verma@mail.example", ((TextView) profile.findViewById(R.id.tv_profile_email)).getText().toString());
        profile.findViewById(R.id.iv_home_profile_camera).performClick();
        // Picks a 300 by 200 photo through the drawer test's helper; the upload then appears in
        // the seed's pictures map under user id 1001.
        DrawerActivityTest.pickPhoto(profile, 300, 200);
        idleUntil(() -> backend.seed("home").optJSONObject("pictures").has("1001"));
        assertHttps("/api/university/SaveImage");
    }

    @Test
    public void versionAppInfoFeedbackAndVideoPlayerReset() {
        SettingsActivity settings = settings();
        String version = "8.2.02";
        click(settings, R.id.app_version_layout);
        assertEquals("Version : " + version, ShadowToast.getTextOfLatestToast());

        click(settings, R.id.tv_app_info);
        AppInfoActivity info = next(settings, AppInfoActivity.class);
        assertEquals(version, ((TextView) info.findViewById(R.id.tv_version)).getText().toString());
        info.findViewById(R.id.tv_licenses).performClick();
        Intent licenses = shadowOf(info).getNextStartedActivity();
        assertEquals(MyWebView.class.getName(), licenses.getComponent().getClassName());
        // The licenses page is a bundled asset shown in the app's own web view, passed as url
        // inside a Bundle extra named Bundle.
        assertEquals("file:///android_asset/licenses.html", licenses.getBundleExtra("Bundle").getString("url"));

        click(settings, R.id.feedback_layout);
        // Feedback starts a chooser, and the real mail intent is wrapped in its EXTRA_INTENT; the
        // mail body carries the user id.
        Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("appfeedback@support.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("User ID : 1001"));

        // Stores a player choice so the reset has something to remove; commit writes synchronously
        // before the click.
        prefs.edit().putString("video_default", "1").commit();
        click(settings, R.id.reset_video_layout);
        assertFalse(prefs.contains("video_default"));
        assertEquals(app.getString(R.string.reset_video_player_settings_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contentFolderMustBeAnExistingRalteviaFolder() {
        SettingsActivity settings = settings();
        click(settings, R.id.path_layout);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText path = dialog.findViewById(R.id.et_directory_path);
        // A path that doesn't end in the app's folder name is refused first. A correctly named
        // path that doesn't exist yet is then refused with a different message.
        path.setText("/sdcard/Notes");
        dialog.findViewById(R.id.tv_dir_submit).performClick();
        assertEquals(app.getString(R.string.please_provide_path_of_raltevia_directory), ShadowToast.getTextOfLatestToast());
        File folder = new File(app.getFilesDir(), "Raltevia");
        path.setText(folder.getPath());
        dialog.findViewById(R.id.tv_dir_submit).performClick();
        assertEquals(app.getString(R.string.given_path_is_not_valid), ShadowToast.getTextOfLatestToast());

        // Creating the folder makes the same path acceptable; the field still holds it, so the
        // third submit reuses the same text.
        assertTrue(folder.mkdirs());
        dialog.findViewById(R.id.tv_dir_submit).performClick();
        assertEquals(folder.getPath(), prefs.getString("user_defined_path", ""));
        // Accepting the path saves it and sends the user to the login screen. Building Home again
        // afterwards reads the saved path into Model.appPath.
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(HomeActivity.class).setup();                  // the restarted app keeps content there
        assertEquals(folder.getPath(), Model.appPath);
    }

    @Test
    public void sdCardRowOpensTheFolderPickerAndKeepsTheRalteviaFolder() {
        SettingsActivity settings = settings();
        click(settings, R.id.setting_saf_layout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the confirmation posted, so the folder-picker launch is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());

        // A primary-storage tree URI for a folder named Raltevia, in the form the system picker
        // returns.
        Uri tree = DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Raltevia");
        RoboCursor folder = new RoboCursor();
        folder.setColumnNames(Collections.singletonList(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
        folder.setResults(new Object[][]{{"Raltevia"}});
        // The content resolver answers queries with this one-row cursor, so the picked tree's
        // display name reads as Raltevia and the folder is accepted.
        shadowOf(app.getContentResolver()).setCursor(folder);
        shadowOf(settings).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(tree));
        assertTrue(prefs.getBoolean("valid_for_uri", false));
        assertEquals(tree.toString(), prefs.getString("content_uri", ""));
        // The grant on the picked tree must be persisted, and the first persisted permission is
        // the one just taken.
        assertEquals(tree, app.getContentResolver().getPersistedUriPermissions().get(0).getUri());   // kept after a restart
        assertTrue(((SwitchCompat) settings.findViewById(R.id.pref_saf)).isChecked());
    }
}
