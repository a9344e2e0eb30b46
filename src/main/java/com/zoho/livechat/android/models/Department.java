/*
 * Builds a department from a response Hashtable and reports it available only when its status
 * reads "available" and it is not engaged.
 */
package com.zoho.livechat.android.models;

import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

public class Department {

    private String id;
    private String name;
    private boolean status;
    private boolean engaged;

    public Department(Hashtable response) {
        this.id = LiveChatUtil.getString(response.get("id"));
        this.name = LiveChatUtil.getString(response.get("name"));
        // The comparison ignores case, so "Available" or "AVAILABLE" both set status to true, and
        // any other text sets it to false.
        this.status = (LiveChatUtil.getString(response.get("status")).equalsIgnoreCase("available"));
        this.engaged =  LiveChatUtil.getBoolean(response.get("is_engaged"));
    }

    public String getId() {
        return id;
    }

    private boolean isStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    private boolean isEngaged() {
        return engaged;
    }

    public boolean isAvailable() {
        return !isEngaged() && isStatus();
    }
}
