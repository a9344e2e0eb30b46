/*
 * Passes the category tree for an id lookup to the KBCategoryCallback stored on the request.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.util.ApiCallback;

final class KBCategoryByIdRequestCallback extends ApiCallback {
    private final KBCategoryByIdRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The response must be a KBCategory; otherwise the cast throws ClassCastException.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onKBCategoryDownloaded((KBCategory) obj);
    }

    KBCategoryByIdRequestCallback(KBCategoryByIdRequest kBCategoryByIdRequest) {
        this.request = kBCategoryByIdRequest;
    }
}
