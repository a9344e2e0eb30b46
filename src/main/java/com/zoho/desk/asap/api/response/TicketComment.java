/*
 * Holds one ticket comment that Gson reads from JSON: its id, type and content with a content-type
 * string, the commenter both as an id and as a nested user object, a direction string, timestamps
 * and attachments. Each accessor passes the stored reference straight through without parsing or
 * checking it.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("all")
public class TicketComment {

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("commentedTime")
    @Expose
    private String commentedTime;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("contentType")
    @Expose
    private String contentType;

    @SerializedName("content")
    @Expose
    private String content;

    /**
     * The commenter id and the commenter object are separate fields filled from separate keys.
     * Nothing here keeps them in agreement, so one may be set while the other is null.
     */
    @SerializedName("commenterId")
    @Expose
    private String commenterId;

    @SerializedName("commenter")
    @Expose
    private ASAPUser commenter;

    @SerializedName("direction")
    @Expose
    private String direction;

    /**
     * Starts as an empty list, so a missing "attachments" key leaves an empty list rather than
     * null.
     */
    @SerializedName("attachments")
    @Expose
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    public String getCommentedTime() {
        return commentedTime;
    }

    public ASAPUser getCommenter() {
        return commenter;
    }

    public String getCommenterId() {
        return commenterId;
    }

    /**
     * Returned as the raw string. This class never reads contentType, so interpreting the content
     * by its type is left to callers.
     */
    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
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

    public String getType() {
        return type;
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

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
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

    public void setType(String type) {
        this.type = type;
    }
}
