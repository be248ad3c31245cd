/*
 * Pulls portal events for every linked university account and copies them into the primary Google
 * Calendar of the account name kept in preferences. Each run of onHandleIntent queues one Volley
 * POST per account and returns without waiting. Each successful response is parsed into a map
 * keyed by event id and handed to addEventToGoogleCalendar on a new thread. That method builds a
 * fresh credential and Calendar client and reads the existing primary-calendar events once. For
 * each portal event, it updates an existing event whose trimmed title and start instant match, and
 * inserts a new event otherwise.
 */
package com.qualelix.raltevia.University.Services;

import android.app.IntentService;
import android.content.Intent;
import android.text.Html;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.calendar.Calendar;
import com.google.api.services.calendar.CalendarScopes;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;
import com.google.api.services.calendar.model.EventReminder;
import com.google.api.services.calendar.model.Events;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Bean.MyEvent;
import com.qualelix.raltevia.University.Lib.APIURL;
import com.qualelix.raltevia.University.Lib.Util;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoogleCalendarSyncService extends IntentService {

    /**
     * The two-argument constructor sets this, but addEventToGoogleCalendar replaces it before any
     * calendar call, so a credential passed in is never used there.
     */
    private GoogleAccountCredential mCredential;
    public static final String PREF_ACCOUNT_NAME = "accountName";

    public GoogleCalendarSyncService(String name, GoogleAccountCredential googleAccountCredential) {
        super(name);
        mCredential=googleAccountCredential;
    }

    /**
     * The platform creates services through this no-argument constructor; the class name becomes
     * the name of the worker thread.
     */
    public GoogleCalendarSyncService() {
        super(GoogleCalendarSyncService.class.getName());
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent workIntent) {
        // A null or empty list means no request is sent and the service simply stops.
        final ArrayList<UniversityDetails> accounts = Util.getAccounts(this);
        if (accounts != null && accounts.size() >= 1) {
            for (int j = 0; j < accounts.size(); j++) {
                Map<String, String> params = new HashMap();
                final UniversityDetails account = accounts.get(j);
                // The ids are turned into strings by concatenating them with an empty string, so
                // the request body holds JSON strings rather than numbers.
                params.put("university_id", "" + account.getUniversityId());
                params.put("uni_user_id", "" + account.getUniversityUserId());
                params.put("username", account.getUsername());
                // Volley delivers the listener callbacks on the main thread, which is why the
                // calendar work below runs on its own thread.
                JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        APIURL.GET_EVENTS, new JSONObject(params), new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response != null) {
                                // Only result 1 counts as success; a missing field throws and is
                                // caught below.
                                int result = response.getInt("result");
                                if (result == 1) {
                                    // Keyed by event_id, so a duplicated id in one response keeps
                                    // only the last entry.
                                    final HashMap<String, MyEvent> eventMap = new HashMap();
                                    JSONArray jsonArray = response.getJSONArray("events");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        MyEvent event = new MyEvent();
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        event.setEventId(jsonObject.getString("event_id"));
                                        event.setEventName(jsonObject.getString("event_name"));
                                        // Html.fromHtml turns the HTML description into plain text
                                        // before it is stored.
                                        event.setEventDesc(Html.fromHtml(jsonObject.getString("event_desc")).toString());
                                        event.setEventStartDatetime(jsonObject.getString("event_start_datetime"));
                                        event.setEventEndDatetime(jsonObject.getString("event_end_datetime"));
                                        eventMap.put(jsonObject.getString("event_id"), event);
                                    }
                                    // The Google client makes blocking network calls, which the
                                    // main thread must not make.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            addEventToGoogleCalendar(eventMap);
                                        }
                                    }).start();
                                }
                            }
                        } catch (Exception e) {
                            // One bad field drops the whole response for this account, because the
                            // thread is never started.
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
                    // Failures are ignored, and with zero retries set below, this account is
                    // skipped until the next run.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                });
                // Twenty-second timeout, no retries.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleyHandler.getInstance(this).addToRequestQueue(jsObjRequest);
            }
        }
    }

    /**
     * Every failure is caught inside this method, so the caller's thread never sees one. A date
     * that fails to parse, or a lookup or insert error, reaches the outer catch and ends the sync
     * for all remaining events.
     */
    public void addEventToGoogleCalendar(HashMap<String, MyEvent> eventMap) {
        try {

            HttpTransport transport = AndroidHttp.newCompatibleTransport();
            JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();

            // The credential asks for the full calendar scope and retries token requests with
            // exponential backoff.
            mCredential = GoogleAccountCredential.usingOAuth2(
                    getApplicationContext(), Collections.singleton(CalendarScopes.CALENDAR))
                    .setBackOff(new ExponentialBackOff());


            String accountName = Util.loadPref(this,
                    PREF_ACCOUNT_NAME);

            if (null != accountName) {
                mCredential.setSelectedAccountName(accountName);
            } else {
                return;
            }
            Calendar client;

            client = new com.google.api.services.calendar.Calendar.Builder(
                    transport, jsonFactory, mCredential)
                    .setApplicationName("CampusApp").build();

            try {

                List<Event> items = new ArrayList<Event>();

                try {
                    Events eventList = null;
                    // If this list call fails, items stays empty and every event is treated as new
                    // and inserted.
                    eventList = client.events().list("primary").execute();
                    items.addAll(eventList.getItems());
                } catch (IOException e) {
                    e.printStackTrace();
                }


                for (HashMap.Entry<String, MyEvent> entry : eventMap.entrySet()) {
                    MyEvent myEvent = entry.getValue();
                    Event event = new Event()
                            .setSummary(myEvent.getEventName())
                            .setDescription(myEvent.getEventDesc());
                    // Pads the id on the left with zeros to at least five characters: "42" becomes
                    // "   42" and then "00042"; longer ids are left as they are.
                    String id = String.format("%5s", myEvent.getEventId()).replace(' ', '0');
                    event.setId(id);
                    // Parsed in the device's default time zone; a value in any other format throws
                    // and ends the whole sync.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                    Date startDate = dateFormat.parse(myEvent.getEventStartDatetime());
                    DateTime startDateTime = new DateTime(startDate);
                    EventDateTime start = new EventDateTime()
                            .setDateTime(startDateTime)
                            .setTimeZone("Asia/Kolkata");
                    event.setStart(start);

                    Date endDate = dateFormat.parse(myEvent.getEventEndDatetime());
                    DateTime endDateTime = new DateTime(endDate);
                    EventDateTime end = new EventDateTime()
                            .setDateTime(endDateTime)
                            .setTimeZone("Asia/Kolkata");
                    event.setEnd(end);

                    // COUNT=1 makes the rule yield exactly one occurrence.
                    String[] recurrence = new String[]{"RRULE:FREQ=DAILY;COUNT=1"};

                    event.setRecurrence(Arrays.asList(recurrence));

                    // The email reminder fires 24 × 60 = 1440 minutes (one day) before the start,
                    // and the popup fires 10 minutes before.
                    EventReminder[] reminderOverrides = new EventReminder[]{
                            new EventReminder().setMethod("email").setMinutes(24 * 60),
                            new EventReminder().setMethod("popup").setMinutes(10),
                    };
                    Event.Reminders reminders = new Event.Reminders()
                            .setUseDefault(false)
                            .setOverrides(Arrays.asList(reminderOverrides));
                    event.setReminders(reminders);

                    // An existing calendar event with the same title and start time is updated instead of duplicated
                    boolean found = false;
                    // Only the first matching event is updated; an exception on one candidate is
                    // printed and the scan moves on to the next.
                    for (int i = 0; i < items.size(); i++) {
                        try {
                            Event eventUpdate = items.get(i);
                            if (eventUpdate.getSummary() != null && eventUpdate.getSummary().trim().equals(myEvent.getEventName().trim())) {

                                // Millisecond values must be equal. All-day events have a null
                                // dateTime, so they never match.
                                if (eventUpdate.getStart().getDateTime() != null && eventUpdate.getStart().getDateTime().getValue() == startDateTime.getValue()) {
                                    eventUpdate.setSummary(myEvent.getEventName())
                                            .setDescription(myEvent.getEventDesc())
                                            .setStart(start)
                                            .setEnd(end)
                                            .setRecurrence(Arrays.asList(recurrence));
                                    // The update keeps the existing event's id and reminders; the
                                    // padded id and the reminders built above are used only when a
                                    // new event is inserted.
                                    client.events().update("primary", eventUpdate.getId(), eventUpdate).execute();
                                    found = true;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (!found) {
                        // The portal event id goes into the etag field of the new event.
                        event.setEtag(myEvent.getEventId());
                        try {
                            // A Google JSON error, such as an id that is already taken, is printed
                            // and the loop moves on; other IO errors end the sync.
                            event = client.events().insert("primary", event)
                                    .execute();
                        } catch (GoogleJsonResponseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (UserRecoverableAuthIOException e) {
                // Only the insert call can lead here, because the list and update calls catch
                // their own exceptions. The consent screen is started from the application
                // context, which requires FLAG_ACTIVITY_NEW_TASK.
                getApplicationContext().startActivity(e.getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                e.printStackTrace();
            } catch (IOException e) {
                // The wrapped exception is caught by the outer catch and printed, so no remaining
                // events are synced.
                throw new RuntimeException(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
