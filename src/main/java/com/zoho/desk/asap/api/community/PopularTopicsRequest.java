/*
 * Fetches a topic list through the service's getMostPopularTopics, using only params and headers.
 * PopularTopicsRequestCallback passes the list to the typed callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicsCallback;

import java.util.HashMap;

final class PopularTopicsRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final CommunityTopicsCallback callback;

    PopularTopicsRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, CommunityTopicsCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error from the base run stops the request before the service is called.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getMostPopularTopics(params, headers).enqueue(new PopularTopicsRequestCallback(this));
    }
}
