/*
 * Callback reporting either an error code with message or the fetched SalesIQArticleCategory list.
 */
package com.zoho.livechat.android.listeners;

import com.zoho.livechat.android.models.SalesIQArticleCategory;

import java.util.ArrayList;

public interface FAQCategoryListener {
    void onFailure(int errorCode, String message);

    void onSuccess(ArrayList<SalesIQArticleCategory> salesIQArticleCategories);
}
