/*
 * Reports updateTopic results to updateTopicCallback, forwarding exceptions and, on success,
 * casting the response to CommunityTopic and passing it on as the updated topic.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityUpdateTopicResponseHandler extends ApiCallback {

    final CommunityUpdateTopicRequest request;

    CommunityUpdateTopicResponseHandler(CommunityUpdateTopicRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.updateTopicCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // Any other response type throws ClassCastException before the callback runs.
        CommunityTopic updatedTopic=(CommunityTopic) response;
        request.updateTopicCallback.onTopicUpdated(updatedTopic);
    }
}
