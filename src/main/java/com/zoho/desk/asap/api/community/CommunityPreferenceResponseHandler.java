/*
 * Forwards the preferences lookup to preferenceCallback, passing exceptions through and casting a
 * successful response to CommunityPreference before handing it on.
 */
package com.zoho.desk.asap.api.community;

import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.util.ApiCallback;

final class CommunityPreferenceResponseHandler extends ApiCallback {

    final CommunityPreferenceRequest request;

    CommunityPreferenceResponseHandler(CommunityPreferenceRequest request) {
        this.request = request;
    }
    @Override
    public void onFailure(ZDPortalException exception) {
        request.preferenceCallback.onException(exception);
    }
    @Override
    public void onSuccess(Object response) {
        // The cast expects a CommunityPreference; any other object throws ClassCastException
        // before the callback runs.
        CommunityPreference preference=(CommunityPreference) response;
        request.preferenceCallback.onCommunityPreferenceDownloaded(preference);
    }
}
