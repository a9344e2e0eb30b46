/*
 * Holds one community topic as a plain mutable record: its text, author, counts, flags for the
 * viewer's own state, tags, attachments and linked ticket meta. Each field is read and written
 * only through its own getter and setter, with no checks or conversions, so a value comes back
 * exactly as stored, including null. The two lists start empty rather than null. isContentLoaded
 * tracks separately whether the full content has been filled in.
 */
package com.zoho.desk.asap.asap_community.entities;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPUser;
import com.zoho.desk.asap.api.response.CommunityTopicTag;
import com.zoho.desk.asap.api.response.CommunityTopicTicketMeta;

import java.util.ArrayList;

public class CommunityTopicEntity {

    /**
     * The list is created here and never replaced, and getAttachments returns this same list, not
     * a copy, so callers that add attachments through it change this entity directly.
     */
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();
    /**
     * Starts explicitly null, so a topic with no best comment reports null until setBestCommentId
     * is called.
     */
    private String bestCommentId = null;
    private String categoryId;
    /**
     * Counts are kept as strings as received, not as parsed numbers. commentCount, followersCount,
     * likeCount and viewCount can be null and are never checked for being numeric.
     */
    private String commentCount;
    private String content;
    private String createdTime;
    private ASAPUser creator;
    private String followersCount;
    private String id;
    private boolean isDraft;
    private boolean isFollowing;
    private boolean isLocked;
    private boolean isSticky;
    private boolean isVoted;
    private String label;
    /**
     * Nothing in this class assigns lastCommenter or latestCommentTime after construction, so
     * these read as null unless they are set from outside these methods.
     */
    private ASAPUser lastCommenter = null;
    private String latestCommentTime;
    private String likeCount;
    private boolean notifyMe;
    private String permalink;
    private String status;
    private String subject;
    /**
     * Named tag but exposed as getTags. Like attachments, it starts empty, has no setter and is
     * returned as the live list.
     */
    private ArrayList<CommunityTopicTag> tag = new ArrayList<>();
    private CommunityTopicTicketMeta ticket;
    private String type;
    private String viewCount;

    public ArrayList<ASAPAttachment> getAttachments() {
        return attachments;
    }

    public String getBestCommentId() {
        return bestCommentId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public String getFollowersCount() {
        return followersCount;
    }

    public String getId() {
        return id;
    }

    /**
     * Boolean getters use the getIs... form rather than is..., matching setIs..., so the accessor
     * pairs are getIsDraft and setIsDraft and so on.
     */
    public boolean getIsDraft() {
        return isDraft;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public boolean getIsSticky() {
        return isSticky;
    }

    public boolean getIsVoted() {
        return isVoted;
    }

    public String getLabel() {
        return label;
    }

    public ASAPUser getLastCommenter() {
        return lastCommenter;
    }

    public String getLatestCommentTime() {
        return latestCommentTime;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public boolean getNotifyMe() {
        return notifyMe;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getStatus() {
        return status;
    }

    public String getSubject() {
        return subject;
    }

    public ArrayList<CommunityTopicTag> getTags() {
        return tag;
    }

    public CommunityTopicTicketMeta getTicket() {
        return ticket;
    }

    public String getType() {
        return type;
    }

    public String getViewCount() {
        return viewCount;
    }

    /**
     * Defaults to false for a new entity. It is independent of content, so content may be non-null
     * while this still reads false until isContentLoaded(true) is called.
     */
    private boolean isContentLoaded = false;

    /**
     * This overload acts as the setter: the form taking a boolean writes the flag, and the
     * no-argument isContentLoaded() reads it.
     */
    public void isContentLoaded(boolean contentLoaded) {
        isContentLoaded = contentLoaded;
    }

    public boolean isContentLoaded() {
        return isContentLoaded;
    }

    public void setBestCommentId(String bestCommentId) {
        this.bestCommentId = bestCommentId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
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

    public void setFollowersCount(String followersCount) {
        this.followersCount = followersCount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsDraft(boolean draft) {
        isDraft = draft;
    }

    public void setIsFollowing(boolean following) {
        isFollowing = following;
    }

    public void setIsLocked(boolean locked) {
        isLocked = locked;
    }

    public void setIsSticky(boolean sticky) {
        isSticky = sticky;
    }

    public void setIsVoted(boolean voted) {
        isVoted = voted;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public void setNotifyMe(boolean notifyMe) {
        this.notifyMe = notifyMe;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setTicket(CommunityTopicTicketMeta ticket) {
        this.ticket = ticket;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }
}
