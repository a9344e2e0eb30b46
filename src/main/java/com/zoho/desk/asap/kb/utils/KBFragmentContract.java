/*
 * Two callback interfaces for KB list screens, one for the hosting activity and one for list
 * adapters. onArticleItemClicked takes the title first in the activity contract but the id first
 * in the adapter contract.
 */
package com.zoho.desk.asap.kb.utils;

public interface KBFragmentContract {

    interface ListFragmentActivityContract {
        void onKBCategoryItemClicked(String categoryTitle, String categoryId, String parentCategoryId, String rootCategoryId, String articlesCount, String sectionsCount);

        void onArticleItemClicked(String articleTitle, String articleId);

        void kbSingleCategoryCase(String categoryTitle, String categoryId, String articlesCount, String sectionsCount);
    }

    interface ListFragmentAdapterContract {
        void onArticleItemClicked(String articleId, String articleTitle);

        void onCategoryItemClicked(String categoryId, String categoryTitle);

        void onSearchHistoryItemClicked(String query);
    }
}
