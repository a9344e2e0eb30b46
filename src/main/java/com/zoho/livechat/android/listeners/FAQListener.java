/*
 * Callback reporting either an error code with message or a SalesIQArticle list.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.models.SalesIQArticle;

import java.util.ArrayList;

public interface FAQListener {
    void onFailure(int errorCode, String message);

    void onSuccess(ArrayList<SalesIQArticle> salesIQArticles);
}
