package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticlesFilteredRequest extends ApiRequest.Request {
    final KnowledgeBaseApi knowledgeBaseApi;
    private final boolean filtered;
    final ZDPortalCallback.ArticlesCallback callback;

    ArticlesFilteredRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback, boolean z,
        ZDPortalCallback.ArticlesCallback articlesCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.filtered = z;
        this.callback = articlesCallback;
    }

    public void run() {
        super.run();
        if (exception == null) {
            ApiRequest.service.getArticlesFiltered(headers, filtered, params).enqueue(new ArticlesFilteredRequestCallback(this));
        }
    }
}
