/*
 * Runs as a thread that the caller configures through the setters before starting it. It copies
 * the info map, adds the bundle id and sends the result as a POST to register or a DELETE to
 * unregister. It then updates the push flags in the device preferences, and any failure is logged
 * and leaves them untouched.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.config.DeviceConfig;

import java.util.Hashtable;
import java.util.Map;

/**
 * Registers (or unregisters) the device's push token with the chat service.
 */
public class RegisterUtil extends Thread {
    private final boolean register;
    private final Map<String, String> info;
    private String appKey;
    private String accessKey;
    private String bundleID;
    private String screenName;

    public RegisterUtil(boolean register, Map<String, String> info) {
        this.register = register;
        this.info = info;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public void setBundleID(String bundleID) {
        this.bundleID = bundleID;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    @Override
    public void run() {
        // Without an app key, access key and screen name the thread ends without sending or
        // storing anything.
        if (appKey == null || accessKey == null || screenName == null) {
            return;
        }
        try {
            // Hashtable rejects nulls, so a null info map, a null entry or a null bundleID throws
            // here and lands in the catch before any request is made.
            Hashtable<String, String> body = new Hashtable<>(info);
            body.put("bundleid", bundleID);
            ApiClient.call(register ? "POST" : "DELETE", "/push/registrations", body);
            // Reached only after a call that did not throw; unregistering clears "pushstatus" but
            // keeps "pushallowed".
            if (register) {
                DeviceConfig.getPreferences().edit().putBoolean("pushstatus", true).putBoolean("pushallowed", true).apply();
            } else {
                DeviceConfig.getPreferences().edit().remove("pushstatus").apply();
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }
}
