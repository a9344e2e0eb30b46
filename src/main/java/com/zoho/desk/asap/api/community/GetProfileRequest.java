/*
 * Task that fetches the user profile. It starts with no params, so after the base run they hold at
 * most portalId; it then calls getUserProfile with the header and passes the DeskUserProfile or
 * the error to the user details callback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.ApiCallback;

public final class GetProfileRequest extends ApiRequest.RequestTask {

    private final ZDPortalCallback.UserDetailsCallback userDetailsCallback;

    public GetProfileRequest(ApiRequest apiRequest, ZDPortalCallback callback, ZDPortalCallback.UserDetailsCallback userDetailsCallback) {
        // Null params become an empty map in RequestTask.
        apiRequest.super(null, callback);
        this.userDetailsCallback = userDetailsCallback;
    }

    @Override
    public void run() {
        super.run();
        if (error != null) {
            return;
        }
        ApiRequest.apiService.getUserProfile(params, headers).enqueue(new ApiCallback<DeskUserProfile>() {
            @Override
            public void onSuccess(DeskUserProfile profile) {
                userDetailsCallback.onUserDetailsSuccess(profile);
            }

            @Override
            public void onFailure(ZDPortalException exception) {
                userDetailsCallback.onException(exception);
            }
        });
    }
}
