/*
 * InitCallback for the portal configuration fetch that only logs the outcome: the app id on
 * success, the error message on failure.
 */
package com.zoho.desk.asap.api.community;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.InitCallback;

public class AsapConfigCallback extends InitCallback {

    private final ApiRequest apiRequest;

    public AsapConfigCallback(ApiRequest apiRequest, Context context) {
        super(context);
        this.apiRequest = apiRequest;
    }

    @Override
    public void initSuccess() {
        // Reads the app id through the preference store of the ApiRequest given to the
        // constructor.
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Portal configuration fetched for app " + apiRequest.prefUtil.getAppId());
    }

    @Override
    public void initFailure(ZDPortalException exception) {
        ZohoDeskPortalSDK.Logger.checkAndLogMessage("Portal configuration fetch failed: " + exception.getErrorMsg());
    }
}
