/*
 * Builds an OAuth2 credential and a Calendar API client in onCreate, then either asks for an
 * account or loads the calendar list with the saved one. The list is loaded in a
 * CalendarAsyncTask, and the results go into the shared CalendarModel. They are then copied into
 * the single-choice adapter on the UI thread, with the preferred calendar checked. Tapping a
 * calendar stores its id and starts GoogleCalendarSyncService, while the add button passes the
 * typed text to AsyncAddEvent. Results from the account picker, authorization and Play Services
 * screens all return through onActivityResult.
 */
package com.qualelix.raltevia.University.Calendar;

import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.CalendarList;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.University.Services.GoogleCalendarSyncService;
import com.raltevia.android.R;

import java.io.IOException;
import java.util.Collections;

/**
 * Chooses the Google account (saved as "accountName", which HomeActivity and
 * GoogleCalendarSyncService read) and the calendar for quick-added events, and starts the sync.
 */
public class CalendarSyncActivity extends AppCompatActivity {

    /**
     * Request codes that onActivityResult tells apart to decide what to retry.
     */
    static final int REQUEST_AUTHORIZATION = 1;
    static final int REQUEST_ACCOUNT_PICKER = 2;
    static final int REQUEST_GOOGLE_PLAY_SERVICES = 3;
    /**
     * Preference key for the chosen calendar id; getPreferredCalendarId turns a stored "0" into
     * "primary".
     */
    static final String PREF_CALENDAR_ID = "calendarId";
    private static final String TAG = "CalendarSyncActivity";

    /**
     * Shared between threads: loadCalendars refills it off the UI thread, and refreshView reads it
     * afterwards.
     */
    CalendarModel model = new CalendarModel();
    com.google.api.services.calendar.Calendar client;
    GoogleAccountCredential credential;
    ArrayAdapter<CalendarInfo> adapter;
    ListView listView;
    CustomTextView tv_account;
    CustomEditText et_event;
    CustomButton bt_add_event;
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_sync);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.sync_calendar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_account = findViewById(R.id.calendar_account);
        et_event = findViewById(R.id.et_quick_event);
        bt_add_event = findViewById(R.id.bt_add_event);
        progress = findViewById(R.id.calendar_progress);
        listView = findViewById(R.id.calendar_list);
        // Each row shows CalendarInfo.toString, which is the summary or else the id.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Stores the tapped calendar's id and starts a sync at once; the checked row follows
            // the list's own single-choice state.
            Util.savePref(this, PREF_CALENDAR_ID, adapter.getItem(position).id);
            startSync();
        });
        bt_add_event.setOnClickListener(v -> {
            String text = et_event.getText().toString().trim();
            // Empty or whitespace-only input is ignored, so no blank quick-add is sent.
            if (text.length() > 0) {
                AsyncAddEvent.run(this, text);
            }
        });

        // The credential asks for the full calendar scope and uses an exponential back-off policy
        // for its retries.
        credential = GoogleAccountCredential.usingOAuth2(getApplicationContext(),
                Collections.singleton(CalendarScopes.CALENDAR)).setBackOff(new ExponentialBackOff());
        // The client and credential are created once here, so every later request uses whichever
        // account setAccount last selected.
        client = new com.google.api.services.calendar.Calendar.Builder(AndroidHttp.newCompatibleTransport(),
                JacksonFactory.getDefaultInstance(), credential).setApplicationName("CampusApp").build();

        String accountName = Util.loadPref(this, GoogleCalendarSyncService.PREF_ACCOUNT_NAME);
        // A stored value of "0" opens the account picker. Any other value is used as the account
        // name, and calendars load straight away.
        if ("0".equals(accountName)) {
            chooseAccount();
        } else {
            setAccount(accountName);
            loadCalendars();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    private void chooseAccount() {
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER);
    }

    private void setAccount(String accountName) {
        // The credential uses this account for every later token request, so it must be set before
        // loadCalendars runs.
        credential.setSelectedAccountName(accountName);
        tv_account.setText(accountName);
    }

    private void startSync() {
        startService(new Intent(this, GoogleCalendarSyncService.class));
        Toast.makeText(this, R.string.sync_started, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ACCOUNT_PICKER:
                // Cancelling the picker can return a null intent, so the extra is read only when
                // data exists.
                String accountName = data == null ? null : data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                if (resultCode == RESULT_OK && accountName != null) {
                    Util.savePref(this, GoogleCalendarSyncService.PREF_ACCOUNT_NAME, accountName);
                    setAccount(accountName);
                    loadCalendars();
                    startSync();
                } else if (tv_account.getText().length() == 0) {
                    finish();
                }
                break;
            case REQUEST_AUTHORIZATION:
                // If the user grants access, the list load is retried; if they refuse, they are
                // sent back to pick an account.
                if (resultCode == RESULT_OK) {
                    loadCalendars();
                } else {
                    chooseAccount();
                }
                break;
            case REQUEST_GOOGLE_PLAY_SERVICES:
                // After Play Services has been fixed, the calendar load is retried. Any other
                // result leaves the screen as it is.
                if (resultCode == RESULT_OK) {
                    loadCalendars();
                }
                break;
        }
    }

    private void loadCalendars() {
        progress.setVisibility(View.VISIBLE);
        new CalendarAsyncTask(this) {
            @Override
            protected void doInBackground() throws IOException {
                try {
                    // Runs on the task's background thread, because the network call must not run
                    // on the UI thread.
                    CalendarList feed = client.calendarList().list().execute();
                    model.reset(feed.getItems());
                } catch (RuntimeException e) {
                    // Runtime failures from the client are rewrapped so they leave through the
                    // IOException this method declares.
                    throw new IOException(e);
                }
                // The adapter and list may only be touched on the UI thread, so the refresh is
                // posted there.
                runOnUiThread(() -> refreshView());
            }

            @Override
            protected void doInBackgroundError() {
                // On error, only the spinner is hidden and the old list rows stay.
                runOnUiThread(() -> progress.setVisibility(View.GONE));
            }
        }.execute();
    }

    private void refreshView() {
        progress.setVisibility(View.GONE);
        // Clearing before addAll stops rows from piling up over repeated loads.
        adapter.clear();
        adapter.addAll(model.toSortedArray());
        String preferred = getPreferredCalendarId();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Checks only the row whose id equals the preferred id. If none matches, such as a
            // saved id of a calendar no longer listed, no row is checked.
            listView.setItemChecked(i, adapter.getItem(i).id.equals(preferred));
        }
    }

    String getPreferredCalendarId() {
        String id = Util.loadPref(this, PREF_CALENDAR_ID);
        // A stored "0" gives "primary"; any other stored id is returned unchanged.
        return "0".equals(id) ? "primary" : id;
    }

    void logd(String message) {
        Log.d(TAG, message);
    }

    /**
     * Called from background work, so it posts to the UI thread. When adding is true, the spinner
     * shows and the button is disabled; when done is true, the typed text is also cleared.
     */
    void showAddEventActivity(final boolean adding, final boolean done) {
        runOnUiThread(() -> {
            progress.setVisibility(adding ? View.VISIBLE : View.GONE);
            bt_add_event.setEnabled(!adding);
            if (done) {
                et_event.setText("");
            }
        });
    }

    void showGooglePlayServicesAvailabilityErrorDialog(final int connectionStatusCode) {
        runOnUiThread(() -> {
            // The dialog's result returns as REQUEST_GOOGLE_PLAY_SERVICES, which reloads calendars
            // on success. A null dialog means the status has no resolution, so nothing is shown.
            Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(this, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES);
            if (dialog != null) {
                dialog.show();
            }
        });
    }
}
