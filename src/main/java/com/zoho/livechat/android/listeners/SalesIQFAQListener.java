/*
 * Article event callbacks for open, like, dislike and close, each given only the article ID.
 */
package com.zoho.livechat.android.listeners;

public interface SalesIQFAQListener {
    void handleArticleOpened(String articleId);

    void handleArticleLiked(String articleId);

    void handleArticleDisliked(String articleId);

    void handleArticleClosed(String articleId);
}
