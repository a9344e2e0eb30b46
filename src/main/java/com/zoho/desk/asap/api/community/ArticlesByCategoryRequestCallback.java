/*
 * Hands the category article list, or the failure, to the caller's ArticlesCallback held by the
 * request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticlesByCategoryRequestCallback extends ApiCallback {
    private final ArticlesByCategoryRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * Expects a KBArticlesList body; another type throws ClassCastException here instead of
     * reaching onException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticlesDownloaded((KBArticlesList) obj);
    }

    ArticlesByCategoryRequestCallback(ArticlesByCategoryRequest articlesByCategoryRequest) {
        this.request = articlesByCategoryRequest;
    }
}
