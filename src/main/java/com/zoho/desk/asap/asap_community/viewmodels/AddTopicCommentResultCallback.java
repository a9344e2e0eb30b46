/*
 * The caller supplies both the wrapper and the LiveData it observes. Success stores the new
 * comment with setValue and failure stores the exception with postValue, both on that same
 * wrapper.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

/* Publishes the added comment, or the exception, into the given LiveData. */
public final class AddTopicCommentResultCallback implements ZDPortalCallback.CommunityAddCommentCallback {

    final AddEditTopicViewModel viewModel;
    /**
     * Declared with raw types, so the LiveData receives this wrapper whatever type parameter the
     * caller used.
     */
    final DeskModelWrapper wrapper;
    final MutableLiveData resultLiveData;

    public AddTopicCommentResultCallback(AddEditTopicViewModel viewModel, DeskModelWrapper wrapper, MutableLiveData resultLiveData) {
        this.viewModel = viewModel;
        this.wrapper = wrapper;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onTopicCommentAdded(CommunityTopicComment communityTopicComment) {
        wrapper.setData(communityTopicComment);
        resultLiveData.setValue(wrapper);
    }

    @Override
    public void onException(ZDPortalException exception) {
        wrapper.setException(exception);
        resultLiveData.postValue(wrapper);
    }
}
