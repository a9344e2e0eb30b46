/*
 * Registers or unregisters the device for push notifications through one task. isRegister picks
 * between registerFeed and unregisterFeed, and both are sent with the same params and headers
 * after the base run. The response body is never read; only success or failure is passed on to
 * registerCallback.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

import java.util.HashMap;

import okhttp3.ResponseBody;

public final class PushRegisterTask extends ApiRequest.RequestTask {

    private final boolean isRegister;
    private final ZDPortalCallback.PushRegisterCallback registerCallback;

    public PushRegisterTask(ApiRequest apiRequest, HashMap<String, String> pushParams, ZDPortalCallback callback, boolean isRegister, ZDPortalCallback.PushRegisterCallback registerCallback) {
        apiRequest.super(pushParams, callback);
        this.isRegister = isRegister;
        this.registerCallback = registerCallback;
    }

    @Override
    public void run() {
        super.run();
        // An error left by the base run ends the task before either feed call is made.
        if (error != null) {
            return;
        }
        (isRegister ? ApiRequest.apiService.registerFeed(params, true, headers)
                : ApiRequest.apiService.unregisterFeed(params, false, headers))
                .enqueue(new ApiCallback<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody body) {
                        // onPushRegistered is called when either call succeeds, so a successful
                        // unregister also reports through it.
                        registerCallback.onPushRegistered();
                    }

                    @Override
                    public void onFailure(ZDPortalException exception) {
                        registerCallback.onException(exception);
                    }
                });
    }
}
