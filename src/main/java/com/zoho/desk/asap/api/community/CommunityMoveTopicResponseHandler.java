/*
 * Routes moveDraftedTopic results to moveTopicCallback: failures carry the exception, and success
 * triggers onTopicMoved without reading the response.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityMoveTopicResponseHandler extends ApiCallback {

    final CommunityMoveTopicRequest request;

    CommunityMoveTopicResponseHandler(CommunityMoveTopicRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.moveTopicCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // No moved topic is returned to the caller; only completion is signalled.
        request.moveTopicCallback.onTopicMoved();
    }
}
