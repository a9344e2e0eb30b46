/*
 * Delivers a topic's comments to commentsCallback, or its exception on failure; the success path
 * treats the response as a raw List.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.List;

final class CommunityTopicCommentsResponseHandler extends ApiCallback {

    final CommunityTopicCommentsRequest request;

    CommunityTopicCommentsResponseHandler(CommunityTopicCommentsRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.commentsCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // The raw cast checks only that the response is a List, not its element type.
        List commentsList= (List) response;
        request.commentsCallback.onCommunityTopicCommentsDownloaded(commentsList);
    }
}
