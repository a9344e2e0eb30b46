/*
 * Holds one community topic comment that Gson reads from JSON, with each field bound to its JSON
 * key by @SerializedName. Further comments of the same type nest under replies, so a thread
 * arrives as a tree. Getters and setters only pass references through, and none of them checks or
 * converts a value.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("all")
public class CommunityTopicComment {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("content")
    @Expose
    private String content;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("creator")
    @Expose
    private ASAPUser creator;

    /**
     * Starts as an empty list, so when the JSON omits "replies" the getter returns an empty list
     * rather than null. Each element is itself a full comment with its own replies list.
     */
    @SerializedName("replies")
    @Expose
    private ArrayList<CommunityTopicComment> replies = new ArrayList<>();

    @SerializedName("attachments")
    @Expose
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public String getId() {
        return id;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public ArrayList<CommunityTopicComment> getReplies() {
        return replies;
    }

    public String getStatus() {
        return status;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setCreator(ASAPUser creator) {
        this.creator = creator;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
