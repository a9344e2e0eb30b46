/*
 * Describes one community post with what hangs off it: the creator as an ASAPUser, attachments,
 * tags and a summary of the linked ticket. Counts are ints and times are kept as strings.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class CommunityTopic {
    private String id;
    private String subject;
    private String content;
    private String type;
    private String status;
    private String categoryId;
    private int commentCount;
    private int likeCount;
    private int followersCount;
    private boolean isFollowing;
    private boolean isVoted;
    private boolean isLocked;
    private String createdTime;
    private String latestCommentTime;
    private ASAPUser creator;
    /**
     * The two lists start empty, while creator and ticket stay null when not set, so a topic with
     * no linked ticket returns null from getTicket.
     */
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();
    private ArrayList<CommunityTopicTag> tag = new ArrayList<>();
    private CommunityTopicTicketMeta ticket;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getContent() {
        return content;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    /**
     * createdTime and latestCommentTime are returned as raw strings, unparsed.
     */
    public String getCreatedTime() {
        return createdTime;
    }

    public String getLatestCommentTime() {
        return latestCommentTime;
    }

    public ASAPUser getCreator() {
        return creator;
    }

    public ArrayList<ASAPAttachment> getAttachments() {
        return attachments;
    }

    public ArrayList<CommunityTopicTag> getTag() {
        return tag;
    }

    public CommunityTopicTicketMeta getTicket() {
        return ticket;
    }
}
