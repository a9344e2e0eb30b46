/*
 * Abstract contract for ticket thread storage, looked up by ticket id or thread id; subclasses
 * supply the queries, and replaceForTicket builds on two of them.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketThreadDao {
    public abstract List<TicketThreadEntity> getByTicketId(String ticketId);

    public abstract void deleteAll();

    public abstract void insert(TicketThreadEntity thread);

    /**
     * Clears the ticket's threads before inserting; reversing the order would delete any new rows
     * that carry this ticket id.
     */
    public void replaceForTicket(String ticketId, ArrayList<TicketThreadEntity> threads) {
        deleteByTicketId(ticketId);
        insertAll(threads);
    }

    public abstract void insertAll(List<TicketThreadEntity> threads);

    public abstract int update(TicketThreadEntity thread);

    public abstract TicketThreadEntity getById(String threadId);

    public abstract void deleteByTicketId(String ticketId);
}
