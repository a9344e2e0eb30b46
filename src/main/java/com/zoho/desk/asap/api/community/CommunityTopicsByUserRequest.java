/*
 * Requests drafted topics through getDraftedTopics using only params and inherited headers, and
 * delivers the DeskTopicsList result through CommunityTopicsByUserResponseHandler to
 * topicsCallback. The inherited run() executes first, and a non-null error then stops the call.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityTopicsByUserRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final ZDPortalCallback.CommunityTopicsCallback topicsCallback;

    CommunityTopicsByUserRequest(CommunityApi communityApi,HashMap<String, String> params,
                                 ZDPortalCallback callback,ZDPortalCallback.CommunityTopicsCallback topicsCallback) {
        // communityApi becomes the enclosing instance for the inner RequestTask superclass.
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicsCallback=topicsCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.getDraftedTopics(params,headers)
                .enqueue(new CommunityTopicsByUserResponseHandler(this));
    }
}
