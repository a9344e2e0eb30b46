/*
 * Delivers a single category response. A success is cast to CommunityCategory and given to
 * onCommunityCategoryDownloaded; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityCategoryDetailRequestCallback extends ApiCallback {

    private final CommunityCategoryDetailRequest request;

    CommunityCategoryDetailRequestCallback(CommunityCategoryDetailRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // The cast throws ClassCastException if the response is not a CommunityCategory.
        CommunityCategory result = (CommunityCategory) responseObject;
        request.callback.onCommunityCategoryDownloaded(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
