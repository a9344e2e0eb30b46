/*
 * Runs one search on its own thread. The URL-encoded query is sent with the app id, each returned
 * article is written through the content-provider helper one at a time, and a broadcast follows.
 */
package com.zoho.livechat.android.utils;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.provider.CursorUtility;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Searches the app's articles on the server, stores the ones found and announces the search as a
 * "receivearticles" broadcast ("search_articles" with its "search_query").
 */
public class SearchArticlesUtil extends Thread {

    private final String query;

    public SearchArticlesUtil(String query) {
        this.query = query;
    }

    @Override
    public void run() {
        try {
            // Encoding keeps spaces and '&' in the query from breaking the parameters, e.g. "a &
            // b" becomes "a+%26+b". A null query or a null result throws and ends in the catch.
            ArrayList<Hashtable> articles = (ArrayList<Hashtable>) ApiClient.call("GET", "/articles?app_id=" + LiveChatUtil.getAppID() + "&query=" + URLEncoder.encode(query, "UTF-8"), null);
            for (Hashtable article : articles) {
                CursorUtility.INSTANCE.syncArticles(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), new SalesIQArticle(article));
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        // This is outside the try, so listeners are told even when the search failed; the
        // broadcast carries only the query, not the results.
        Intent intent = new Intent("receivearticles").putExtra("message", "search_articles").putExtra("search_query", query);
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
    }
}
