/*
 * Reports the follow-state change. Either direction ends in onFollowSuccess with no data, and a
 * failure goes to onException.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.util.ApiCallback;

final class SetFollowStateRequestCallback extends ApiCallback {

    private final SetFollowStateRequest request;

    SetFollowStateRequestCallback(SetFollowStateRequest request) {
        this.request = request;
    }

    @Override
    public void onSuccess(Object responseObject) {
        // The response object is ignored; only the fact of success is reported.
        request.callback.onFollowSuccess();
    }

    @Override
    public void onFailure(ZDPortalException exception) {
        request.callback.onException(exception);
    }
}
