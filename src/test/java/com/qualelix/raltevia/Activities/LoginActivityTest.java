/*
 * Drives the log-in screen and the screens it opens with Robolectric, then checks the user_data
 * preferences, the SQLite university table, toasts and the backend's recorded requests. Small
 * static helpers build activities, type into EditTexts, click views and press a dialog's positive
 * button. The next helper waits for an activity start and checks its class, so each test chains
 * screens by passing the returned Intent to the next Robolectric.buildActivity. Success paths end
 * on HomeActivity with user_data marked authorized. Error paths check the toast and that nothing
 * was started or stored.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;
import standin.EntryRoutes;

/** Log in, its error paths, and the screens the log-in form opens: register, forgot password, university, referral. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends AppTest {

    /**
     * Prefix of the backend paths checked below; for example, API + "IsValidUser" gives
     * "/api/university/IsValidUser".
     */
    static final String API = "/api/university/";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Private preferences file where the app keeps the logged-in user; the tests read authorized,
     * userid, first_name and candidate_id from it.
     */
    static SharedPreferences userData() {
        return app().getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    /**
     * Casts to EditText, so the id must name an EditText in a's layout.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The positive button of the dialog shown last. */
    static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        // android.R.id.button1 is the framework id of an alert dialog's positive button.
        d.findViewById(android.R.id.button1).performClick();
    }

    /** Waits for a to start an activity of class c and returns the intent. */
    static Intent next(Activity a, Class<?> c) throws InterruptedException {
        // A one-element array lets the lambda keep the intent once it has been found, since a
        // lambda cannot assign a local variable.
        Intent[] next = new Intent[1];
        // The check stops polling once an intent is held, so at most one started intent is
        // consumed. The first activity started is the one checked, and a different class fails the
        // assertion instead of being skipped.
        idleUntil(() -> next[0] != null || (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(c.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    static String toast(int id) {
        return app().getString(id);
    }

    /**
     * Returns straight after the click without idling; callers wait for the outcome through next
     * or a toast.
     */
    static LoginActivity logIn(String number, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.number, number);
        type(login, R.id.password, password);
        click(login, R.id.login);
        return login;
    }

    @Test
    public void logInStoresTheUserAndUniversityAndStaysOnHome() throws Exception {
        startFirebase();
        // Logging in must start HomeActivity; the intent is kept so Home can be built with it
        // below.
        Intent home = next(logIn("9988776655", "meera@123"), HomeActivity.class);
        assertTrue(userData().getBoolean("authorized", false));
        assertEquals(1003, userData().getLong("userid", 0));
        assertEquals("Meera", userData().getString("first_name", null));
        // Logging in also fills the local university table from the backend's reply.
        assertEquals("Bachelor of Arts", new SQLiteHandler(app()).getUniversityDetails().get(0).getUniversityCourseName());
        // Home must stay open for an authorized user instead of finishing straight away.
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = logIn("9876543210", "");
        // The empty-password toast is checked without idling, so this check must happen before any
        // request is made.
        assertEquals(toast(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "asha@124");
        click(login, R.id.login);
        idleUntil(() -> ShadowToast.showedToast(toast(R.string.userId_or_password_is_wrong)));
        // On a wrong password, both the app's own string and the server's message are shown as
        // toasts.
        assertTrue(ShadowToast.showedToast("The password you entered is incorrect."));
        // Exactly one IsValidUser request was made, which shows the empty-field attempt never
        // reached the backend.
        assertEquals(1, backend.requests(API + "IsValidUser").size());
        assertFalse(userData().getBoolean("authorized", false));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerVerifiesTheNumberAndLogsIn() throws Exception {
        startFirebase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.register);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class))
                .setup().get();
        type(reg, R.id.et_reg_first_name, "Tara");
        type(reg, R.id.et_reg_last_name, "Nair");
        type(reg, R.id.et_reg_mobile, "9876543210");
        type(reg, R.id.et_reg_email, "tara@mail.example");
        type(reg, R.id.et_reg_password, "tara@123");
        click(reg, R.id.bt_reg_submit);
        // A number that is already registered stops at a toast and opens no OTP screen.
        idleUntil(() -> ShadowToast.showedToast("This mobile number is already registered. Please log in."));
        type(reg, R.id.et_reg_mobile, "9000000001");
        click(reg, R.id.bt_reg_submit);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next(reg, OTPActivity.class)).setup().get();
        // backend.otps maps each mobile number to the code the backend issued, so the test types
        // the code that was sent.
        type(otp, R.id.otp_otp, backend.otps.get("9000000001"));
        click(otp, R.id.otp_register);
        next(otp, HomeActivity.class);
        assertTrue(userData().getBoolean("authorized", false));
        // The stored userid must match the id of the account the backend created for the new
        // number.
        assertEquals(EntryRoutes.user(backend, "9000000001").getLong("UserId"), userData().getLong("userid", 0));
        assertEquals("Tara", userData().getString("first_name", null));
        assertHttps(API + "RegisterUserByPost");
    }

    @Test
    public void forgotPasswordSetsANewPasswordAfterTheOtp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.forgot);
        Forgot_Activity forgot = Robolectric.buildActivity(Forgot_Activity.class, next(login, Forgot_Activity.class))
                .setup().get();
        type(forgot, R.id.et_forgot_number, "9000000009");
        click(forgot, R.id.bt_forgot_submit);
        // An unregistered number is refused with a toast before any OTP is sent.
        idleUntil(() -> ShadowToast.showedToast(toast(R.string.this_number_is_not_registered)));
        type(forgot, R.id.et_forgot_number, "9876543210");
        click(forgot, R.id.bt_forgot_submit);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, next(forgot, OTPActivity.class)).setup().get();
        type(otp, R.id.otp_otp, backend.otps.get("9876543210"));
        click(otp, R.id.otp_register);
        ResetPassword reset = Robolectric.buildActivity(ResetPassword.class, next(otp, ResetPassword.class)).setup().get();
        type(reset, R.id.et_reset_password, "asha@456");
        type(reset, R.id.et_reset_confirm, "asha@456");
        click(reset, R.id.bt_reset_submit);
        // A reset returns to the log-in screen and does not log the user in, as the next assertion
        // confirms.
        next(reset, LoginActivity.class);
        assertFalse(userData().getBoolean("authorized", false));
        // The old session is gone, so a fresh log-in with the new password must reach Home.
        next(logIn("9876543210", "asha@456"), HomeActivity.class);
        assertHttps(API + "ForgotPassword");
        assertHttps(API + "ResetPassword");
    }

    @Test
    public void universityLoginLinksTheAccountAfterTheOtp() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.already_acc);
        UniversityLogin uni = Robolectric.buildActivity(UniversityLogin.class, next(login, UniversityLogin.class))
                .setup().get();
        type(uni, R.id.et_uni_id, "SOU2021002");
        type(uni, R.id.et_uni_password, "sou@2022");
        type(uni, R.id.et_uni_mobile, "9876543210");
        click(uni, R.id.bt_uni_submit);
        // The OTP intent is kept so its result can be delivered back to UniversityLogin under the
        // same request.
        Intent toOtp = next(uni, OTPActivity.class);
        OTPActivity otp = Robolectric.buildActivity(OTPActivity.class, toOtp).setup().get();
        type(otp, R.id.otp_otp, backend.otps.get("9876543210"));
        click(otp, R.id.otp_register);
        idleUntil(otp::isFinishing);
        // Robolectric does not hand a finished activity's result to its caller, so the OTP
        // screen's code and data are passed to UniversityLogin by hand.
        shadowOf(uni).receiveResult(toOtp, shadowOf(otp).getResultCode(), shadowOf(otp).getResultIntent());
        Intent link = next(uni, LoginActivity.class);

        // A copy of the linking intent with uniPsw set to "x", so the university password is wrong
        // and the link must be refused.
        LoginActivity wrong = Robolectric.buildActivity(LoginActivity.class, new Intent(link).putExtra("uniPsw", "x"))
                .setup().get();
        type(wrong, R.id.password, "asha@123");
        click(wrong, R.id.login);
        idleUntil(() -> ShadowToast.showedToast(toast(R.string.username_or_password_is_wrong)));

        LoginActivity linking = Robolectric.buildActivity(LoginActivity.class, link).setup().get();
        // In linking mode the number comes from the university login and cannot be edited.
        assertFalse(linking.findViewById(R.id.number).isEnabled());
        type(linking, R.id.password, "asha@123");
        click(linking, R.id.login);
        next(linking, HomeActivity.class);
        // After linking, the stored user is the account behind the given number, and its course
        // replaces any earlier one.
        assertEquals(1001, userData().getLong("userid", 0));
        assertEquals("Bachelor of Commerce", new SQLiteHandler(app()).getUniversityDetails().get(0).getUniversityCourseName());
    }

    @Test
    public void referralLogsInAndStaysOnHome() throws Exception {
        startFirebase();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The referrer extra is an &-separated record encrypted with Backend.encrypt, the form an
        // install-referrer broadcast delivers to the app.
        String referrer = Backend.encrypt("YOUR_REFERRER_KEY", "Nisha&Rao&9012345678&nisha@mail.example&TL77&TLConnect");
        app().sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // Receiving the referrer while the log-in screen is open logs the user in without typing
        // anything.
        Intent home = next(login, HomeActivity.class);
        assertEquals("TL77", userData().getString("candidate_id", null));
        // The has_referrer flag is cleared once the referral has been used.
        assertFalse(app().getSharedPreferences("referral_pref", 0).getBoolean("has_referrer", false));
        assertFalse(Robolectric.buildActivity(HomeActivity.class, home).setup().get().isFinishing());
        assertTrue(userData().getBoolean("authorized", false));
    }
}
