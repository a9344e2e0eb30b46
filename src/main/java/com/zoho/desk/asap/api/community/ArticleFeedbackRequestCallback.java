/*
 * Reports whether posting article feedback worked, through the ArticleFeedbackCallback kept on the
 * request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticleFeedbackRequestCallback extends ApiCallback {
    private final ArticleFeedbackRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The response body is ignored; success is signalled with no data.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onFeedbackPosted();
    }

    ArticleFeedbackRequestCallback(ArticleFeedbackRequest articleFeedbackRequest) {
        this.request = articleFeedbackRequest;
    }
}
