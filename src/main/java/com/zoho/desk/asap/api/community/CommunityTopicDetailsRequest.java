/*
 * Fetches the details of one topic by calling getTopicsByForum with topicId, params and inherited
 * headers, and lets CommunityTopicDetailsResponseHandler pass a CommunityTopic to
 * topicDetailsCallback. The call is skipped when error is non-null after the inherited run().
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityTopicDetailsRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * Passed as the first argument of getTopicsByForum.
     */
    final String topicId;
    final ZDPortalCallback.CommunityTopicDetailsCallback topicDetailsCallback;

    CommunityTopicDetailsRequest(CommunityApi communityApi,HashMap<String, String> params,
                                 ZDPortalCallback callback,String topicId,ZDPortalCallback.CommunityTopicDetailsCallback topicDetailsCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicId=topicId;
        this.topicDetailsCallback=topicDetailsCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.getTopicsByForum(topicId, params, headers)
                .enqueue(new CommunityTopicDetailsResponseHandler(this));
    }
}
