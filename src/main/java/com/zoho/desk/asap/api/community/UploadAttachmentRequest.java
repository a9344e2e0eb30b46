/*
 * Uploads a community attachment. It extends the upload task, hands the file to the base
 * constructor, then in run sends the inherited file through uploadCommunityAttachment.
 * UploadAttachmentRequestCallback reports the result.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.UploadAttachmentCallback;

import java.io.File;
import java.util.HashMap;

final class UploadAttachmentRequest extends ApiRequest.UploadTask {

    final CommunityApi communityApi;
    final UploadAttachmentCallback callback;

    UploadAttachmentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, File attachment, UploadAttachmentCallback castedCallback) {
        // The attachment goes to the UploadTask base constructor together with the headers map and
        // the untyped callback.
        communityApi.super(queryParam, callback, attachment);
        this.communityApi = communityApi;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // file is an inherited field of the upload task.
        ApiRequest.apiService.uploadCommunityAttachment(file, params, headers).enqueue(new UploadAttachmentRequestCallback(this));
    }
}
