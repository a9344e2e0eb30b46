/*
 * Carries one ticket thread entry and exposes its id, type, direction, summary, content, creation
 * time and attachments through getters.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class TicketThread {
    private String id;
    private String type;
    private String direction;
    private String summary;
    private String content;
    private String contentType;
    private String createdTime;
    private ASAPUser author;
    /**
     * Starts as an empty list, so getAttachments returns an empty list rather than null unless the
     * field is later set to null.
     */
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();
    private String channel;
    private String fromEmail;
    private boolean isDraft;
    private boolean hasAttach;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDirection() {
        return direction;
    }

    public String getSummary() {
        return summary;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public ArrayList<ASAPAttachment> getAttachments() {
        return attachments;
    }
}
