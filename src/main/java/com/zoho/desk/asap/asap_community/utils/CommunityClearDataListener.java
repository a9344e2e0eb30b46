/*
 * Through clearData(Context), empties the locally stored community categories and resets the
 * repository's followed category ids.
 */
package com.zoho.desk.asap.asap_community.utils;

import android.content.Context;

import com.zoho.desk.asap.api.util.APIProviderContract;
import com.zoho.desk.asap.asap_community.data.CommunityCategoryRepository;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;

/* Clears the stored community data when the SDK clears its data (sign-out). */
public final class CommunityClearDataListener implements APIProviderContract.ClearDataContract {

    final CommunityAppState appState;

    public CommunityClearDataListener(CommunityAppState appState) {
        this.appState = appState;
    }

    @Override
    public void clearData(Context context) {
        DeskCommunityDatabase.getInstance(context).categoryDao().deleteAll();
        // postValue may be called off the main thread, and observers then receive null.
        CommunityCategoryRepository.getInstance(context).followedCategoryIds.postValue(null);
    }
}
