package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback;

import java.util.HashMap;

final class DownloadAttachmentRequest extends ApiRequest.RequestTask {

    private final String parentId;
    private final String id;
    private final String attachmentId;

    final CommunityApi communityApi;
    final DownloadAttachmentCallback callback;

    DownloadAttachmentRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, String parentId, String id, String attachmentId, DownloadAttachmentCallback castedCallback) {
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.parentId = parentId;
        this.id = id;
        this.attachmentId = attachmentId;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            return;
        }
        ApiRequest.apiService.downloadAttachment(parentId, id, attachmentId, headers, params).enqueue(communityApi.new AttachmentDownloadHandler(callback));
    }
}
