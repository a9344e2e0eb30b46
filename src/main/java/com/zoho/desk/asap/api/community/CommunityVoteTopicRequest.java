/*
 * Votes for a topic by calling likeTopic with topicId, params and inherited headers, and lets
 * CommunityVoteTopicResponseHandler notify voteCallback. The inherited run() goes first, and a
 * non-null error afterwards means the vote is not sent.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityVoteTopicRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * Sent as the first argument of likeTopic.
     */
    final String topicId;
    final ZDPortalCallback.CommunityVoteTopicCallback voteCallback;

    CommunityVoteTopicRequest(CommunityApi communityApi,HashMap<String, String> params,
                              ZDPortalCallback callback,String topicId,ZDPortalCallback.CommunityVoteTopicCallback voteCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicId=topicId;
        this.voteCallback=voteCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.likeTopic(topicId,params,headers)
                .enqueue(new CommunityVoteTopicResponseHandler(this));
    }
}
