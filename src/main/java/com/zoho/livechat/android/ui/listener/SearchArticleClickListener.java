/*
 * Callback for a tap on an article in the search results.
 */
package com.zoho.livechat.android.ui.listener;

import com.zoho.livechat.android.models.SalesIQArticle;

public interface SearchArticleClickListener {
    void onSearchClicked(SalesIQArticle article);
}
