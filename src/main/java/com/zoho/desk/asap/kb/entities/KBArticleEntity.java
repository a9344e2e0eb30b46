/*
 * Knowledge-base article as parsed by Gson. Each annotated field maps to a JSON key of the same
 * name, and times are kept as the strings received. rowId and likeOrDislike carry no annotations,
 * so when exposure is enforced they stay out of the JSON and hold only local state. The accessors
 * store and return values as given, with no checks or conversions.
 */
package com.zoho.desk.asap.kb.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KBArticleEntity {

    /**
     * Local row id. It has no JSON key.
     */
    private int rowId;

    @Expose
    @SerializedName("modifiedTime")
    private String modifiedTime;

    @Expose
    @SerializedName("answer")
    private String answer;

    @Expose
    @SerializedName("summary")
    private String summary;

    /**
     * Read as an int from the JSON key "dislikeCount"; its pair, likeCount, is read the same way.
     */
    @Expose
    @SerializedName("dislikeCount")
    private int dislikeCount;

    @Expose
    @SerializedName("createdTime")
    private String createdTime;

    @Expose
    @SerializedName("likeCount")
    private int likeCount;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("categoryId")
    private String categoryId;

    /**
     * Local value with no JSON key. Its setter stores any int without a range check.
     */
    private int likeOrDislike;

    @Expose
    @SerializedName("locale")
    private String locale;

    /**
     * Kept as the string received under "permalink", with no format check.
     */
    @Expose
    @SerializedName("permalink")
    private String permalink;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public int getLikeOrDislike() {
        return likeOrDislike;
    }

    public void setLikeOrDislike(int likeOrDislike) {
        this.likeOrDislike = likeOrDislike;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }
}
