/*
 * Fetches the community category list. run calls getCategories with the base task's params and
 * headers. CommunityCategoriesRequestCallback passes the result to the typed callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoriesCallback;

import java.util.HashMap;

final class CommunityCategoriesRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final CommunityCategoriesCallback callback;

    CommunityCategoriesRequest(CommunityApi communityApi, HashMap<String, String> queryParam, ZDPortalCallback callback, CommunityCategoriesCallback castedCallback) {
        // Binds the inner base task to communityApi and passes the callback to it untyped, keeping
        // the typed copy in callback.
        communityApi.super(queryParam, callback);
        this.communityApi = communityApi;
        this.callback = castedCallback;
    }

    @Override
    public void run() {
        super.run();
        // A non-null error from the base run stops the fetch before the service is called.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getCategories(params, headers).enqueue(new CommunityCategoriesRequestCallback(this));
    }
}
