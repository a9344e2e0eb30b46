/*
 * Fetches the root knowledge base categories using the base task's params and headers. The reply
 * goes through KBCategoriesRequestCallback to the caller's KBCategoriesCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class KBCategoriesRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final ZDPortalCallback.KBCategoriesCallback callback;

    KBCategoriesRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        ZDPortalCallback.KBCategoriesCallback kBCategoriesCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.callback = kBCategoriesCallback;
    }

    public void run() {
        super.run();
        // The service call is only made when super.run() left error null.
        if (error == null) {
            ApiRequest.apiService.getRootCategories(params, headers).enqueue(new KBCategoriesRequestCallback(this));
        }
    }
}
