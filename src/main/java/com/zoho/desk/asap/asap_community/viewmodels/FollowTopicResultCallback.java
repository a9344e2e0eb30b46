/*
 * Completes a follow request into a wrapper and LiveData created by the caller. Success goes
 * through setValue and failure through postValue.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

/* Reports the outcome of onFollowSuccess as true, or the exception, into the given LiveData. */
public final class FollowTopicResultCallback implements ZDPortalCallback.CommunityFollowCallback {

    final TopicDetailsViewModel viewModel;
    /**
     * The same wrapper object is published in either case, holding true or the exception.
     */
    final DeskModelWrapper<Boolean> wrapper;
    final MutableLiveData<DeskModelWrapper<Boolean>> resultLiveData;

    public FollowTopicResultCallback(TopicDetailsViewModel viewModel, DeskModelWrapper<Boolean> wrapper, MutableLiveData<DeskModelWrapper<Boolean>> resultLiveData) {
        this.viewModel = viewModel;
        this.wrapper = wrapper;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onFollowSuccess() {
        wrapper.setData(true);
        resultLiveData.setValue(wrapper);
    }

    @Override
    public void onException(ZDPortalException exception) {
        wrapper.setException(exception);
        resultLiveData.postValue(wrapper);
    }
}
