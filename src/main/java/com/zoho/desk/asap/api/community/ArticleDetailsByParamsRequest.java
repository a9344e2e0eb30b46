/*
 * Loads a single article located by query params instead of by id. run() sends params and headers
 * to the permalink lookup and hands the reply to ArticleDetailsByParamsRequestCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticleDetailsByParamsRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final ZDPortalCallback.ArticleDetailsCallback callback;

    ArticleDetailsByParamsRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        ZDPortalCallback.ArticleDetailsCallback articleDetailsCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.callback = articleDetailsCallback;
    }

    public void run() {
        super.run();
        // The lookup is only enqueued once super.run() has finished without recording an error;
        // otherwise nothing is sent from here.
        if (error == null) {
            ApiRequest.apiService.getArticleByPermalink(params, headers).enqueue(new ArticleDetailsByParamsRequestCallback(this));
        }
    }
}
