/*
 * Deletes a community comment, choosing between two service calls by whether reason is empty, and
 * reports through CommunityDeleteCommentResponseHandler to deleteCommentCallback. The inherited
 * run() executes first, and a recorded error stops the call.
 */
package com.zoho.desk.asap.api.community;

import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityDeleteCommentRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final ZDPortalCallback.CommentDeleteCallback deleteCommentCallback;
    /**
     * A null or empty reason selects the plain comment delete; see run().
     */
    final String reason;
    final String topicId;
    final String commentId;

    CommunityDeleteCommentRequest(CommunityApi communityApi,HashMap<String, String> params,
                                  ZDPortalCallback callback,ZDPortalCallback.CommentDeleteCallback deleteCommentCallback,
                                  String reason,String topicId,String commentId) {

        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.deleteCommentCallback=deleteCommentCallback;
        this.reason=reason;
        this.topicId=topicId;
        this.commentId=commentId;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        // One handler serves both branches, so either endpoint reports to the same callback. For
        // example, reason null calls deleteTopicComment(topicId, commentId, ...), while reason
        // "r1" calls deleteCommentReply(topicId, "r1", commentId, ...).
        CommunityDeleteCommentResponseHandler commentResponseHandler=
                new CommunityDeleteCommentResponseHandler(this);
        (TextUtils.isEmpty(reason)
                ? ApiRequest.apiService.deleteTopicComment(topicId,commentId,params,headers)
                : ApiRequest.apiService.deleteCommentReply(topicId, reason, commentId, params, headers))
                .enqueue(commentResponseHandler);
    }
}
