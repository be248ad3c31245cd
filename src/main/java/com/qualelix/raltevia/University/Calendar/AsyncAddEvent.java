/*
 * Adds one event to the preferred Google Calendar from a free-text description, using the Calendar
 * API quickAdd call inside a CalendarAsyncTask. run sets the text, starts the task and then calls
 * showAddEventActivity(true, false). The background step calls showAddEventActivity(false, true)
 * after either success or failure.
 */
package com.qualelix.raltevia.University.Calendar;

import com.google.api.services.calendar.model.Event;
import com.raltevia.android.R;

import java.io.IOException;

class AsyncAddEvent extends CalendarAsyncTask {
	
	private String mEvent;
	
	AsyncAddEvent(CalendarSyncActivity mainActivity) {
		super(mainActivity);
	}

	static void run(CalendarSyncActivity mainActivity, String event) {
		AsyncAddEvent task = new AsyncAddEvent(mainActivity);
		task.setEvent(event);
		task.execute();
		mainActivity.showAddEventActivity(true, false);
	}

	@Override
	protected void doInBackground() throws IOException {
    	String calendarId = activity.getPreferredCalendarId();
    	// quickAdd lets the Calendar service parse the text into an event. execute blocks on the
    	// network, which is why this runs in the background step.
    	Event quickEvent = client.events().quickAdd(calendarId, mEvent).execute();
    	activity.logd(activity.getString(R.string.adding_event) + quickEvent.getId());
		activity.showAddEventActivity(false, true);
    }

	@Override
    protected void doInBackgroundError() {
		activity.showAddEventActivity(false, true);
    }

	public void setEvent(String mEvent) {
		this.mEvent = mEvent;
	}
}
