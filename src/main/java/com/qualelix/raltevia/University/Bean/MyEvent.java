/*
 * Plain holder for one calendar-style event: an id, name, description, and start and end
 * date-times. Every value is a String with no parsing or checks, so any format the caller passes
 * is stored exactly as given.
 */
package com.qualelix.raltevia.University.Bean;

public class MyEvent {

    /**
     * Fields start as null, and each getter returns null until its matching setter has run.
     */
    private String EventId, EventName, EventDesc, EventStartDatetime, EventEndDatetime;

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventName() {
        return EventName;
    }

    public void setEventName(String eventName) {
        EventName = eventName;
    }

    public String getEventDesc() {
        return EventDesc;
    }

    public void setEventDesc(String eventDesc) {
        EventDesc = eventDesc;
    }

    public String getEventStartDatetime() {
        return EventStartDatetime;
    }

    public void setEventStartDatetime(String eventStartDatetime) {
        EventStartDatetime = eventStartDatetime;
    }

    public String getEventEndDatetime() {
        return EventEndDatetime;
    }

    public void setEventEndDatetime(String eventEndDatetime) {
        EventEndDatetime = eventEndDatetime;
    }
}
