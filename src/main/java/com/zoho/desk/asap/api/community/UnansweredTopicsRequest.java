/*
 * Fetches a topic list by calling the service's getMostDiscussedTopics with only params and
 * headers. UnansweredTopicsRequestCallback hands the list to callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicsCallback;

import java.util.HashMap;

final class UnansweredTopicsRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final CommunityTopicsCallback callback;

    UnansweredTopicsRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, CommunityTopicsCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // If the base run has set error, the list is never requested.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getMostDiscussedTopics(params, headers).enqueue(new UnansweredTopicsRequestCallback(this));
    }
}
