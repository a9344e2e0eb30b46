/*
 * Holds one community category as Gson maps it from JSON, plus two fields the JSON doesn't carry:
 * a row id and a sub-forum count. The add-topic screen uses id for selection and locked to leave
 * categories out of its list. The JSON keys isLocked and isFollowing map to the fields locked and
 * following, while the getters keep the "is" prefix.
 */
package com.zoho.desk.asap.asap_community.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityCategoryEntity {

    private int rowId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("photoUrl")
    private String photoUrl;

    /**
     * Read from the JSON key isLocked; locked categories are dropped from the add-topic category
     * list.
     */
    @Expose
    @SerializedName("isLocked")
    private boolean locked;

    @Expose
    @SerializedName("postCount")
    private int postCount;

    @Expose
    @SerializedName("commentCount")
    private int commentCount;

    @Expose
    @SerializedName("parentCategoryId")
    private String parentCategoryId;

    /**
     * Read from the JSON key isFollowing.
     */
    @Expose
    @SerializedName("isFollowing")
    private boolean following;

    private int subForumCount;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getPostCount() {
        return postCount;
    }

    public void setPostCount(int postCount) {
        this.postCount = postCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getSubForumCount() {
        return subForumCount;
    }

    public void setSubForumCount(int subForumCount) {
        this.subForumCount = subForumCount;
    }
}
