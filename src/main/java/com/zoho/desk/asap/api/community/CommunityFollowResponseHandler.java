/*
 * Reports follow and unfollow results alike to followCallback: exceptions are forwarded, and any
 * success calls onFollowSuccess.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityFollowResponseHandler extends ApiCallback {

    final CommunityFollowRequest request;

    CommunityFollowResponseHandler(CommunityFollowRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.followCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // This also fires for unfollow; code that needs the direction can read request.follow.
        request.followCallback.onFollowSuccess();
    }
}
