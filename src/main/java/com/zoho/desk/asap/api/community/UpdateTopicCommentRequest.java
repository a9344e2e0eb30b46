/*
 * Edits a top-level topic comment. run sends the JSON body, topicId and commentId to
 * updateTopicComment, with no reply id, and UpdateTopicCommentRequestCallback reports the result.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateCommentCallback;

import java.util.HashMap;

final class UpdateTopicCommentRequest extends ApiRequest.RequestTask {

    private final JsonObject object;
    private final String topicId;
    /**
     * Identifies the comment to edit, passed after topicId to the service.
     */
    private final String commentId;

    final CommunityApi communityApi;
    final CommunityUpdateCommentCallback callback;

    UpdateTopicCommentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, JsonObject object, String topicId, String commentId, CommunityUpdateCommentCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.object = object;
        this.topicId = topicId;
        this.commentId = commentId;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // If the base run has set error, the update is never sent.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.updateTopicComment(object, topicId, commentId, params, headers).enqueue(new UpdateTopicCommentRequestCallback(this));
    }
}
