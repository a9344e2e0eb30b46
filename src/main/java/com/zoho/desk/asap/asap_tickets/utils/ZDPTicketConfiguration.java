/*
 * Holds five switches for ticket updates, replies, comments, comment edits and comment deletes,
 * each with a getter and a setter. Every switch starts true, so a new instance allows all of them
 * until a setter turns one off.
 */
package com.zoho.desk.asap.asap_tickets.utils;

/**
 * Which actions the ticket screens offer; everything is allowed unless switched off.
 */
public class ZDPTicketConfiguration {

    /**
     * No setter is ever required; unset switches keep the true given here.
     */
    private boolean ticketUpdateAllowed = true;
    private boolean replyAllowed = true;
    private boolean commentAllowed = true;
    private boolean commentEditAllowed = true;
    private boolean commentDeleteAllowed = true;

    public boolean isTicketUpdateAllowed() {
        return ticketUpdateAllowed;
    }

    public void setTicketUpdateAllowed(boolean ticketUpdateAllowed) {
        this.ticketUpdateAllowed = ticketUpdateAllowed;
    }

    public boolean isReplyAllowed() {
        return replyAllowed;
    }

    public void setReplyAllowed(boolean replyAllowed) {
        this.replyAllowed = replyAllowed;
    }

    public boolean isCommentAllowed() {
        return commentAllowed;
    }

    public void setCommentAllowed(boolean commentAllowed) {
        this.commentAllowed = commentAllowed;
    }

    public boolean isCommentEditAllowed() {
        return commentEditAllowed;
    }

    public void setCommentEditAllowed(boolean commentEditAllowed) {
        this.commentEditAllowed = commentEditAllowed;
    }

    public boolean isCommentDeleteAllowed() {
        return commentDeleteAllowed;
    }

    public void setCommentDeleteAllowed(boolean commentDeleteAllowed) {
        this.commentDeleteAllowed = commentDeleteAllowed;
    }
}
