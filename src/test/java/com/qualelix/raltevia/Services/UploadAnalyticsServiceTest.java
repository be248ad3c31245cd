/*
 * Runs UploadAnalyticsService on analytics rows stored through SQLiteHandler and checks what
 * reaches the LmsSync endpoint. Each run starts the service with the UPLOAD_SERVICE action and
 * then waits until it has left the foreground, since the upload finishes after the start call
 * returns. An accepted upload is found in the backend's lmsSync records; a refused one or one that
 * never arrives still ends with the service stopping, and with no rows pending it stops itself at
 * once.
 */
package com.qualelix.raltevia.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.testing.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The background upload of learning analytics (action UPLOAD_SERVICE) through UploadDataRequest to LmsSync. */
@RunWith(RobolectricTestRunner.class)
public class UploadAnalyticsServiceTest extends AppTest {

    /**
     * Creates and starts a fresh service; each call is a separate instance.
     */
    private UploadAnalyticsService upload() {
        return Robolectric.buildService(UploadAnalyticsService.class, new Intent("UPLOAD_SERVICE")).create().startCommand(0, 1).get();
    }

    @Test
    public void storedAnalyticsAreSentAndTheServiceStops() throws Exception {
        loggedIn("9876543210");
        new SQLiteHandler(RuntimeEnvironment.getApplication()).insertIntoAnalytics("1001", "HOME SCREEN", 36, 3, "", 0);
        UploadAnalyticsService service = upload();
        idleUntil(() -> shadowOf(service).isForegroundStopped());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // The backend records what it accepted; the first record holds the user id and the
        // analytics rows as stored.
        JSONObject sent = backend.seed("home").getJSONArray("lmsSync").getJSONObject(0);
        assertEquals(1001, sent.getLong("userid"));
        assertEquals("HOME SCREEN", sent.getJSONArray("Analytics").getJSONObject(0).getString("activity_name"));
        assertEquals(3, sent.getJSONArray("Analytics").getJSONObject(0).getInt("hit_count"));
        assertHttps("/api/university/LmsSync");
    }

    @Test
    public void refusedOrUnsentUploadsStopTheServiceToo() throws Exception {
        loggedIn("9876543210");
        // A user id the backend refuses: the upload is sent but nothing is recorded.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_data", 0).edit().putLong("userid", 4242).commit();
        new SQLiteHandler(RuntimeEnvironment.getApplication()).insertIntoAnalytics("4242", "HOME SCREEN", 36, 1, "", 0);
        UploadAnalyticsService refused = upload();
        idleUntil(() -> shadowOf(refused).isForegroundStopped());
        assertEquals(0, backend.seed("home").getJSONArray("lmsSync").length());
        // With the backend closed the request never arrives, so only the refused request is
        // counted.
        backend.close();
        UploadAnalyticsService unsent = upload();
        idleUntil(() -> shadowOf(unsent).isForegroundStopped());
        assertEquals(1, backend.requests("/api/university/LmsSync").size());
        // Marking every row uploaded leaves nothing to send, so the service must stop itself
        // without a request.
        new SQLiteHandler(RuntimeEnvironment.getApplication()).setUploadedSuccessful();
        assertTrue(shadowOf(upload()).isStoppedBySelf());                // nothing left to send
    }
}
