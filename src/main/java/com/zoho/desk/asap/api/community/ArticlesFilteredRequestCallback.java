/*
 * Sends the search result or failure to the ArticlesCallback stored on the search request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticlesFilteredRequestCallback extends ApiCallback {
    private final ArticlesFilteredRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The cast requires a KBArticlesList response; any other type throws ClassCastException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticlesDownloaded((KBArticlesList) obj);
    }

    ArticlesFilteredRequestCallback(ArticlesFilteredRequest articlesFilteredRequest) {
        this.request = articlesFilteredRequest;
    }
}
