/*
 * Turns the attachments call's outcome into calls on the caller's ArticleAttachmentsCallback,
 * reached through the owning request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticleAttachmentsRequestCallback extends ApiCallback {
    private final ArticleAttachmentsRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The untyped response is cast to ASAPAttachmentsList, so a body of another type throws
     * ClassCastException here instead of reaching onException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticleAttachmentssDownloaded((ASAPAttachmentsList) obj);
    }

    ArticleAttachmentsRequestCallback(ArticleAttachmentsRequest articleAttachmentsRequest) {
        this.request = articleAttachmentsRequest;
    }
}
