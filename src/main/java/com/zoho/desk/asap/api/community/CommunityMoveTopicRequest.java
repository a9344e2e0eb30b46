/*
 * Moves a drafted topic into another category: run() builds a JSON body holding categoryId and
 * passes it with topicId to moveDraftedTopic, then CommunityMoveTopicResponseHandler notifies
 * moveTopicCallback. The inherited run() executes first, and a recorded error skips the call.
 */
package com.zoho.desk.asap.api.community;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityMoveTopicRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final String categoryId;
    final String topicId;
    final ZDPortalCallback.CommunityMoveTopicCallback moveTopicCallback;

    CommunityMoveTopicRequest(CommunityApi communityApi, HashMap<String, String> params,
                              ZDPortalCallback callback, String categoryId,
                              String topicId, ZDPortalCallback.CommunityMoveTopicCallback moveTopicCallback) {

        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.categoryId=categoryId;
        this.topicId=topicId;
        this.moveTopicCallback=moveTopicCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        // The body is built fresh on each run from the categoryId fixed at construction; for
        // categoryId "c1" it becomes {"categoryId":"c1"}.
        JsonObject categoryData=new JsonObject();
        categoryData.addProperty("categoryId",categoryId);
        ApiRequest.apiService.moveDraftedTopic(topicId,categoryData, params, headers)
                .enqueue(new CommunityMoveTopicResponseHandler(this));
    }
}
