/*
 * Routes the permalink category lookup's outcome to the request's KBCategoryCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.util.ApiCallback;

final class KBCategoryRequestCallback extends ApiCallback {
    private final KBCategoryRequest request;

    public void onFailure(ZDPortalException zDPortalException) {
        this.request.callback.onException(zDPortalException);
    }

    /**
     * The cast requires a KBCategory body and throws ClassCastException otherwise.
     */
    public void onSuccess(Object obj) {
        this.request.callback.onKBCategoryDownloaded((KBCategory) obj);
    }

    KBCategoryRequestCallback(KBCategoryRequest kBCategoryRequest) {
        this.request = kBCategoryRequest;
    }
}
