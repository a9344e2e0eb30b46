/*
 * Relays the category lookup result to categoryCallback: an exception goes to onException, and a
 * successful response is cast to CommunityCategory and passed on as downloaded.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityCategoryResponseHandler extends ApiCallback {

    final CommunityCategoryRequest request;

    CommunityCategoryResponseHandler(CommunityCategoryRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.categoryCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // Holds the CommunityCategory reply; any other response type throws ClassCastException.
        CommunityCategory preference=(CommunityCategory) response;
        request.categoryCallback.onCommunityCategoryDownloaded(preference);
    }
}
