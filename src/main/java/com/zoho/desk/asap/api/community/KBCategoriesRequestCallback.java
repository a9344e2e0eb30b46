/*
 * Returns the root category list, or the failure, to the KBCategoriesCallback held by the request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.util.ApiCallback;

final class KBCategoriesRequestCallback extends ApiCallback {
    private final KBCategoriesRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * Expects a KBCategoriesList; another type throws ClassCastException here.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onKBCategoriesDownloaded((KBCategoriesList) obj);
    }

    KBCategoriesRequestCallback(KBCategoriesRequest kBCategoriesRequest) {
        this.request = kBCategoriesRequest;
    }
}
