/*
 * Declares the comment reads and writes the database uses, plus one concrete replace step built
 * from two of them.
 */
package com.zoho.desk.asap.asap_tickets.localdata;

import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class TicketCommentDao {

    public abstract List<TicketCommentEntity> getCommentsByTicketId(String ticketId);

    public abstract void deleteByCommentId(String id);

    public abstract void insert(TicketCommentEntity comment);

    public abstract void insertAll(List<TicketCommentEntity> comments);

    public abstract void deleteAll();

    public abstract void deleteByTicketId(String ticketId);

    /**
     * Deletes every stored comment of the ticket before inserting, so passing an empty list leaves
     * the ticket with no comments.
     */
    public void replaceComments(String ticketId, ArrayList<TicketCommentEntity> comments){
        deleteByTicketId(ticketId);
        insertAll(comments);
    }

}
