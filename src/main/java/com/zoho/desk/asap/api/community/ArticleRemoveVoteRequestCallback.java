/*
 * Passes the outcome of the dislike call to the request's ArticleUpdateVoteCallback, reusing the
 * same reply methods as an upvote.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class ArticleRemoveVoteRequestCallback extends ApiCallback {
    private final ArticleRemoveVoteRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The body is discarded; callers only learn that the article changed.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onArticleUpdated();
    }

    ArticleRemoveVoteRequestCallback(ArticleRemoveVoteRequest articleRemoveVoteRequest) {
        this.request = articleRemoveVoteRequest;
    }
}
