/*
 * Pairs a Google calendar's id with its summary, filled from either a Calendar or a
 * CalendarListEntry. Display text and sort order both use the summary, falling back to the id when
 * the summary is null.
 */
package com.qualelix.raltevia.University.Calendar;

import com.google.api.services.calendar.model.Calendar;
import com.google.api.services.calendar.model.CalendarListEntry;

public class CalendarInfo implements Comparable<CalendarInfo>, Cloneable {

    String id;
    String summary;

    CalendarInfo(String id, String summary) {
        this.id = id;
        this.summary = summary;
    }

    CalendarInfo(Calendar calendar) {
        update(calendar);
    }

    CalendarInfo(CalendarListEntry calendar) {
        update(calendar);
    }

    void update(Calendar calendar) {
        id = calendar.getId();
        summary = calendar.getSummary();
    }

    void update(CalendarListEntry calendar) {
        id = calendar.getId();
        summary = calendar.getSummary();
    }

    @Override
    public String toString() {
        // ArrayAdapter rows show this text, so a calendar without a summary appears under its id.
        return summary != null ? summary : id;
    }

    @Override
    public int compareTo(CalendarInfo other) {
        // Compares case-insensitively on the display text, so "abc" sorts before "Work".
        return toString().compareToIgnoreCase(other.toString());
    }

    @Override
    public CalendarInfo clone() {
        // Builds a new object from the two string fields, so updating the copy leaves the original
        // unchanged.
        return new CalendarInfo(id, summary);
    }
}
