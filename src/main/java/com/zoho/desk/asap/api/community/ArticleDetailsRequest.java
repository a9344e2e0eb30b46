/*
 * Fetches one article by portal id and article id. The ids are stored at construction and read in
 * run(), which enqueues the lookup with ArticleDetailsRequestCallback as its listener.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticleDetailsRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final ZDPortalCallback.ArticleDetailsCallback callback;

    ArticleDetailsRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback, String portalId,
        String str, ZDPortalCallback.ArticleDetailsCallback articleDetailsCallback) {
        // The base task receives the generic callback, and the typed ArticleDetailsCallback stays
        // on this object for the reply.
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = portalId;
        this.articleId = str;
        this.callback = articleDetailsCallback;
    }

    public void run() {
        super.run();
        // Skips the network call whenever super.run() set error.
        if (error == null) {
            ApiRequest.apiService.getArticle(portalId, articleId, params, headers).enqueue(new ArticleDetailsRequestCallback(this));
        }
    }
}
