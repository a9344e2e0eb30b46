/*
 * Returns the permalink lookup to the caller. A success is cast to CommunityTopic for
 * onCommunityTopicDetailsDownloaded; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ApiCallback;

final class LatestTopicDetailsRequestCallback extends ApiCallback {

    private final LatestTopicDetailsRequest request;

    LatestTopicDetailsRequestCallback(LatestTopicDetailsRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // A response of another type makes this cast throw ClassCastException.
        CommunityTopic result = (CommunityTopic) responseObject;
        request.callback.onCommunityTopicDetailsDownloaded(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
