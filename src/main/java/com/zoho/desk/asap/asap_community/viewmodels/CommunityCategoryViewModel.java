/*
 * Plain holder whose public repository and preferenceLiveData are assigned from outside.
 * CommunityPreferenceResultCallback sets preferenceLiveData, and nulls it on failure.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.asap_community.data.CommunityCategoryRepository;

public final class CommunityCategoryViewModel extends ViewModel {

    public CommunityCategoryRepository repository;

    public MutableLiveData<CommunityPreference> preferenceLiveData;
}
