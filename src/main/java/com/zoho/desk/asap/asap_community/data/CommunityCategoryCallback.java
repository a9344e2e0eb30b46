/*
 * Delivers one downloaded community category, or the failure, into the wrapper and LiveData
 * supplied by the caller. Success publishes with setValue, which must run on the main thread.
 * Failures use postValue, which any thread may call.
 */
package com.zoho.desk.asap.asap_community.data;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

public final class CommunityCategoryCallback implements ZDPortalCallback.CommunityCategoryCallback {
    final CommunityCategoryRepository repository;
    final DeskModelWrapper wrapper;
    /**
     * Raw type: observers receive the DeskModelWrapper that holds either the category or the
     * exception.
     */
    final MutableLiveData resultLiveData;

    public CommunityCategoryCallback(CommunityCategoryRepository repository,
                                     DeskModelWrapper wrapper,
                                     MutableLiveData resultLiveData) {
        this.repository = repository;
        this.wrapper = wrapper;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onCommunityCategoryDownloaded(CommunityCategory category) {

        wrapper.setData(category);
        resultLiveData.setValue(wrapper);

    }

    @Override
    public void onException(ZDPortalException exception) {
        wrapper.setException(exception);
        resultLiveData.postValue(wrapper);
    }
}
