/*
 * Fetches a topic through getTopicByPermalink using only params and headers, with no id of its
 * own. LatestTopicDetailsRequestCallback passes the resulting topic to callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicDetailsCallback;

import java.util.HashMap;

final class LatestTopicDetailsRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final CommunityTopicDetailsCallback callback;

    LatestTopicDetailsRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, CommunityTopicDetailsCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped and is
        // kept typed here.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // If the base run has set error, the lookup is skipped.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getTopicByPermalink(params, headers).enqueue(new LatestTopicDetailsRequestCallback(this));
    }
}
