/*
 * Delivers the article lookup's reply to the caller's ArticleDetailsCallback, which is held by the
 * originating request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticleDetailsRequestCallback extends ApiCallback {
    private final ArticleDetailsRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The cast requires a KBArticle body; another type would throw ClassCastException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticleDetailsDownloaded((KBArticle) obj);
    }

    ArticleDetailsRequestCallback(ArticleDetailsRequest articleDetailsRequest) {
        this.request = articleDetailsRequest;
    }
}
