/*
 * Fetches a community category with getCategoryByPermalink, sending only the params map and
 * inherited headers, and delivers the result through CommunityCategoryResponseHandler to
 * categoryCallback. No request is made when the inherited run() leaves error set.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityCategoryRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final ZDPortalCallback.CommunityCategoryCallback categoryCallback;

    CommunityCategoryRequest(CommunityApi communityApi,HashMap<String, String> params,
                             ZDPortalCallback callback,ZDPortalCallback.CommunityCategoryCallback categoryCallback) {
        // The qualified super call makes communityApi the enclosing instance of the inner
        // RequestTask.
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.categoryCallback=categoryCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.getCategoryByPermalink(params,headers)
                .enqueue(new CommunityCategoryResponseHandler(this));
    }
}
