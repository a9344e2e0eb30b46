/*
 * Follows or unfollows a community topic in one task, picking the service call from the follow
 * flag, and hands the result to CommunityFollowResponseHandler for followCallback. A non-null
 * error after the inherited run() stops the request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityFollowRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * A value of true calls followTopic and false calls unfollowTopic; both share one handler and
     * one success callback.
     */
    final boolean follow;
    final String topicId;
    final ZDPortalCallback.CommunityFollowCallback followCallback;

    CommunityFollowRequest(CommunityApi communityApi,HashMap<String, String> params,
                           ZDPortalCallback callback,boolean follow,String topicId,ZDPortalCallback.CommunityFollowCallback followCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.follow=follow;
        this.topicId=topicId;
        this.followCallback=followCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        (!follow ? ApiRequest.apiService.unfollowTopic(topicId,params,headers)
                : ApiRequest.apiService.followTopic(topicId,params,headers))
                .enqueue(new CommunityFollowResponseHandler(this));
    }
}
