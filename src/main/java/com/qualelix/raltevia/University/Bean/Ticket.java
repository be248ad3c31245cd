/*
 * Read-only view of a ticket made of six string fields. The fields are package-private and have no
 * setters or constructor, so they stay null unless code in this package assigns them.
 */
package com.qualelix.raltevia.University.Bean;

public class Ticket {
    String ticketId, ticketTitle, ticketDesc, ticketRequestDatetime, ticketStatus, ticketCategory;

    public String getTicketId() {
        return ticketId;
    }
    public String getTicketTitle() {
        return ticketTitle;
    }
    public String getTicketDesc() {
        return ticketDesc;
    }
    public String getTicketRequestDatetime() {
        return ticketRequestDatetime;
    }
    public String getTicketStatus() {
        return ticketStatus;
    }
    public String getTicketCategory() {
        return ticketCategory;
    }
}
