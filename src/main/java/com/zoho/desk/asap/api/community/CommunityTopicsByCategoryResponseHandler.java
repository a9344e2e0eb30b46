/*
 * Reports the category topic listing to topicsCallback: failures forward the exception, and
 * success casts the response to DeskTopicsList for onCommunityTopicsDownloaded.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityTopicsByCategoryResponseHandler extends ApiCallback {

    final CommunityTopicsByCategoryRequest request;

    CommunityTopicsByCategoryResponseHandler(CommunityTopicsByCategoryRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.topicsCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // The same callback method also receives lists from the other topic queries, so the
        // callback cannot tell them apart by type.
        DeskTopicsList list=(DeskTopicsList) response;
        request.topicsCallback.onCommunityTopicsDownloaded(list);
    }
}
