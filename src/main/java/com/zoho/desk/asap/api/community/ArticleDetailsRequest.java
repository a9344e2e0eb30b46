package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticleDetailsRequest extends ApiRequest.Request {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final ZDPortalCallback.ArticleDetailsCallback callback;

    ArticleDetailsRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback, String portalId,
        String str, ZDPortalCallback.ArticleDetailsCallback articleDetailsCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = portalId;
        this.articleId = str;
        this.callback = articleDetailsCallback;
    }

    public void run() {
        super.run();
        if (exception == null) {
            ApiRequest.service.getArticleDetails(portalId, articleId, headers, params).enqueue(new ArticleDetailsRequestCallback(this));
        }
    }
}
