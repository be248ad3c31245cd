/*
 * Sends the install-referrer broadcast carrying an encrypted referral and checks what ends up in
 * referral_pref and on the log-in screen. The referral's fields are joined by "&". A valid one
 * fills the number field and sends an auto-login request, and the answer to that request removes
 * has_referrer. A too-short mobile number is rejected with a toast, and a referral with five
 * fields leaves no has_referrer.
 */
package com.qualelix.raltevia.Receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import com.qualelix.raltevia.Activities.LoginActivity;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** The store's INSTALL_REFERRER broadcast → referral_pref, and the log-in screen (ACTION_UPDATE_DATA) takes it up. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerReceiverTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private void install(String referral) throws Exception {
        // setPackage limits delivery to this app's receivers, and the referral is encrypted with
        // the same key before sending.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName())
                .putExtra("referrer", Backend.encrypt("YOUR_REFERRER_KEY", referral)));
        // Running the main looper delivers the broadcast to the receiver before the test checks
        // results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences referral() {
        return app.getSharedPreferences("referral_pref", Context.MODE_PRIVATE);
    }

    @Test
    public void aReferrerIsStoredAndFillsTheLogin() throws Exception {
        // The log-in screen is already open when the referral arrives, so the filled number shows
        // it takes up a referral after it was created.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        install("Ravi&Kumar&9123456780&ravi.kumar@mail.example&TL77&TeamLease");
        assertEquals("9123456780", ((EditText) login.findViewById(R.id.number)).getText().toString());
        idleUntil(() -> !referral().contains("has_referrer"));                       // the auto-login's answer clears it
        // The auto-login request's payload, read through data with that key, carries the
        // referral's first field as FirstName and its fifth as TLConnectId.
        JSONObject sent = backend.requests("/api/university/TLAutoLogin").get(0).data("AUTOLOGIN_KEY_PLACEHOLDER");
        assertEquals("Ravi", sent.getString("FirstName"));
        assertEquals("TL77", sent.getString("TLConnectId"));
    }

    @Test
    public void aShortOrIncompleteReferrerIsNotStored() throws Exception {
        // A 5-digit mobile field fails the number check and shows the invalid_number toast.
        install("Ravi&Kumar&91234&ravi.kumar@mail.example&TL77&TeamLease");
        assertEquals(app.getString(R.string.invalid_number), ShadowToast.getTextOfLatestToast());
        // This referral has five fields instead of six. After both bad installs, has_referrer is
        // still absent.
        install("Ravi&Kumar&9123456780&ravi.kumar@mail.example&TL77");
        assertFalse(referral().contains("has_referrer"));
    }
}
