/*
 * Edits a reply under a topic comment. run sends the JSON body plus three ids (topic, comment, and
 * the reply id stored as id) to updateCommentReply. UpdateCommentRequestCallback reports the
 * result to callback.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateCommentCallback;

import java.util.HashMap;

final class UpdateCommentRequest extends ApiRequest.RequestTask {

    private final JsonObject object;
    private final String topicId;
    private final String commentId;
    /**
     * The reply id, sent as the third id after topicId and commentId. CommunityApi.updateComment
     * fills it from replyCommentId.
     */
    private final String id;

    final CommunityApi communityApi;
    final CommunityUpdateCommentCallback callback;

    UpdateCommentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, JsonObject object, String topicId, String commentId, String id, CommunityUpdateCommentCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped and is
        // kept typed here.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.object = object;
        this.topicId = topicId;
        this.commentId = commentId;
        this.id = id;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error from the base run stops the edit before any call is made.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.updateCommentReply(object, topicId, commentId, id, params, headers).enqueue(new UpdateCommentRequestCallback(this));
    }
}
