/*
 * Hands the single-topic lookup to topicDetailsCallback: exceptions are forwarded unchanged, and a
 * success is cast to CommunityTopic and reported as downloaded details.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityTopicDetailsResponseHandler extends ApiCallback {

    final CommunityTopicDetailsRequest request;

    CommunityTopicDetailsResponseHandler(CommunityTopicDetailsRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.topicDetailsCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // Any response that is not a CommunityTopic throws ClassCastException here, before the
        // callback.
        CommunityTopic topic=(CommunityTopic) response;
        request.topicDetailsCallback.onCommunityTopicDetailsDownloaded(topic);
    }
}
