/*
 * Plain data holder for one entry in a ticket discussion: who added it, its comment text, its
 * update time as a string, and the ticket status, which can be set but has no getter here.
 */
package com.qualelix.raltevia.University.Bean;

public class DiscussionThread {
    String ticketStatus, addedBy, comments, ticketUpdateDatetime ;

    public String getAddedBy() {
        return addedBy;
    }
    public void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }
    public String getComments() {
        return comments;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    public String getTicketUpdateDatetime() {
        return ticketUpdateDatetime;
    }
    public void setTicketUpdateDatetime(String ticketUpdateDatetime) {
        this.ticketUpdateDatetime = ticketUpdateDatetime;
    }

    public void setTicketStatus(String ticketStatus) {
        this.ticketStatus = ticketStatus;
    }
}
