/*
 * Searches articles using the base task's params together with a boolean flag. The flag is fixed
 * at construction and passed as its own argument to searchArticles.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticlesFilteredRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    private final boolean filtered;
    final ZDPortalCallback.ArticlesCallback callback;

    ArticlesFilteredRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback, boolean z,
        ZDPortalCallback.ArticlesCallback articlesCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        // In KnowledgeBaseApi this flag is the orderByFeedbackRating argument.
        this.filtered = z;
        this.callback = articlesCallback;
    }

    public void run() {
        super.run();
        // Nothing is sent when super.run() recorded an error.
        if (error == null) {
            ApiRequest.apiService.searchArticles(params, filtered, headers).enqueue(new ArticlesFilteredRequestCallback(this));
        }
    }
}
