/*
 * Fetches the attachment list of one article in one portal. KnowledgeBaseApi builds and executes
 * this task, and run() enqueues the service call. The reply goes to
 * ArticleAttachmentsRequestCallback, which reads this task's callback field.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticleAttachmentsRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final ZDPortalCallback.ArticleAttachmentsCallback callback;

    ArticleAttachmentsRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        String str, String str2, ZDPortalCallback.ArticleAttachmentsCallback articleAttachmentsCallback) {
        // Binds the task to the api instance as its enclosing ApiRequest. The generic callback
        // goes to the base task, while the typed one is kept for replies; KnowledgeBaseApi passes
        // the same object for both.
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = str;
        this.articleId = str2;
        this.callback = articleAttachmentsCallback;
    }

    public void run() {
        super.run();
        // Only sends the request if super.run() left error unset.
        if (error == null) {
            ApiRequest.apiService.getArticleAttachments(portalId, articleId, params, headers).enqueue(new ArticleAttachmentsRequestCallback(this));
        }
    }
}
