/*
 * Holds one ticket comment: the fields with @Expose and @SerializedName map to JSON keys through
 * Gson, while commenterName, commenterPhotoURL, rowId, ticketId, attachmentsString and
 * isContentLoaded are set only through setters. Attachments are kept both as a list and as a JSON
 * string, and the commenter both as an ASAPUser and as a flat name and photo URL. Each getter for
 * one form fills itself from the other form when its own value is empty, then keeps the result in
 * its field. It extends TicketConversationEntity and overrides its getType and setTicketId.
 */
package com.zoho.desk.asap.asap_tickets.entities;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPUser;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class TicketCommentEntity extends TicketConversationEntity{
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;

    @Expose
    @SerializedName("commentedTime")
    private String commentedTime;

    @Expose
    @SerializedName("commenterId")
    private String commenterId;

    /**
     * Flat copy of the commenter's name: getCommenterName fills it from commenter, and
     * getCommenter uses it to build a user when commenter is null.
     */
    private String commenterName;

    private String commenterPhotoURL;

    @Expose
    @SerializedName("commenter")
    private ASAPUser commenter;

    /**
     * Starts as an empty list rather than null, which is why getAttachments treats an empty list
     * the same as null and falls back to attachmentsString.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    @Expose
    @SerializedName("direction")
    private String direction;

    private boolean isContentLoaded = false;

    private int rowId;

    private String ticketId;

    /**
     * JSON array form of attachments, so the list can be stored as a single string.
     */
    private String attachmentsString;

    /**
     * Serializes the list only when no string is held yet, then caches it; for example, a list of
     * two attachments and a null string gives a two-element JSON array that later calls return
     * unchanged, even if the list changes afterwards. With no string and an empty or null list,
     * the method returns the current empty or null value.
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
     * When the list is null or empty and a string is present, decodes the string into a new list;
     * the TypeToken keeps the element type ASAPAttachment, which a plain class literal would lose.
     * A non-empty list is returned as it is, even if the string differs.
     */
    public ArrayList<ASAPAttachment> getAttachments() {
        if(attachments == null || (attachments !=null && attachments.isEmpty())) {
            if (!TextUtils.isEmpty(attachmentsString)) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<ASAPAttachment>>(){}.getType();
                this.attachments = gson.fromJson(attachmentsString, listType);
            }
        }
        return attachments;
    }

    public String getCommentedTime() {
        return commentedTime;
    }

    /**
     * Never returns null: with no commenter object, it builds one from the flat name and photo URL
     * and stores it, so every later call returns that same instance.
     */
    public ASAPUser getCommenter() {
        if(commenter==null){
            commenter = new ASAPUser();
            commenter.setName(commenterName);
            commenter.setPhotoURL(commenterPhotoURL);
        }
        return commenter;
    }

    public String getCommenterId() {
        return commenterId;
    }

    /**
     * Copies the name from commenter only while the flat name is null or empty; once filled, it is
     * not refreshed when setCommenter is later given a different user.
     */
    public String getCommenterName() {
        if(TextUtils.isEmpty(commenterName) && commenter != null){
            commenterName = commenter.getName();
        }
        return commenterName;
    }

    public String getCommenterPhotoURL() {
        if(TextUtils.isEmpty(commenterPhotoURL) && commenter != null){
            commenterPhotoURL = commenter.getPhotoURL();
        }
        return commenterPhotoURL;
    }

    public String getContent() {
        return content;
    }

    public String getDirection() {
        return direction;
    }

    public String getId() {
        return id;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public int getRowId() {
        return rowId;
    }

    public String getTicketId() {
        return ticketId;
    }

    @Override
    public String getType() {
        return type;
    }

    public boolean isContentLoaded() {
        return isContentLoaded;
    }

    public void setAttachments(ArrayList<ASAPAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setAttachmentsString(String attachmentsString) {
        this.attachmentsString = attachmentsString;
    }

    public void setCommentedTime(String commentedTime) {
        this.commentedTime = commentedTime;
    }

    public void setCommenter(ASAPUser commenter) {
        this.commenter = commenter;
    }

    public void setCommenterId(String commenterId) {
        this.commenterId = commenterId;
    }

    public void setCommenterName(String commenterName) {
        this.commenterName = commenterName;
    }

    public void setCommenterPhotoURL(String commenterPhotoURL) {
        this.commenterPhotoURL = commenterPhotoURL;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentLoaded(boolean contentLoaded) {
        isContentLoaded = contentLoaded;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    @Override
    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setType(String type) {
        this.type = type;
    }
}
