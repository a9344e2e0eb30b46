/*
 * Fetches a single article by id on a worker thread, stores it in the local article table and then
 * announces it through a local broadcast. The request path uses the visitor screen name and sends
 * the same stored key headers as the other article requests. Only a 200 response is parsed; its
 * "data" map is wrapped as an article and passed to the sync. The "receivearticles" broadcast
 * carries "article_id" and is sent after the sync. Other statuses end without any notice, and
 * exceptions are only logged.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.provider.CursorUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

public class GetArticleInfoUtil extends Thread {

    private String articleId = null;

    public GetArticleInfoUtil(String articleId) {
        this.articleId = articleId;
    }

    @Override
    public void run() {
        // This check sits before the try, so exiting here neither logs nor broadcasts anything.
        if (LiveChatUtil.getScreenName() == null || articleId == null) {
            return;
        }
        InputStream is = null;
        try {
            // For example, an id "42" gives the service URL followed by /visitor/v2/<screen
            // name>/articles/42.
            URL Url = new URL(UrlUtil.getServiceUrl() + String.format("/visitor/v2/%1$s/articles/%2$s", LiveChatUtil.getScreenName(), articleId));
            LiveChatUtil.log("Get article info | url: " + Url);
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
            connection.setRequestProperty("Content-Type", "application/json");
            int status = connection.getResponseCode();
            String response = "";
            LiveChatUtil.log("Get article info | status code: " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    // Lines are joined without their line breaks before the whole body is parsed
                    // in one step.
                    response += inputLine;
                }
                LiveChatUtil.log("Get article info | response: " + response);
                Hashtable res;
                res = (Hashtable) HttpDataWraper.getObject(response);
                // If parsing yields no map, the cast or the get throws; the catch below logs it
                // and no broadcast is sent.
                Hashtable data = (Hashtable) res.get("data");
                CursorUtility.INSTANCE.syncArticles(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), new SalesIQArticle(data));
                Intent intent = new Intent("receivearticles");
                intent.putExtra("message", "articles");
                intent.putExtra("article_id", articleId);
                // Sent only after the sync call returns, so receivers are notified once the local
                // store has been handed the new data.
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
            }
        } catch (final Exception e) {
            LiveChatUtil.log(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    LiveChatUtil.log(e);
                }
            }
        }
    }

}
