/*
 * Updates an existing topic by sending topicId and the topicData JSON body to updateTopic, then
 * routes the reply through CommunityUpdateTopicResponseHandler to updateTopicCallback. The
 * inherited run() executes first, and a non-null error skips the request.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityUpdateTopicRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final String topicId;
    /**
     * The JsonObject is held by reference, so changes made to it before run() are part of what is
     * passed to updateTopic.
     */
    final JsonObject topicData;
    final ZDPortalCallback.CommunityUpdateTopicCallback updateTopicCallback;

    CommunityUpdateTopicRequest(CommunityApi communityApi,HashMap<String, String> params,
                                ZDPortalCallback callback,String topicId,JsonObject topicData,
                                ZDPortalCallback.CommunityUpdateTopicCallback updateTopicCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicId=topicId;
        this.topicData=topicData;
        this.updateTopicCallback=updateTopicCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.updateTopic(topicId,topicData,params,headers)
                .enqueue(new CommunityUpdateTopicResponseHandler(this));
    }
}
