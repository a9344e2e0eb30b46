/*
 * Writes a downloaded preference into the view model with setValue, which requires
 * preferenceLiveData to be non-null when the result arrives.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityPreference;

/* Publishes the community preferences into the view model; a failure lets the next fetch ask again. */
public final class CommunityPreferenceResultCallback implements ZDPortalCallback.CommunityPreferenceCallback {

    final CommunityCategoryViewModel viewModel;

    public CommunityPreferenceResultCallback(CommunityCategoryViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onCommunityPreferenceDownloaded(CommunityPreference communityPreference) {
        viewModel.preferenceLiveData.setValue(communityPreference);
    }

    @Override
    public void onException(ZDPortalException exception) {
        // The field itself is cleared rather than given a value, so any code reading it afterwards
        // must handle null.
        viewModel.preferenceLiveData = null;
    }
}
