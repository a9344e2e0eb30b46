/*
 * Models an article category as an id, a count and a name, built from either a server Hashtable or
 * a database Cursor row.
 */
package com.zoho.livechat.android.models;

import android.database.Cursor;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class SalesIQArticleCategory {

    private String categoryid;
    private int count;
    private String categoryname;

    public SalesIQArticleCategory(Hashtable hashtable) {
        // The table keys are lower-case "categoryid", "count" and "categoryname", while the cursor
        // constructor reads CATEGORY_ID, COUNT and CATEGORY_NAME.
        this.categoryid = LiveChatUtil.getString(hashtable.get("categoryid"));
        this.count = LiveChatUtil.getInteger(hashtable.get("count"));
        this.categoryname = LiveChatUtil.getString(hashtable.get("categoryname"));
    }

    public SalesIQArticleCategory(Cursor cursor) {
        // Reads the cursor's current row, which the caller must have positioned.
        this.categoryid = cursor.getString(cursor.getColumnIndex("CATEGORY_ID"));
        this.count = cursor.getInt(cursor.getColumnIndex("COUNT"));
        this.categoryname = cursor.getString(cursor.getColumnIndex("CATEGORY_NAME"));
    }

    public int getCount() {
        return count;
    }

    public String getCategoryid() {
        return categoryid;
    }

    public String getCategoryname() {
        return categoryname;
    }

}
