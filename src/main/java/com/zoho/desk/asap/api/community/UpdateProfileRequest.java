/*
 * Sends an edit of the user's profile. The data map is turned into JSON by
 * APIProviderUtil.convertToJson and sent with the params and headers that are present after the
 * base run. The DeskUserProfile that comes back, or the failure, goes to userDetailsCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

public final class UpdateProfileRequest extends ApiRequest.RequestTask {

    private final HashMap<String, String> data;
    private final ZDPortalCallback.UserDetailsCallback userDetailsCallback;

    public UpdateProfileRequest(ApiRequest apiRequest, ZDPortalCallback callback, HashMap<String, String> data, ZDPortalCallback.UserDetailsCallback userDetailsCallback) {
        // No parameter map is handed to the base task; the fields to change travel in data
        // instead.
        apiRequest.super(null, callback);
        this.data = data;
        this.userDetailsCallback = userDetailsCallback;
    }

    @Override
    public void run() {
        super.run();
        // The update is skipped when the base run set an error, and userDetailsCallback is not
        // called.
        if (error != null) {
            return;
        }
        ApiRequest.apiService.updateUserProfile(APIProviderUtil.convertToJson(data), params, headers).enqueue(new ApiCallback<DeskUserProfile>() {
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
