/*
 * Builds a log as a list of strings, with the device description and SDK version first and then
 * the SDK's own logcat lines, and posts such a list to a conversation on a background thread.
 * Collecting and sending are separate calls.
 */
package com.zoho.livechat.android.utils;

import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.config.DeviceConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The log an operator may ask for: the device description and the SDK's own log lines, sent to the
 * conversation once the visitor agrees.
 */
public class RequestLogUtil {

    public static ArrayList<String> requestlogstring() {
        ArrayList<String> logs = new ArrayList<>();
        logs.add(DeviceConfig.getUserAgentDetails());
        logs.add("SDK " + LiveChatUtil.getMobilistenVersionName());
        try {
            // "-d" dumps the current buffer and exits, so readLine reaches the end; "-s" with the
            // SDK's log tag keeps only that tag's lines. If the command fails, the list still
            // holds the first two entries.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-s", DeviceConfig.getLogName()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                logs.add(line);
            }
            reader.close();
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        return logs;
    }

    /**
     * Returns at once; the request runs on a new thread and a failure is only logged, so the
     * caller gets no result.
     */
    public static void sendLog(final String convID, final String chid, final ArrayList logs) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> body = new Hashtable<>();
                    body.put("chid", chid);
                    body.put("logs", logs);
                    ApiClient.call("POST", "/conversations/" + convID + "/logs", body);
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }.start();
    }
}
