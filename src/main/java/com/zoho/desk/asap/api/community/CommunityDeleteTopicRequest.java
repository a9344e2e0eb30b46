/*
 * Removes a community topic by id through deleteTopic, sending params and inherited headers, and
 * lets CommunityDeleteTopicResponseHandler report to deleteTopicCallback. The inherited run()
 * executes first; if it leaves error non-null, no request is enqueued.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityDeleteTopicRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * Identifier placed into the deleteTopic call; it is not validated here.
     */
    final String topicId;
    final ZDPortalCallback.CommunityDeleteTopicCallback deleteTopicCallback;

    CommunityDeleteTopicRequest(CommunityApi communityApi,HashMap<String, String> params,
                                ZDPortalCallback callback,String topicId,ZDPortalCallback.CommunityDeleteTopicCallback deleteTopicCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicId=topicId;
        this.deleteTopicCallback=deleteTopicCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.deleteTopic(topicId,params,headers)
                .enqueue(new CommunityDeleteTopicResponseHandler(this));
    }
}
