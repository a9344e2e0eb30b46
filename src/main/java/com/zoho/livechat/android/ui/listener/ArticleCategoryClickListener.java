/*
 * Callback for a tap on one article category.
 */
package com.zoho.livechat.android.ui.listener;

import com.zoho.livechat.android.models.SalesIQArticleCategory;

public interface ArticleCategoryClickListener {
    void onCategoryClicked(SalesIQArticleCategory category);
}
