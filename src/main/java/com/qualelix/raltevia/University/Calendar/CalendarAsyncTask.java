/*
 * Base for background Google Calendar calls. It takes the model, API client and activity from a
 * CalendarSyncActivity when constructed, then wraps the subclass's work in one place that maps
 * failures to UI responses. Subclasses supply an IOException-throwing doInBackground and a
 * doInBackgroundError hook.
 */
package com.qualelix.raltevia.University.Calendar;

import android.os.AsyncTask;

import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.services.calendar.Calendar;

import java.io.IOException;

abstract class CalendarAsyncTask extends AsyncTask<Void, Void, Boolean> {
    final CalendarModel model;
    final Calendar client;
    final CalendarSyncActivity activity;

    CalendarAsyncTask(CalendarSyncActivity activity) {
        this.activity = activity;
        this.model = activity.model;
        this.client = activity.client;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns true when the subclass work completes. On a caught IOException it calls
     * doInBackgroundError first and returns false. For a Play Services availability failure it
     * then shows a dialog for that status code; for a recoverable auth failure it launches the
     * recovery intent with REQUEST_AUTHORIZATION. The narrower exception types are caught before
     * the general IOException, which only gets the hook.
     */
    @Override
    protected final Boolean doInBackground(Void... params) {
        try {
            doInBackground();
            return true;
        } catch (GooglePlayServicesAvailabilityIOException availabilityException) {
            doInBackgroundError();
            activity.showGooglePlayServicesAvailabilityErrorDialog(availabilityException.getConnectionStatusCode());
        } catch (UserRecoverableAuthIOException userRecoverableException) {
            doInBackgroundError();
            activity.startActivityForResult(userRecoverableException.getIntent(), CalendarSyncActivity.REQUEST_AUTHORIZATION);
        } catch (IOException e) {
            doInBackgroundError();
        }
        return false;
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        super.onPostExecute(success);
    }

    protected abstract void doInBackground() throws IOException;

    protected abstract void doInBackgroundError();


}
