/*
 * Delivers the popular-topics response. A success is cast to DeskTopicsList for
 * onCommunityTopicsDownloaded; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class PopularTopicsRequestCallback extends ApiCallback {

    private final PopularTopicsRequest request;

    PopularTopicsRequestCallback(PopularTopicsRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // The cast throws ClassCastException if the response is not a DeskTopicsList.
        DeskTopicsList result = (DeskTopicsList) responseObject;
        request.callback.onCommunityTopicsDownloaded(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
