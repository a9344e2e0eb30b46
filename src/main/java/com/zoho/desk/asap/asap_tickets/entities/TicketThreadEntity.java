/*
 * Holds one message thread of a ticket, set through setters, with no Gson annotations. Like the
 * comment entity, it keeps attachments both as a list and as a JSON string, and the responder both
 * as an ASAPUser and as a flat name and photo URL, each filling the other lazily. The sender
 * address is taken from the from map when no fromEmail was set. The attachment flag is stored
 * twice, as boolean hasAttach and as int hasAttachVal, where -1 means not yet derived; the getters
 * convert between them. isShowing, isLoaded and isDraft are flags changed only by their setters.
 */
package com.zoho.desk.asap.asap_tickets.entities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPUser;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TicketThreadEntity extends TicketConversationEntity{

    private String id;

    private String channel;

    private String direction;

    private String summary;

    private String content;

    private String createdTime;

    private String responsderId;

    private String responderName;

    private String responderURL;

    private String fromEmail;

    /**
     * Sender map; getFromEmail reads only its first entry's value.
     */
    private HashMap<String,String> from;

    private ASAPUser responder;

    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    /**
     * -1 means not yet derived from hasAttach; otherwise 1 for true or 0 for false.
     */
    private int hasAttachVal  = -1;

    private boolean hasAttach;

    private String type;

    /**
     * Both flags start false and change only through setShowing and setLoaded.
     */
    private boolean isShowing = false;

    private boolean isLoaded = false;

    private boolean isDraft;

    private int rowId;

    private String ticketId;

    private String attachmentsString;

    /**
     * Serializes lazily and caches, as in the comment entity: the string is built only when empty
     * and the list is non-empty, and it is not rebuilt when the list changes later.
     */
    public String getAttachmentsString() {
        if(TextUtils.isEmpty(attachmentsString) ){
            if(attachments !=null && attachments.size() >0) {
                Type listType = new TypeToken<ArrayList<ASAPAttachment>>() {}.getType();
                this.attachmentsString = new Gson().toJson(attachments);
            }
        }
        return this.attachmentsString;
    }

    /**
     * Decodes the cached string into a list only when the list is null or empty; the TypeToken
     * keeps the ASAPAttachment element type for Gson.
     */
    public ArrayList<ASAPAttachment> getAttachments() {
        if(this.attachments == null || (this.attachments !=null && this.attachments.isEmpty())) {
            if (!TextUtils.isEmpty(attachmentsString)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<ASAPAttachment>>() {}.getType();
                this.attachments = gson.fromJson(attachmentsString, listType);
            }
        }
        return this.attachments;
    }

    public String getChannel() {
        return channel;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Takes the value of the first entry in the map's iteration order and calls toString on it,
     * then caches it. A HashMap gives no defined order, so with several entries which value is
     * picked is not fixed; with one entry, its value is used.
     */
    public String getFromEmail() {
        if(TextUtils.isEmpty(fromEmail) && from!=null && from.size()>0) {
            fromEmail = ((Map.Entry) from.entrySet().toArray()[0]).getValue().toString();
        }
        return fromEmail;
    }

    /**
     * Derives the value once from hasAttach and stores it; for example, hasAttach true and a value
     * of -1 gives 1. After that, setHasAttach no longer affects the result unless
     * setHasAttachVal(-1) resets it.
     */
    public int getHasAttachVal() {
        if(this.hasAttachVal == -1){
            hasAttachVal = hasAttach ? 1 : 0;
        }
        return hasAttachVal;
    }

    public String getId() {
        return id;
    }


    /**
     * Never returns null: it builds and stores a user from responderName and responderURL when
     * none is set.
     */
    public ASAPUser getResponder() {
        if(responder==null){
            responder = new ASAPUser();
            responder.setName(responderName);
            responder.setPhotoURL(responderURL);
        }
        return responder;
    }

    public String getResponderName() {
        if(TextUtils.isEmpty(responderName) && responder != null){
            responderName = responder.getName();
        }
        return responderName;
    }

    public String getResponderURL() {
        if(TextUtils.isEmpty(responderURL) && responder != null){
            responderURL = responder.getPhotoURL();
        }
        return responderURL;
    }

    public String getResponsderId() {
        return responsderId;
    }

    public int getRowId() {
        return rowId;
    }

    public String getSummary() {
        return summary;
    }

    public String getTicketId() {
        return ticketId;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Only turns false into true, when hasAttachVal is 1; a true flag stays true whatever
     * hasAttachVal holds. isHasAttach computes the same thing.
     */
    public boolean hasAttach() {
        if(!hasAttach){
            hasAttach = hasAttachVal == 1;
        }
        return hasAttach;
    }

    public boolean isDraft() {
        return isDraft;
    }

    public boolean isHasAttach() {
        if(!hasAttach){
            hasAttach = hasAttachVal == 1;
        }
        return hasAttach;
    }

    public boolean isLoaded() {
        return isLoaded;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void setAttachments(ArrayList<ASAPAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setAttachmentsString(String attachmentsString) {
        this.attachmentsString = attachmentsString;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setDraft(boolean draft) {
        isDraft = draft;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public void setHasAttach(boolean hasAttach) {
        this.hasAttach = hasAttach;
    }

    /**
     * Passing -1 makes the next getHasAttachVal derive the value from hasAttach again.
     */
    public void setHasAttachVal(int hasAttachVal) {
        this.hasAttachVal = hasAttachVal;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoaded(boolean loaded) {
        isLoaded = loaded;
    }

    public void setResponder(ASAPUser responder) {
        this.responder = responder;
    }

    public void setResponderName(String responderName) {
        this.responderName = responderName;
    }

    public void setResponderURL(String responderURL) {
        this.responderURL = responderURL;
    }

    public void setResponsderId(String responsderId) {
        this.responsderId = responsderId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    @Override
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
