/*
 * Downloads the comments of one topic through getTopicComments, keyed by topicId plus params and
 * inherited headers, and passes the result through CommunityTopicCommentsResponseHandler to
 * commentsCallback. A non-null error after the inherited run() prevents the request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityTopicCommentsRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * Sent as the first argument of getTopicComments to pick the topic.
     */
    final String topicId;
    final ZDPortalCallback.CommunityTopicCommentsCallback commentsCallback;

    CommunityTopicCommentsRequest(CommunityApi communityApi,HashMap<String, String> params,
                                  ZDPortalCallback callback,String topicId,ZDPortalCallback.CommunityTopicCommentsCallback commentsCallback) {
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.topicId=topicId;
        this.commentsCallback=commentsCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.getTopicComments(topicId, params, headers)
                .enqueue(new CommunityTopicCommentsResponseHandler(this));
    }
}
