/*
 * Forwards the createTopic outcome to the add-topic callback held by the request: failures pass
 * the exception through, and successes cast the response to CommunityTopic.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityAddTopicResponseHandler extends ApiCallback {

    final CommunityAddTopicRequest request;

    CommunityAddTopicResponseHandler(CommunityAddTopicRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.addTopicCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // A response of any other type throws ClassCastException here.
        CommunityTopic topic=(CommunityTopic) response;
        request.addTopicCallback.onTopicAdded(topic);
    }
}
