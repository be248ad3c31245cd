/*
 * Thread-safe cache of calendars keyed by calendar id, where every access locks the map itself.
 * Entries are built from either a Calendar or a CalendarListEntry and updated in place when the id
 * already exists. reset replaces the whole set from a list, and toSortedArray returns a sorted
 * array of cloned entries.
 */
package com.qualelix.raltevia.University.Calendar;

import com.google.api.services.calendar.model.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarModel {

    private final Map<String, CalendarInfo> calendars = new HashMap<>();

    int size() {
        synchronized (calendars) {
            return calendars.size();
        }
    }

    void remove(String id) {
        synchronized (calendars) {
            calendars.remove(id);
        }
    }

    CalendarInfo get(String id) {
        synchronized (calendars) {
            return calendars.get(id);
        }
    }

    boolean containsKey(String id){
        synchronized (calendars) {
            return calendars.containsKey(id);
        }
    }

    /**
     * Synchronized blocks are reentrant, so calling get while holding the lock is fine. An
     * existing entry is updated rather than replaced.
     */
    void add(Calendar calendar) {
        synchronized (calendars) {
            CalendarInfo ci = get(calendar.getId());
            if (ci == null) {
                calendars.put(calendar.getId(), new CalendarInfo(calendar));
            } else {
                ci.update(calendar);
            }
        }
    }

    void add(CalendarListEntry calendar) {
        synchronized (calendars) {
            CalendarInfo ci = get(calendar.getId());
            if (ci == null) {
                calendars.put(calendar.getId(), new CalendarInfo(calendar));
            } else {
                ci.update(calendar);
            }
        }
    }

    /**
     * Clearing and re-adding under one lock means readers see either the old set or the new one,
     * never a half-filled map. An empty list leaves the model empty. The parameter shadows the
     * field, hence this.calendars.
     */
    void reset(List<CalendarListEntry> calendars) {
        synchronized (this.calendars) {
            this.calendars.clear();
            for (CalendarListEntry calendar : calendars) {
                add(calendar);
            }
        }
    }

    /**
     * Each entry goes through clone() before sorting, and Collections.sort orders them by
     * CalendarInfo's own compareTo.
     */
    public CalendarInfo[] toSortedArray() {
        synchronized (calendars) {
            ArrayList<CalendarInfo> list = new ArrayList<>();
            for (CalendarInfo info : calendars.values()) {
                list.add(info.clone());
            }
            Collections.sort(list);
            return list.toArray(new CalendarInfo[0]);
        }
    }

}
