/*
 * Fetches a category tree for one category id. The id is stored at construction and sent to
 * getCategoryTree in run(), and the reply goes to KBCategoryByIdRequestCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class KBCategoryByIdRequest extends ApiRequest.RequestTask {
    final KnowledgeBaseApi knowledgeBaseApi;
    final ZDPortalCallback.KBCategoryCallback callback;
    private final String categoryId;

    KBCategoryByIdRequest(KnowledgeBaseApi api, HashMap<String, String> headers2, ZDPortalCallback callback,
        ZDPortalCallback.KBCategoryCallback kBCategoryCallback, String str) {
        api.super(headers2, callback);
        knowledgeBaseApi = api;
        this.callback = kBCategoryCallback;
        this.categoryId = str;
    }

    public void run() {
        super.run();
        // Skipped when super.run() recorded an error.
        if (error == null) {
            ApiRequest.apiService.getCategoryTree(categoryId, params, headers).enqueue(new KBCategoryByIdRequestCallback(this));
        }
    }
}
