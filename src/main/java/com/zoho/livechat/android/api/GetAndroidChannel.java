/*
 * Runs one channel fetch on its own thread, which request() starts, so each instance can be
 * started once; a second start throws IllegalThreadStateException. On success it saves the channel
 * and derived values to preferences, broadcasts appstatus locally, and calls onInitComplete. On
 * any exception it logs and calls onInitError. Either way it clears the init listener afterwards.
 */
package com.zoho.livechat.android.api;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Fetches the app's Android channel (status, settings, departments) and stores it; init is then
 * complete.
 */
public class GetAndroidChannel extends Thread {

    public void request() {
        start();
    }

    @Override
    public void run() {
        // The listener is read before the call, so one that is set during the fetch is not
        // notified.
        OnInitCompleteListener listener = ZohoLiveChat.getApplicationManager().getOnInitCompleteListener();
        try {
            // A reply whose data is not a Hashtable throws ClassCastException, which the catch
            // reports as an init error.
            Hashtable channel = (Hashtable) ApiClient.call("GET", "/channels/android?app_id=" + LiveChatUtil.getAppID(), null);
            SharedPreferences.Editor editor = DeviceConfig.getPreferences().edit();
            editor.putString("android_channel", HttpDataWraper.getString(channel));
            // Saves the device clock minus server_time, as text; for example, a device time of
            // 1000500 and a server time of 1000000 store "500".
            editor.putString("stime", String.valueOf(System.currentTimeMillis() - LiveChatUtil.getLong(channel.get("server_time"))));
            editor.putString("min_version", LiveChatUtil.getString(channel.get("min_version")));
            editor.putBoolean("embedstatus", LiveChatUtil.getBoolean(channel.get("online")));
            // apply() updates the in-memory preferences before the broadcast and writes them to
            // disk in the background.
            editor.apply();
            Intent intent = new Intent("receivelivechat");
            intent.putExtra("message", "appstatus");
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
            if (listener != null) {
                listener.onInitComplete();
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
            if (listener != null) {
                listener.onInitError();
            }
        }
        // Clearing the listener after either outcome means it is called at most once for this
        // fetch.
        ZohoLiveChat.getApplicationManager().setOnInitCompleteListener(null);
    }
}
