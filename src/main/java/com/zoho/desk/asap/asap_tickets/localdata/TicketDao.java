/*
 * Abstract contract for storing and reading ticket entities; subclasses supply the queries, and
 * replaceAll combines two of them.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;

import java.util.List;

public abstract class TicketDao {
    public abstract TicketEntity getById(long ticketRowId);

    public abstract List<TicketEntity> getAll();

    public abstract void insert(TicketEntity ticket);

    public abstract void insertAll(List<TicketEntity> tickets);

    public abstract void deleteAll();

    /**
     * Deleting first keeps the newly inserted list from being wiped.
     */
    public void replaceAll(List<TicketEntity> tickets) {
        deleteAll();
        insertAll(tickets);
    }
}
