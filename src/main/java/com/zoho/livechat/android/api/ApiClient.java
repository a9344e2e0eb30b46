/*
 * Makes one blocking HTTP call. The URL is the service base, then "/visitor/v2/" and the screen
 * name, then the path. The app key, access key and package name go in headers, and a non-null body
 * is sent as UTF-8 JSON. The whole reply is read, a status of 300 or more throws, and the parsed
 * JSON's data field is returned.
 */
package com.zoho.livechat.android.api;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One JSON call to the chat service's visitor API with the app's keys; answers the reply's "data".
 */
public class ApiClient {

    /**
     * Calls block until the reply is read, for up to 30 seconds each to connect and to read, so
     * callers run it off the main thread.
     */
    public static Object call(String method, String path, Map body) throws Exception {
        // For example, the path "/close" is appended after the screen name segment.
        HttpURLConnection connection = (HttpURLConnection) new URL(UrlUtil.getServiceUrl() + String.format("/visitor/v2/%1$s", LiveChatUtil.getScreenName()) + path).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(30000);
        connection.addRequestProperty("X-SIQ-Channel", "android");
        connection.addRequestProperty("Content-Type", "application/json");
        connection.addRequestProperty("x-appkey", LiveChatUtil.getAppkey());
        connection.addRequestProperty("x-accesskey", LiveChatUtil.getAccesskey());
        connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
        if (body != null) {
            // setDoOutput must come before getOutputStream, and also lets methods such as GET
            // carry a body.
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(HttpDataWraper.getString(body).getBytes("UTF-8"));
            }
        }
        int code = connection.getResponseCode();
        // Error bodies come from getErrorStream, which may be null; the loop and the close both
        // check for that.
        InputStream in = code < 300 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream response = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                response.write(buffer, 0, read);
            }
        } finally {
            if (in != null) {
                in.close();
            }
            // The connection is released even when reading fails, before any error is thrown.
            connection.disconnect();
        }
        if (code >= 300) {
            // The message gives the method, path, status code and raw reply body, for example "GET
            // /x | 404 …".
            throw new Exception(method + " " + path + " | " + code + " " + response.toString("UTF-8"));
        }
        Object reply = HttpDataWraper.getObject(response.toString("UTF-8"));
        // A reply that is not a map is returned as it is, and a map without a data key gives null.
        return reply instanceof Map ? ((Map) reply).get("data") : reply;
    }
}
