/*
 * Forwards likeTopic failures to voteCallback.onException and signals success through
 * onTopicVoted, without reading the response.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityVoteTopicResponseHandler extends ApiCallback {

    final CommunityVoteTopicRequest request;

    CommunityVoteTopicResponseHandler(CommunityVoteTopicRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.voteCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // No updated vote count or topic is passed on; only completion is signalled.
        request.voteCallback.onTopicVoted();
    }
}
