/*
 * Fetches one community category by id. run passes id, params and headers to getCategory, and
 * CommunityCategoryDetailRequestCallback reports the outcome to callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoryCallback;

import java.util.HashMap;

final class CommunityCategoryDetailRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    /**
     * The category id, passed as the first argument of the service's getCategory.
     */
    private final String id;
    final CommunityCategoryCallback callback;

    CommunityCategoryDetailRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, String id, CommunityCategoryCallback castedCallback) {
        // Binds the inner base task to communityApi; the callback goes to the base untyped.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.id = id;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // If the base run has set error, no request for the category is made.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getCategory(id, params, headers).enqueue(new CommunityCategoryDetailRequestCallback(this));
    }
}
