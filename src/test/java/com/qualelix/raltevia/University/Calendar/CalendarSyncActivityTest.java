/*
 * Follows calendar sync from the profile screen. The sync button starts CalendarSyncActivity,
 * which asks for an account picker for a result. The test plays the picker's answer and checks
 * that the account name is saved to prefs and shown on screen. It then runs the started
 * GoogleCalendarSyncService by hand and checks the getEvents request it makes and the answer it
 * gets back.
 */
package com.qualelix.raltevia.University.Calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.qualelix.raltevia.University.Activities.UnivTest;
import com.qualelix.raltevia.University.Activities.UniversityProfileActivity;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.University.Services.GoogleCalendarSyncService;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.Backend;

/**
 * The profile's "sync calendar" → the Google account picker → accountName is kept and GoogleCalendarSyncService
 * reads getEvents. Both then stop at the Google token (no Google Play services on this host): the calendar list
 * stays empty and no event reaches a calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarSyncActivityTest extends UnivTest {

    @Test
    public void choosingAnAccountStartsTheSyncOfTheUniversityEvents() throws Exception {
        linkedAccount();
        // Built directly with UniversityUserId 5001 rather than reached through the accounts list.
        UniversityProfileActivity profile = Robolectric.buildActivity(UniversityProfileActivity.class,
                new Intent(app(), UniversityProfileActivity.class).putExtra("UniversityUserId", 5001)).setup().get();
        profile.findViewById(R.id.bt_sync_calendar).performClick();
        CalendarSyncActivity sync = Robolectric.buildActivity(CalendarSyncActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();

        // The activity asks for the picker during setup, so the picker is its first start for a
        // result.
        ShadowActivity.IntentForResult picker = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(CalendarSyncActivity.REQUEST_ACCOUNT_PICKER, picker.requestCode);
        assertEquals("com.google.android.gms.common.account.CHOOSE_ACCOUNT", picker.intent.getAction());
        // the picker's part: the device's Google account that the user chose
        shadowOf(AccountManager.get(app())).addAccount(new Account("meera.das@gmail.example", "com.google"));
        shadowOf(sync).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "meera.das@gmail.example"));
        assertEquals("meera.das@gmail.example", Util.loadPref(app(), GoogleCalendarSyncService.PREF_ACCOUNT_NAME));
        assertEquals("meera.das@gmail.example", text(sync.getWindow().getDecorView(), R.id.calendar_account));
        // The progress view is hidden once the calendar list load ends; with no token, the list
        // stays at zero entries.
        idleUntil(() -> sync.findViewById(R.id.calendar_progress).getVisibility() == View.GONE);
        assertEquals(0, sync.adapter.getCount());

        // Robolectric does not run started services, so the test builds the service and calls
        // handleIntent itself.
        Intent service = shadowOf(sync).getNextStartedService();
        assertEquals(GoogleCalendarSyncService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GoogleCalendarSyncService.class, service).create().handleIntent();
        String path = "/StudentPortal/StudentPortalService.svc/getEvents";
        // Waits for the recorded answer as well as the request, since the backend fills in answer
        // only when it replies.
        idleUntil(() -> !backend.requests(path).isEmpty() && backend.requests(path).get(0).answer != null);
        Backend.Exchange events = backend.requests(path).get(0);
        // The request carries the account's university email, not the picked account name, and the
        // answer holds two events.
        assertEquals("meera.das@sou.example", events.json().getString("username"));
        assertEquals(2, new JSONObject(events.answer).getJSONArray("events").length());
    }
}
