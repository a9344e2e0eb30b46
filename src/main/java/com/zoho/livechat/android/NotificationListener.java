package com.zoho.livechat.android;

public interface NotificationListener {
    void onClick(android.content.Context context, java.util.Hashtable extras);
}
