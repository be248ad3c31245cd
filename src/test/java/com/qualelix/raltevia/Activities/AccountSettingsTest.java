/*
 * Robolectric tests of the account actions, built on AppTest and its shared test backend and
 * session setup (loggedIn). Each test builds the next screen from the intent the previous one
 * started and drives it through helpers imported from LoginActivityTest. The password change goes
 * Settings, OTP, reset form, then log-in, and checks the password the backend ends up storing.
 * Both log-out paths end by confirming that a fresh launch of LoginActivity stays on the form.
 */
package com.qualelix.raltevia.Activities;

import static com.qualelix.raltevia.Activities.LoginActivityTest.click;
import static com.qualelix.raltevia.Activities.LoginActivityTest.next;
import static com.qualelix.raltevia.Activities.LoginActivityTest.toast;
import static com.qualelix.raltevia.Activities.LoginActivityTest.type;
import static com.qualelix.raltevia.Activities.LoginActivityTest.userData;
import static com.qualelix.raltevia.Activities.LoginActivityTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualelix.raltevia.Utilities.PrefrenceServices;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.EntryRoutes;

/** Change password and log out from Settings; Home's log-out of a session without the first-login flag. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest extends AppTest {

    /** The next start of the app shows the log-in form. */
    private static void nextStartShowsTheForm() {
        // A launch that neither finishes nor starts anything has stayed on the form, unlike the
        // logged-in case in AppStartTest, which forwards to Home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void changePasswordVerifiesAnOtpAndSetsTheNewPassword() throws Exception {
        loggedIn("9876543210");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.manage_changes_password);
        yes();
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next(settings, OTPActivity.class)).setup().get();
        idleUntil(() -> backend.otps.containsKey("9876543210"));     // CHANGE sends the OTP on opening
        // The code is read from the backend's otps map, keyed by mobile number, so the test types
        // exactly what was sent.
        type(otp, R.id.otp_otp, backend.otps.get("9876543210"));
        click(otp, R.id.otp_register);
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, next(otp, ResetPassword.class)).setup().get();
        type(reset, R.id.et_reset_password, "asha@789");
        // The confirmation deliberately differs by one character to check the mismatch toast
        // before the matching retry below.
        type(reset, R.id.et_reset_confirm, "asha@780");
        click(reset, R.id.bt_reset_submit);
        assertEquals(toast(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_confirm, "asha@789");
        click(reset, R.id.bt_reset_submit);
        // This passes only if the reset screen went on to LoginActivity.
        next(reset, LoginActivity.class);
        assertTrue(ShadowToast.showedToast(toast(R.string.password_changed_successfully)));
        // The new password is read back from the backend's stored user record.
        assertEquals("asha@789", EntryRoutes.user(backend, "9876543210").getString("Password"));
    }

    @Test
    public void logOutFromSettingsReturnsToTheForm() throws Exception {
        // startFirebase runs before Home is built, as in every test shown here that builds Home.
        startFirebase();
        loggedIn("9876543210");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        click(home, R.id.Setting);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(home, SettingsActivity.class))
                .setup().get();
        click(settings, R.id.settings_logout_layout);
        yes();
        next(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
        // Logging out must remove both session keys from the user data preferences.
        assertFalse(userData().contains("authorized"));
        assertFalse(userData().contains("userid"));
        nextStartShowsTheForm();
    }

    @Test
    public void homeLogsOutASessionWithoutTheFirstLoginFlag() throws Exception {
        startFirebase();
        loggedIn("9876543210");
        // The flag is cleared after loggedIn, so Home sees a session without the first-login flag.
        PrefrenceServices.getInstance().setIsFirstTimeLogin(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isFinishing());
        Intent toLogin = null;
        // The loop drains every started intent and keeps the last one, which must be the log-in
        // screen.
        for (Intent i; (i = shadowOf(home).getNextStartedActivity()) != null; ) toLogin = i;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertFalse(userData().contains("authorized"));
        nextStartShowsTheForm();
    }
}
