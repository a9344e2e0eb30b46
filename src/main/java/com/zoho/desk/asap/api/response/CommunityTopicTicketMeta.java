/*
 * Summarises the ticket linked to a community topic: its id, ticket number and status, all kept as
 * strings.
 */
package com.zoho.desk.asap.api.response;

public class CommunityTopicTicketMeta {
    private String id;
    private String ticketNumber;
    private String status;

    public String getId() {
        return id;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public String getStatus() {
        return status;
    }
}
