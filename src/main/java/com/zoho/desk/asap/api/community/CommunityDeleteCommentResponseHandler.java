/*
 * Reports the outcome of either comment-delete endpoint to deleteCommentCallback; the success path
 * ignores the response body and signals only that deletion finished.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityDeleteCommentResponseHandler extends ApiCallback {

    final CommunityDeleteCommentRequest request;

    CommunityDeleteCommentResponseHandler(CommunityDeleteCommentRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.deleteCommentCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // No payload is read, so any response type is accepted.
        request.deleteCommentCallback.onCommentDeleted();
    }
}
