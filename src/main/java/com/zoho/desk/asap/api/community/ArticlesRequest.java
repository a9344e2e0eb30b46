/*
 * Fetches the article list using only the params and headers from the base task. run() enqueues
 * the call, and ArticlesRequestCallback delivers the result.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticlesRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final ZDPortalCallback.ArticlesCallback callback;

    ArticlesRequest(KnowledgeBaseApi api, HashMap<String, String> hashMap, ZDPortalCallback zDPortalCallback,
                    ZDPortalCallback.ArticlesCallback articlesCallback) {
        api.super(hashMap, zDPortalCallback);
        this.knowledgeBaseApi = api;
        this.callback = articlesCallback;
    }

    public void run() {
        super.run();
        // The error check must follow super.run(), since that call is what can set error and stop
        // the request.
        if (this.error == null) {
            ApiRequest.apiService.getArticles(this.params, this.headers).enqueue(new ArticlesRequestCallback(this));
        }
    }
}
