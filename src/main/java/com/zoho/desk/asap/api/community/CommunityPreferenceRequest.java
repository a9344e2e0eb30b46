/*
 * Loads community preferences with getCommunityPreferences, passing just params and inherited
 * headers, and delivers them through CommunityPreferenceResponseHandler to preferenceCallback. The
 * inherited run() goes first; when it leaves error set, no request is made.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

final class CommunityPreferenceRequest extends ApiRequest.RequestTask {

    final CommunityApi communityApi;
    final ZDPortalCallback.CommunityPreferenceCallback preferenceCallback;

    CommunityPreferenceRequest(CommunityApi communityApi,HashMap<String, String> params,
                               ZDPortalCallback callback,ZDPortalCallback.CommunityPreferenceCallback preferenceCallback) {
        // Binds this task to communityApi as the enclosing instance of the inner RequestTask.
        communityApi.super(params, callback);
        this.communityApi = communityApi;
        this.preferenceCallback=preferenceCallback;
    }

    @Override
    public void run() {
        super.run();
        if(error!=null){
            return;
        }
        ApiRequest.apiService.getCommunityPreferences(params,headers)
                .enqueue(new CommunityPreferenceResponseHandler(this));
    }
}
