/*
 * Maps the article list call's outcome onto the caller's ArticlesCallback, taken from the owning
 * request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticlesRequestCallback extends ApiCallback {
    private final ArticlesRequest request;

    public final void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The cast assumes a KBArticlesList body and throws ClassCastException on any other type.
     */
    public final void onSuccess(Object obj) {
        this.request.callback.onArticlesDownloaded((KBArticlesList) obj);
    }

    ArticlesRequestCallback(ArticlesRequest articlesRequest) {
        this.request = articlesRequest;
    }
}
