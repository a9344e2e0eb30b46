/*
 * Passes deleteTopic failures to deleteTopicCallback.onException and, on success, calls
 * onTopicDeleted without inspecting the response.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityDeleteTopicResponseHandler extends ApiCallback {

    final CommunityDeleteTopicRequest request;

    CommunityDeleteTopicResponseHandler(CommunityDeleteTopicRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.deleteTopicCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // The response object is not read, so its type does not matter here.
        request.deleteTopicCallback.onTopicDeleted();
    }
}
