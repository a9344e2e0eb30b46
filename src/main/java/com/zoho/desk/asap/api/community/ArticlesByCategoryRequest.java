/*
 * Lists articles for one category in a portal. The category id is handed to the service's
 * related-articles call, and the reply goes to ArticlesByCategoryRequestCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticlesByCategoryRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String categoryId;
    final ZDPortalCallback.ArticlesCallback callback;

    ArticlesByCategoryRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback, String portalId2,
        String str, ZDPortalCallback.ArticlesCallback articlesCallback) {
        // The generic callback feeds the base task, while the typed ArticlesCallback is kept for
        // the reply.
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = portalId2;
        this.categoryId = str;
        this.callback = articlesCallback;
    }

    public void run() {
        super.run();
        // Skipped entirely when super.run() set error.
        if (error == null) {
            ApiRequest.apiService.getRelatedArticles(portalId, categoryId, params, headers).enqueue(new ArticlesByCategoryRequestCallback(this));
        }
    }
}
