/*
 * Downloads a versioned article stylesheet on a worker thread and caches it in the shared
 * preferences under "article_css". Call start(), not run(), to keep the network call off the
 * caller's thread. The request sends the stored app key, access key and package name as headers.
 * Only a 200 response with a non-blank body overwrites the cache; every failure is logged and
 * leaves the previous value in place.
 */
package com.zoho.livechat.android.utils;

import android.content.SharedPreferences;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetArticleCSSUtil extends Thread {

    /**
     * Inserted into the URL path as given, so a null passed to the constructor is formatted as the
     * text "null".
     */
    private String version = "";

    public GetArticleCSSUtil(String v) {
        this.version = v;
    }

    @Override
    public void run() {
        InputStream is = null;
        try {
            URL Url = new URL(String.format("https://css.zohostatic.com/salesiq/%1$s/styles/androidarticle.css", this.version));
            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            SharedPreferences preferences;
            preferences = DeviceConfig.getPreferences();
            String appKey = preferences.getString("salesiq_appkey", null);
            String accessKey = preferences.getString("salesiq_accesskey", null);
            connection.addRequestProperty("x-appkey", appKey);
            connection.addRequestProperty("x-accesskey", accessKey);
            connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            connection.setInstanceFollowRedirects(true);
            int status = connection.getResponseCode();
            String response = "";
            if (status == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String inputLine = "";
                // readLine drops line breaks, so the stored CSS is the lines joined with nothing
                // between them.
                while ((inputLine = reader.readLine()) != null) {
                    response += inputLine;
                }
                if (response.trim().length() > 0) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("article_css", response.trim());
                    // commit writes synchronously, which is acceptable here because this runs on
                    // the worker thread.
                    editor.commit();
                }
            }
        } catch (final Exception e) {
            LiveChatUtil.log(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                }
            }
        }
    }

}
