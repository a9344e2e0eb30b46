/*
 * A thread that downloads the app's article categories, replaces every stored category row with
 * them, records the fetch time and broadcasts "receivearticles" so open screens reload. The
 * optional listener receives the categories read back from the store on success, or code 609 when
 * any step throws.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.listeners.FAQCategoryListener;
import com.zoho.livechat.android.provider.ZohoLDContract;

import java.util.ArrayList;
import java.util.Hashtable;
import android.content.Intent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Fetches the article categories of the app and replaces the stored ones.
 */
public class GetArticleCategories extends Thread {
    private final FAQCategoryListener listener;

    public GetArticleCategories() {
        this(null);
    }

    public GetArticleCategories(FAQCategoryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            ArrayList<Hashtable> categories = (ArrayList<Hashtable>) ApiClient.call("GET", "/articles/categories?app_id=" + LiveChatUtil.getAppID(), null);
            ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            // Old rows are deleted only after the request has returned, so a failed call keeps the
            // previous categories; an error part way through the inserts leaves a partial set.
            cr.delete(ZohoLDContract.ArticleCategory.contenturi, null, null);
            for (Hashtable category : categories) {
                ContentValues cv = new ContentValues();
                cv.put("CATEGORY_ID", LiveChatUtil.getString(category.get("id")));
                cv.put("CATEGORY_NAME", LiveChatUtil.getString(category.get("name")));
                cv.put("COUNT", LiveChatUtil.getInteger(category.get("article_count")));
                cr.insert(ZohoLDContract.ArticleCategory.contenturi, cv);
            }
            // LiveChatUtil.canMakeArticleCategoriesApiRequest compares against this timestamp,
            // holding off another fetch for five minutes.
            DeviceConfig.getPreferences().edit().putLong("ARTICLE_CATEGORIES_API_TIME", LDChatConfig.getServerTime()).apply();
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(new Intent("receivearticles").putExtra("message", "articles"));
            if (listener != null) {
                // Reads the categories back from the store rather than using the response, so the
                // listener gets rows sorted by name.
                listener.onSuccess(LiveChatUtil.getArticleCategory());
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
            if (listener != null) {
                listener.onFailure(609, "salesiq api exception");
            }
        }
    }
}
