/*
 * Drives an unverified user through log-in to the OTP screen, then checks verification and resend
 * against the in-memory backend. The backend's otps map holds the code last sent to each mobile
 * number. Each test first calls otpOfUnverifiedLogIn, which performs the log-in and builds the OTP
 * screen from the intent the login screen started. Verification must refuse an empty code and a
 * wrong code with toasts and no navigation. Only the right code may mark the user authorized in
 * the user_data preferences and lead Home.
 */
package com.qualelix.raltevia.Activities;

import static com.qualelix.raltevia.Activities.LoginActivityTest.click;
import static com.qualelix.raltevia.Activities.LoginActivityTest.logIn;
import static com.qualelix.raltevia.Activities.LoginActivityTest.next;
import static com.qualelix.raltevia.Activities.LoginActivityTest.toast;
import static com.qualelix.raltevia.Activities.LoginActivityTest.type;
import static com.qualelix.raltevia.Activities.LoginActivityTest.userData;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The OTP screen of an unverified user's log-in: verify (with the empty and wrong OTP refused) and resend. */
@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest extends AppTest {

    /**
     * Returns a set-up OTP screen built from the login's own started intent, so any extras the
     * login passes along reach it as they would in the app.
     */
    private OTPActivity otpOfUnverifiedLogIn() throws InterruptedException {
        LoginActivity login = logIn("9123456780", "ravi@123");
        return Robolectric.buildActivity(OTPActivity.class, next(login, OTPActivity.class)).setup().get();
    }

    @Test
    public void verifyRefusesEmptyAndWrongOtpThenGoesHome() throws Exception {
        OTPActivity otp = otpOfUnverifiedLogIn();
        assertFalse(userData().getBoolean("authorized", false));
        click(otp, R.id.otp_register);
        assertEquals(toast(R.string.please_enter_otp), ShadowToast.getTextOfLatestToast());
        String sent = backend.otps.get("9123456780");
        // Picks a six-digit code that is sure to differ from the one sent: 111111 when the sent
        // code happens to be 000000, otherwise 000000.
        type(otp, R.id.otp_otp, sent.equals("000000") ? "111111" : "000000");
        click(otp, R.id.otp_register);
        idleUntil(() -> ShadowToast.showedToast(toast(R.string.invalid_otp)));
        // A refused code must not start any activity; the null next intent shows the screen stayed
        // where it was.
        assertNull(shadowOf(otp).getNextStartedActivity());
        type(otp, R.id.otp_otp, sent);
        click(otp, R.id.otp_register);
        next(otp, HomeActivity.class);
        assertTrue(userData().getBoolean("authorized", false));
        assertEquals(1002, userData().getLong("userid", 0));
        assertHttps("/api/university/VerifyOtp");
    }

    @Test
    public void resendSendsANewOtpAndCountsDown() throws Exception {
        OTPActivity otp = otpOfUnverifiedLogIn();
        TextView resend = otp.findViewById(R.id.otp_resend);
        // Clearing the recorded codes first means the code typed later can only come from the
        // resend request.
        backend.otps.clear();
        resend.performClick();
        idleUntil(() -> !resend.isEnabled());
        // The countdown may already have ticked once before the wait ends, so both 90 and 89
        // seconds are accepted.
        assertTrue(resend.getText().toString().matches("Resend OTP after (89|90) secs"));
        assertHttps("/api/university/ReSendOtp");
        type(otp, R.id.otp_otp, backend.otps.get("9123456780"));
        // Advancing the main looper by the full 90 s lets the countdown run out, after which the
        // resend link gets its first text back and is enabled again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(90));
        assertEquals("Resend OTP ?", resend.getText().toString());
        assertTrue(resend.isEnabled());
        click(otp, R.id.otp_register);
        next(otp, HomeActivity.class);
    }
}
