/*
 * Adds a top-level comment to a topic. run sends the JSON body and topicId to createTopicComment,
 * and AddTopicCommentRequestCallback reports the outcome to callback.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityAddCommentCallback;

import java.util.HashMap;

final class AddTopicCommentRequest extends ApiRequest.RequestTask {

    private final JsonObject object;
    private final String topicId;

    final CommunityApi communityApi;
    final CommunityAddCommentCallback callback;

    AddTopicCommentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, JsonObject object, String topicId, CommunityAddCommentCallback castedCallback) {
        // Binds the inner base task to communityApi. The caller's callback goes to the base
        // untyped and is kept here typed.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.object = object;
        this.topicId = topicId;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error left by the base run ends the task before any network call is made.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.createTopicComment(object, topicId, params, headers).enqueue(new AddTopicCommentRequestCallback(this));
    }
}
