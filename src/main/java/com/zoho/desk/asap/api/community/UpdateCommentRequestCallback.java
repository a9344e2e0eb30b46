/*
 * Returns the reply-edit response. A success is cast to CommunityTopicComment for
 * onTopicCommentUpdated; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.util.ApiCallback;

final class UpdateCommentRequestCallback extends ApiCallback {

    private final UpdateCommentRequest request;

    UpdateCommentRequestCallback(UpdateCommentRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // The cast throws ClassCastException if the response is not a CommunityTopicComment.
        CommunityTopicComment result = (CommunityTopicComment) responseObject;
        request.callback.onTopicCommentUpdated(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
