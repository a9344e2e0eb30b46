/*
 * Downloads the preview of a topic attachment. run calls getTopicAttachment with the topic id and
 * attachment id, then hands the typed callback straight to a DownloadCallback bound to
 * communityApi, so no per-request callback class exists here.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback;

import java.util.HashMap;

final class DownloadAttachmentPreviewRequest extends ApiRequest.RequestTask {

    /**
     * The topic id, passed first to getTopicAttachment.
     */
    private final String id;
    private final String attachmentId;
    final CommunityApi communityApi;
    final DownloadAttachmentCallback callback;

    DownloadAttachmentPreviewRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, String id, String attachmentId, DownloadAttachmentCallback castedCallback) {
        // Binds the inner base task to communityApi and passes the callback to it untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.id = id;
        this.attachmentId = attachmentId;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error from the base run ends the task before the download starts.
        if (error != null) {
            return;
        }
        // communityApi.new creates an inner DownloadCallback whose enclosing instance is
        // communityApi.
        ApiRequest.apiService.getTopicAttachment(id, attachmentId, params, headers).enqueue(communityApi.new DownloadCallback(callback));
    }
}
