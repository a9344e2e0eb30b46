/*
 * Converts the category-list response for the caller. A success is cast to CommunityCategoriesList
 * for onCommunityCategoriesDownloaded; a failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityCategoriesRequestCallback extends ApiCallback {

    private final CommunityCategoriesRequest request;

    CommunityCategoriesRequestCallback(CommunityCategoriesRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // A response of another type makes this cast throw ClassCastException.
        CommunityCategoriesList result = (CommunityCategoriesList) responseObject;
        request.callback.onCommunityCategoriesDownloaded(result);
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
