/*
 * Removes the caller's vote on an article by calling the service's dislike endpoint. The reply is
 * handled by ArticleRemoveVoteRequestCallback, which uses the same ArticleUpdateVoteCallback type
 * as the upvote task.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class ArticleRemoveVoteRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final ZDPortalCallback.ArticleUpdateVoteCallback callback;

    ArticleRemoveVoteRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        String portalId2, String articleId, ZDPortalCallback.ArticleUpdateVoteCallback articleUpdateVoteCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = portalId2;
        this.articleId = articleId;
        this.callback = articleUpdateVoteCallback;
    }

    public void run() {
        super.run();
        // No request is sent when super.run() has recorded an error.
        if (error == null) {
            ApiRequest.apiService.dislikeArticle(portalId, articleId, params, headers).enqueue(new ArticleRemoveVoteRequestCallback(this));
        }
    }
}
