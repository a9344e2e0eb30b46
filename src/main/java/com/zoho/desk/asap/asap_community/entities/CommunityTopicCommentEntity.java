/*
 * Holds a community comment or reply. Gson fills id, content, times, creator, nested replies and
 * attachments, while commentId, isReply and isContentLoaded have no @Expose and are set in code.
 * In the comments adapter, replies sit in the same flat list as comments: isReply indents them and
 * hides their reply action, and commentId supplies the parent comment's id when one is deleted.
 */
package com.zoho.desk.asap.asap_community.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPUser;

import java.util.ArrayList;
import java.util.List;

public class CommunityTopicCommentEntity {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("createdTime")
    private String createdTime;

    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;

    @Expose
    @SerializedName("creator")
    private ASAPUser creator;

    /**
     * Same type as the comment itself, with no initializer, so it stays null when the JSON omits
     * replies.
     */
    @Expose
    @SerializedName("replies")
    private List<CommunityTopicCommentEntity> replies;

    /**
     * Starts empty, so getAttachments returns null only if the field is explicitly set to null.
     */
    @Expose
    @SerializedName("attachments")
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    private String commentId;

    private boolean isReply;

    /**
     * Set to true by the comments adapter each time the comment is bound.
     */
    private boolean isContentLoaded;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public List<CommunityTopicCommentEntity> getReplies() {
        return replies;
    }

    public void setReplies(List<CommunityTopicCommentEntity> replies) {
        this.replies = replies;
    }

    public ArrayList<ASAPAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<ASAPAttachment> attachments) {
        this.attachments = attachments;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public boolean isReply() {
        return isReply;
    }

    public void setReply(boolean reply) {
        isReply = reply;
    }

    public boolean isContentLoaded() {
        return isContentLoaded;
    }

    public void setContentLoaded(boolean contentLoaded) {
        isContentLoaded = contentLoaded;
    }
}
