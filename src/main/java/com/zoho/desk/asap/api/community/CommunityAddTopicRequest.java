/*
 * Posts topicData through the service's createTopic call and hands the reply to
 * CommunityAddTopicResponseHandler, which reads addTopicCallback from this task. The inherited
 * run() goes first, and a non-null error after it means no request is sent.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityAddTopicRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final JsonObject topicData;
    final ZDPortalCallback.CommunityAddTopicCallback addTopicCallback;

    CommunityAddTopicRequest(CommunityApi communityApi,HashMap<String, String> params,
                             ZDPortalCallback callback,JsonObject topicData,ZDPortalCallback.CommunityAddTopicCallback addTopicCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicData=topicData;
        this.addTopicCallback=addTopicCallback;
    }

    @Override
    public void run() {
        super.run();
        // On this early return nothing here reaches addTopicCallback.
        if(error!=null){
            return;
        }
        ApiRequest.apiService.createTopic(topicData,params,headers)
                .enqueue(new CommunityAddTopicResponseHandler(this));
    }
}
