/*
 * Models a help article loaded from either a server response Hashtable or a local database Cursor
 * row, and writes itself back as ContentValues under the same column names the Cursor constructor
 * reads. Fields that are not supplied keep Java defaults: null strings and zero counts and times.
 * The article title is held in the name field and stored in the ARTICLE_MESSAGE column.
 */
package com.zoho.livechat.android.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class SalesIQArticle {

    private String id, categoryId, categoryName, content, departmentId, name;
    /**
     * rated_type is filled only from the RATED_TYPE column, so the Hashtable constructor leaves it
     * at 0.
     */
    private int viewCount, likeCount, dislikeCount, rated_type = 0;
    private long createdTime, modifiedTime;

    public SalesIQArticle(Hashtable hashtable) {
        // Each key is checked before it is read, and because java.util.Hashtable holds no null
        // values, a key that is present always has a value to convert.
        if (hashtable.containsKey("id")) {
            this.id = LiveChatUtil.getString(hashtable.get("id"));
        }
        if (hashtable.containsKey("category")) {
            // Category comes as a nested table; for example {"id": "12", "name": "FAQ"} sets
            // categoryId to "12" and categoryName to "FAQ", and a value that is not a Hashtable
            // throws ClassCastException.
            Hashtable categoryHashtable = (Hashtable) hashtable.get("category");
            if (categoryHashtable.containsKey("id")) {
                this.categoryId = LiveChatUtil.getString(categoryHashtable.get("id"));
            }
            if (categoryHashtable.containsKey("name")) {
                this.categoryName = LiveChatUtil.getString(categoryHashtable.get("name"));
            }
        }
        if (hashtable.containsKey("stats")) {
            // Stats is nested in the same way, with "viewed", "liked" and "disliked" counts
            // converted through LiveChatUtil.getInteger, and any absent count stays 0.
            Hashtable statsHashtable = (Hashtable) hashtable.get("stats");
            if (statsHashtable.containsKey("viewed")) {
                this.viewCount = LiveChatUtil.getInteger(statsHashtable.get("viewed"));
            }
            if (statsHashtable.containsKey("liked")) {
                this.likeCount = LiveChatUtil.getInteger(statsHashtable.get("liked"));
            }
            if (statsHashtable.containsKey("disliked")) {
                this.dislikeCount = LiveChatUtil.getInteger(statsHashtable.get("disliked"));
            }
        }

        if (hashtable.containsKey("department_id")) {
            this.departmentId = LiveChatUtil.getString(hashtable.get("department_id"));
        }
        if (hashtable.containsKey("created_time")) {
            this.createdTime = LiveChatUtil.getLong(hashtable.get("created_time"));
        }
        if (hashtable.containsKey("modified_time")) {
            this.modifiedTime = LiveChatUtil.getLong(hashtable.get("modified_time"));
        }
        if (hashtable.containsKey("title")) {
            // The server's "title" key fills name, which getTitle returns.
            this.name = LiveChatUtil.getString(hashtable.get("title"));
        }
        if (hashtable.containsKey("content")) {
            this.content = LiveChatUtil.getString(hashtable.get("content"));
        }
    }

    /**
     * Reads the row the cursor currently points at, so the caller must move the cursor to a row
     * first.
     */
    public SalesIQArticle(Cursor cursor) {
        this.id = cursor.getString(cursor.getColumnIndex("ARTICLE_ID"));
        this.categoryId = cursor.getString(cursor.getColumnIndex("CATEGORY_ID"));
        this.categoryName = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
        this.viewCount = cursor.getInt(cursor.getColumnIndex("VISITORS_VIEWED"));
        this.likeCount = cursor.getInt(cursor.getColumnIndex("LIKES"));
        this.dislikeCount = cursor.getInt(cursor.getColumnIndex("DISLIKES"));
        this.departmentId = cursor.getString(cursor.getColumnIndex("DEPT_ID"));
        this.createdTime = cursor.getLong(cursor.getColumnIndex("CTIME"));
        this.modifiedTime = cursor.getLong(cursor.getColumnIndex("MTIME"));
        this.name = cursor.getString(cursor.getColumnIndex("ARTICLE_MESSAGE"));
        this.rated_type = cursor.getInt(cursor.getColumnIndex("RATED_TYPE"));
        this.content = cursor.getString(cursor.getColumnIndex("ARTICLE_INFO"));
    }

    public String getId() {
        return id;
    }

    public String getCategory_id() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getViewed() {
        return viewCount;
    }

    public int getLiked() {
        return likeCount;
    }

    public int getDisliked() {
        return dislikeCount;
    }

    public String getDepartment_id() {
        return departmentId;
    }

    public long getCreated_time() {
        return createdTime;
    }

    public long getModified_time() {
        return modifiedTime;
    }

    public String getTitle() {
        return name;
    }

    public int getRated_type() {
        return rated_type;
    }

    public String getContent() {
        return content;
    }

    /**
     * Writes every field except rated_type, and null strings other than content are put as null
     * column values.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("ARTICLE_ID", this.id);
        // Content is put only when non-null, so an article parsed without "content" leaves
        // ARTICLE_INFO out of the values instead of writing null there.
        if (this.content != null) {
            contentValues.put("ARTICLE_INFO", this.content);
        }
        contentValues.put("CATEGORY_ID", this.categoryId);
        contentValues.put("CATEGORY_NAME", this.categoryName);
        contentValues.put("LIKES", this.likeCount);
        contentValues.put("DISLIKES", this.dislikeCount);
        contentValues.put("VISITORS_VIEWED", this.viewCount);
        contentValues.put("DEPT_ID", this.departmentId);
        contentValues.put("CTIME", this.createdTime);
        contentValues.put("MTIME", this.modifiedTime);
        contentValues.put("ARTICLE_MESSAGE", this.name);
        return contentValues;
    }

}
