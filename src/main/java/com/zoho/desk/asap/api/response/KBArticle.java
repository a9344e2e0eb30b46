/*
 * Describes one knowledge-base article with its text fields, feedback counts, timestamps and
 * attachment list. Every value has only a getter, so an article cannot be changed once it is
 * built.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class KBArticle {
    private String id;
    private String title;
    private String summary;
    private String answer;
    private String permalink;
    private String categoryId;
    private String locale;
    /**
     * The counts are ints, so a missing value reads as zero rather than null.
     */
    private int likeCount;
    private int dislikeCount;
    private String createdTime;
    private String modifiedTime;
    /**
     * attachments starts empty, so an article without files gives an empty list.
     */
    private ArrayList<ASAPAttachment> attachments = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getAnswer() {
        return answer;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getLocale() {
        return locale;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public ArrayList<ASAPAttachment> getAttachments() {
        return attachments;
    }
}
