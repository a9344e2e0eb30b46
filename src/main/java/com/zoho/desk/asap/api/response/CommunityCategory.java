/*
 * Describes a community category that can nest. child holds subcategories of the same type, so a
 * whole tree comes from one object, along with counts of posts and comments and the follow and
 * lock flags.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class CommunityCategory {
    private String id;
    private String name;
    private String description;
    private String photoUrl;
    private String parentCategoryId;
    private boolean isLocked;
    private boolean isFollowing;
    private int postCount;
    private int commentCount;
    /**
     * child starts empty, so a category without subcategories can be walked without a null check
     * unless the field is given null.
     */
    private ArrayList<CommunityCategory> child = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public boolean getIsLocked() {
        return isLocked;
    }

    public boolean getIsFollowing() {
        return isFollowing;
    }

    public int getPostCount() {
        return postCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public ArrayList<CommunityCategory> getChild() {
        return child;
    }
}
