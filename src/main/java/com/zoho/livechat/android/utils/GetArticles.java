/*
 * Refreshes the cached articles for one category, or for all, on a worker thread. It reports the
 * outcome to an optional listener and through a local broadcast. run() builds the query URL and
 * sends the stored key headers. On a 200 "list" response it deletes the category's previous
 * articles before syncing each returned one. The listener is answered from the local store rather
 * than from the response: 608 for a rejected category, 609 for a non-list or non-200 reply, and
 * 601 for any exception. Nothing happens when no screen name is set.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.provider.CursorUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

public class GetArticles extends Thread {

    /**
     * Null or empty means no category filter is added to the query.
     */
    private String category_id = null;
    /**
     * Zero means no limit parameter is sent.
     */
    private int limit = 0;
    /**
     * Null when built with the two-argument constructor; results are then only stored and
     * broadcast.
     */
    private FAQListener listener = null;

    public GetArticles(String category_id, int limit) {
        this.category_id = category_id;
        this.limit = limit;
    }

    public GetArticles(String category_id, int limit, FAQListener listener) {
        this.category_id = category_id;
        this.limit = limit;
        this.listener = listener;
    }

    @Override
    public void run() {
        if (LiveChatUtil.getScreenName() == null) {
            return;
        }
        InputStream is = null;
        try {
            SharedPreferences preferences;
            preferences = DeviceConfig.getPreferences();
            String url = UrlUtil.getServiceUrl() + String.format("/visitor/v2/%1$s/articles", LiveChatUtil.getScreenName());
            // app_id is always the first query parameter, so the optional ones can be appended
            // with "&". For example, category "7" and limit 10 give
            // ...articles?app_id=<id>&category_id=7&limit=10.
            url = url + "?app_id=" + LiveChatUtil.getAppID();
            if (this.category_id != null && this.category_id.length() > 0) {
                url = url + "&category_id=" + this.category_id;
            }
            if (this.limit != 0) {
                url = url + "&limit=" + this.limit;
            }
            LiveChatUtil.log("Get articles | url: " + url);
            URL Url = new URL(url);
            HttpURLConnection connection = (HttpURLConnection) Url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            String appKey = preferences.getString("salesiq_appkey", null);
            String accessKey = preferences.getString("salesiq_accesskey", null);
            connection.addRequestProperty("x-appkey", appKey);
            connection.addRequestProperty("x-accesskey", accessKey);
            connection.addRequestProperty("x-bundleid", ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
            connection.setInstanceFollowRedirects(true);
            int status = connection.getResponseCode();
            String response = "";
            LiveChatUtil.log("Get articles | status code: " + status);
            if (status == HttpURLConnection.HTTP_OK) {
                is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    response += inputLine;
                }
                Hashtable res;
                res = (Hashtable) HttpDataWraper.getObject(response);
                String object = LiveChatUtil.getString(res.get("object"));
                LiveChatUtil.log("Get articles | object type: " + object);
                    if ("list".equalsIgnoreCase(object)) {
                        // Runs before the "data" list is checked, so it runs even when the
                        // response carries no articles.
                        LiveChatUtil.deleteArticles(category_id);
                        LiveChatUtil.log("Deleting previous articles | category_id : " + category_id);
                        ArrayList<Hashtable> articles = (ArrayList<Hashtable>) res.get("data");
                        if (articles != null) {
                            LiveChatUtil.log("Get articles | total_count : " + articles.size());
                            int index = 0;
                            while (index < articles.size()) {
                                Hashtable article = articles.get(index);
                                CursorUtility.INSTANCE.syncArticles(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), new SalesIQArticle(article));
                                index++;
                            }
                        }
                        if (listener != null) {
                            // A null category reads back all stored articles. An empty-string
                            // category was left out of the URL but is not null, so it still goes
                            // through the validity check below.
                            if (category_id == null) {
                                ArrayList<SalesIQArticle> articleList = LiveChatUtil.getArticles(null);
                                listener.onSuccess(articleList);
                            } else {
                                if (LiveChatUtil.isValidCategoryID(category_id)) {
                                    ArrayList<SalesIQArticle> articleList = LiveChatUtil.getArticles(category_id);
                                    listener.onSuccess(articleList);
                                } else {
                                    // The fetched articles are already stored by this point; only
                                    // the callback reports failure.
                                    listener.onFailure(608, "invalid category id");
                                }
                            }
                        }
                    } else if (listener != null) {
                        listener.onFailure(609, "salesiq api exception");
                    }
                    // Runs for any 200 response, list or not, so the update status is recorded and
                    // receivers are notified even after a 609 callback.
                    SalesIQCache.setArticlesUpdateStatus(category_id);
                    Intent intent = new Intent("receivearticles");
                    intent.putExtra("message", "articles");
                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
            } else {
                // A null error stream makes the reader constructor throw, so the listener then
                // gets 601 rather than 609.
                InputStream inputStream = connection.getErrorStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                String inputLine = "";
                while ((inputLine = reader.readLine()) != null) {
                    response += inputLine;
                }
                // The error body is read to the end and closed here, because the finally block
                // only closes the success stream.
                reader.close();
                if (listener != null) {
                    listener.onFailure(609, "salesiq api exception");
                }
            }
        } catch (final Exception e) {
            LiveChatUtil.log(e);
            if (listener != null) {
                // Also covers parse failures and a "data" value that is not a list, either of
                // which fails the casts above.
                listener.onFailure(601, "trycatch exception");
            }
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
