package com.zoho.desk.asap.asap_tickets.entities;

/**
 * One entry of a ticket's conversation: a thread or a comment, told apart by its type.
 */
public abstract class TicketConversationEntity {

    public abstract String getType();

    public abstract void setType(String type);

    public abstract void setTicketId(String ticketId);
}
