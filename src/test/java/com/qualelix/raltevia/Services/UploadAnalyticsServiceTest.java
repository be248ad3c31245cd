package com.qualelix.raltevia.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.testing.AppTest;
import com.raltevia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The UPLOAD_SERVICE intent: a foreground sync that sends the stored analytics through UploadDataRequest. On this
 * branch UploadDataRequest.uploadAnalytics() is still empty (issue 'Home' fills it): the upload and the stop on its
 * answer are not checked here.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadAnalyticsServiceTest extends AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private UploadAnalyticsService start() {
        app.getSharedPreferences("dashboard_data", Context.MODE_PRIVATE).edit().putString("dashboard", "{}").commit();
        Intent intent = new Intent(app, UploadAnalyticsService.class).setAction("UPLOAD_SERVICE");
        return Robolectric.buildService(UploadAnalyticsService.class, intent).create().startCommand(0, 1).get();
    }

    @Test
    public void storedAnalyticsAreSyncedInTheForeground() {
        loggedIn("9876543210");
        new SQLiteHandler(app).insertIntoAnalytics("1001", "HOME", 1, 1, "", 0);
        UploadAnalyticsService service = start();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertNotNull(shown);
        assertEquals(app.getString(R.string.synchronizing_with_server), shadowOf(shown).getContentText().toString());
        assertTrue(app.getSharedPreferences("dashboard_data", Context.MODE_PRIVATE).getAll().isEmpty());
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void withNothingToSendItStopsItself() {
        loggedIn("9876543210");
        UploadAnalyticsService service = start();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(shadowOf(service).isForegroundStopped());
        assertTrue(backend.requests.isEmpty());
    }
}
