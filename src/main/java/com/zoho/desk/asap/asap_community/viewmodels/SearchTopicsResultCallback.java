/*
 * Handles one topic search reply, writing into a wrapper and LiveData that the caller created and
 * observes.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.HashMap;

/* Adds the found topics to the search result map under "topicsList"; none found is reported as no data. */
public final class SearchTopicsResultCallback implements ZDPortalCallback.CommunityTopicsCallback {

    final CommunitySearchViewModel viewModel;
    /**
     * getData() must already return a map, because found topics are put into it directly; other
     * keys in it are left untouched.
     */
    final DeskModelWrapper<HashMap<String, Object>> wrapper;
    final MutableLiveData<DeskModelWrapper<HashMap<String, Object>>> resultLiveData;

    public SearchTopicsResultCallback(CommunitySearchViewModel viewModel, DeskModelWrapper<HashMap<String, Object>> wrapper,
                                      MutableLiveData<DeskModelWrapper<HashMap<String, Object>>> resultLiveData) {
        this.viewModel = viewModel;
        this.wrapper = wrapper;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onCommunityTopicsDownloaded(DeskTopicsList deskTopicsList) {
        // A null or empty list becomes exception 104 "No data" instead of an empty entry, so
        // callers see "no results" as an error. Either way, the wrapper is published with
        // setValue.
        if (deskTopicsList.getData() != null && !deskTopicsList.getData().isEmpty()) {
            wrapper.getData().put("topicsList", deskTopicsList.getData());
        } else {
            wrapper.setException(new ZDPortalException(104, "No data"));
        }
        resultLiveData.setValue(wrapper);
    }

    @Override
    public void onException(ZDPortalException exception) {
        // Failures are published with postValue, unlike the success path.
        wrapper.setException(exception);
        resultLiveData.postValue(wrapper);
    }
}
