/*
 * Downloads full attachment content for either a community topic or a knowledge base article,
 * depending on which constructor built the task. Each constructor stores its own api and sets the
 * other to null. run checks knowledgeBaseApi first, calls the matching content endpoint with the
 * three ids, and wraps the typed callback in a DownloadCallback bound to that same api.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback;

import java.util.HashMap;

final class DownloadAttachmentRequest extends ApiRequest.RequestTask {

    /**
     * The first of the three ids: the topic id on the community path, and whatever the knowledge
     * base caller passes on the article path.
     */
    private final String parentId;
    private final String id;
    private final String attachmentId;

    final CommunityApi communityApi;
    /**
     * Non-null only when the knowledge base constructor ran. run uses this field to choose the
     * article endpoint.
     */
    final KnowledgeBaseApi knowledgeBaseApi;
    final DownloadAttachmentCallback callback;

    DownloadAttachmentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, String parentId, String id, String attachmentId, DownloadAttachmentCallback castedCallback) {
        // A qualified super call with a null communityApi throws NullPointerException, so a built
        // task always has its api set.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.knowledgeBaseApi = null;
        this.parentId = parentId;
        this.id = id;
        this.attachmentId = attachmentId;
        this.callback = castedCallback;
    }

    DownloadAttachmentRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        String str, String str2, String str3, ZDPortalCallback.DownloadAttachmentCallback downloadAttachmentCallback) {
        // Here the knowledge base api becomes the enclosing instance of the base task, and
        // communityApi is set to null. That null sends run to the article branch.
        api.super(headers2, callback);
        this.communityApi = null;
        knowledgeBaseApi = api;
        this.parentId = str;
        this.id = str2;
        this.attachmentId = str3;
        this.callback = downloadAttachmentCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            return;
        }
        // The article branch returns early, so exactly one service call is made per run.
        if (knowledgeBaseApi != null) {
            ApiRequest.apiService.getArticleAttachmentContent(parentId, id, attachmentId, params, headers)
                .enqueue(knowledgeBaseApi.new DownloadCallback(callback));
            return;
        }
        // Reached only when knowledgeBaseApi is null, which means the community constructor ran.
        ApiRequest.apiService.getTopicAttachmentContent(parentId, id, attachmentId, params, headers).enqueue(communityApi.new DownloadCallback(callback));
    }
}
