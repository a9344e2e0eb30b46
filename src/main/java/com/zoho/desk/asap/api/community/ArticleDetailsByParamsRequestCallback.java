/*
 * Forwards the permalink lookup's result or failure to the ArticleDetailsCallback stored on the
 * request that created this object.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticleDetailsByParamsRequestCallback extends ApiCallback {
    private final ArticleDetailsByParamsRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The cast assumes the service returned a KBArticle; any other body type throws
     * ClassCastException instead of calling onException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticleDetailsDownloaded((KBArticle) obj);
    }

    ArticleDetailsByParamsRequestCallback(ArticleDetailsByParamsRequest articleDetailsByParamsRequest) {
        this.request = articleDetailsByParamsRequest;
    }
}
