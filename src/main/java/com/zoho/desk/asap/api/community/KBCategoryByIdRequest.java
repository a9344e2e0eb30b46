package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class KBCategoryByIdRequest extends ApiRequest.Request {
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
        if (exception == null) {
            ApiRequest.service.getKBCategoryById(categoryId, headers, params).enqueue(new KBCategoryByIdRequestCallback(this));
        }
    }
}
