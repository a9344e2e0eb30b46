/*
 * Fetches a category tree located by query params through the permalink lookup, with no id of its
 * own. KBCategoryRequestCallback delivers the result to the caller's KBCategoryCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class KBCategoryRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final ZDPortalCallback.KBCategoryCallback callback;

    KBCategoryRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        ZDPortalCallback.KBCategoryCallback kBCategoryCallback) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.callback = kBCategoryCallback;
    }

    public void run() {
        super.run();
        // The lookup is only enqueued once super.run() finishes without an error.
        if (error == null) {
            ApiRequest.apiService.getCategoryTreeByPermalink(params, headers).enqueue(new KBCategoryRequestCallback(this));
        }
    }
}
