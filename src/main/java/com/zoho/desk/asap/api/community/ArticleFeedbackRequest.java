/*
 * Posts feedback for one article. The feedback map is kept by reference and serialised to JSON
 * only when run() executes, so changes made to that map before the task runs are included. The
 * reply goes to ArticleFeedbackRequestCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.util.APIProviderUtil;

import java.util.HashMap;

final class ArticleFeedbackRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final HashMap feedback;
    final ZDPortalCallback.ArticleFeedbackCallback callback;

    ArticleFeedbackRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        String portalId2, String articleId, HashMap hashMap, ZDPortalCallback.ArticleFeedbackCallback articleFeedbackCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = portalId2;
        this.articleId = articleId;
        this.feedback = hashMap;
        this.callback = articleFeedbackCallback;
    }

    public void run() {
        super.run();
        // When super.run() has set error, the feedback is neither converted to JSON nor sent.
        if (error == null) {
            ApiRequest.apiService.postArticleFeedback(portalId, articleId, APIProviderUtil.convertToJson(feedback), params, headers)
                .enqueue(new ArticleFeedbackRequestCallback(this));
        }
    }
}
