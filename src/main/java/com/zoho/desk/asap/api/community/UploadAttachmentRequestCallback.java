/*
 * Returns the upload response. A success is cast to ASAPAttachmentUploadResponse for
 * onAttachmentUploaded; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.util.ApiCallback;

final class UploadAttachmentRequestCallback extends ApiCallback {

    private final UploadAttachmentRequest request;

    UploadAttachmentRequestCallback(UploadAttachmentRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // The cast throws ClassCastException if the response is not an
        // ASAPAttachmentUploadResponse.
        ASAPAttachmentUploadResponse result = (ASAPAttachmentUploadResponse) responseObject;
        request.callback.onAttachmentUploaded(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
