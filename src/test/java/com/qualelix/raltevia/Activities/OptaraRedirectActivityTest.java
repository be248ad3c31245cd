/*
 * Checks two redirect screens that hand the user over to another app. Each waits about 2 s, starts
 * an intent aimed at the partner package with an encrypted sign-in payload, and finishes. The
 * opened helper drives any such screen and returns the intent it started. Tests decrypt the
 * payload with Backend.decrypt and compare its fields with the seeded backend, including that the
 * one-time token maps back to the user id. When the partner package can't be resolved, the same
 * redirect must fall back to a market: details page.
 */
package com.qualelix.raltevia.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import standin.Backend;

/** Get hired through the partner apps: Optara from Home's card, and the Teams demo. */
@RunWith(RobolectricTestRunner.class)
public class OptaraRedirectActivityTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The redirect screen's 2 s wait, then what it opens. */
    private Intent opened(Class<? extends android.app.Activity> type, Intent start) throws Exception {
        android.app.Activity redirect = Robolectric.buildActivity(type, start).setup().get();
        // The redirect's delay runs on the main looper, so advancing that looper by 2 s fires it;
        // without this step the screen never moves on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waiting until the screen is finishing makes sure its started intent has been recorded
        // before it is read back.
        idleUntil(redirect::isFinishing);
        return shadowOf(redirect).getNextStartedActivity();
    }

    @Test
    public void getHiredSignsInToThePartnerAppOrItsStorePage() throws Exception {
        startFirebase();
        loggedIn("9876543210");
        // Granted before Home is built, so Home starts with storage and calendar access already in
        // place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.bt_home_get_hired_start).performClick();
        Intent redirect = shadowOf(home).getNextStartedActivity();
        // The get-hired button passes msg as the string false, not as a boolean extra.
        assertEquals("false", redirect.getStringExtra("msg"));

        Intent optara = opened(OptaraRedirectActivity.class, redirect);
        assertEquals("com.qualelix.optara", optara.getComponent().getPackageName());
        JSONObject login = new JSONObject(Backend.decrypt("AUTO_LOGIN_KEY_PLACEHOLDER", optara.getStringExtra("AutoLogin")));
        assertEquals("SOU12", login.getString("Institute_code"));
        assertEquals("9876543210", login.getString("Username"));
        // The token in the payload must be one the backend issued for user 1001, as recorded in
        // the home seed's token map.
        assertEquals("1001", backend.seed("home").getJSONObject("optaraTokens").getString(login.getString("AutoLogin_Token")));

        // With activity checks on, Robolectric resolves intents only to registered activities, so
        // the partner package now looks uninstalled.
        shadowOf(app).checkActivities(true);                    // a device without the partner app, with a store
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        // Registers a store activity that handles ACTION_VIEW with the default category on the
        // market scheme, so the fallback intent has something to resolve to.
        pm.addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        pm.addIntentFilterForActivity(store, market);
        String page = opened(OptaraRedirectActivity.class, redirect).getData().toString();
        // Only the prefix up to the referrer parameter is fixed. Passing page as the message shows
        // the full URI when the check fails.
        assertTrue(page, page.startsWith("market://details?id=com.qualelix.optara&referrer="));
    }

    @Test
    public void teamsDemoOpensTheTeamsAppWithItsDemoSignIn() throws Exception {
        // The demo screen is started directly with msg set to true, without a log-in first.
        Intent teams = opened(TEAMSAPPRedirectActivityDemo.class,
                new Intent(app, TEAMSAPPRedirectActivityDemo.class).putExtra("msg", "true"));
        assertEquals("com.raltevia.teamsbylurningo", teams.getComponent().getPackageName());
        // The decrypted demo payload names its source in the from field.
        assertEquals("source_yulu", new JSONObject(Backend.decrypt("YOUR_YULUCONNECT_KEY", teams.getStringExtra("Data")))
                .getString("from"));
    }
}
