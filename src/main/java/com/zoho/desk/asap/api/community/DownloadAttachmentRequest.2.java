package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class DownloadAttachmentRequest extends ApiRequest.Request {
    final KnowledgeBaseApi knowledgeBaseApi;
    final String portalId;
    final String articleId;
    final String attachmentId;
    final ZDPortalCallback.DownloadAttachmentCallback callback;

    DownloadAttachmentRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        String str, String str2, String str3, ZDPortalCallback.DownloadAttachmentCallback downloadAttachmentCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.portalId = str;
        this.articleId = str2;
        this.attachmentId = str3;
        this.callback = downloadAttachmentCallback;
    }

    public void run() {
        super.run();
        if (exception == null) {
            ApiRequest.service.downloadAttachment(portalId, articleId, attachmentId, headers, params)
                .enqueue(knowledgeBaseApi.new AttachmentDownloadCallback(callback));
        }
    }
}
