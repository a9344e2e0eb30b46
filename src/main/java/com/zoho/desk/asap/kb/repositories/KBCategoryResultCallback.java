/*
 * Bridges the portal's KB category callback to a LiveData. Whichever outcome arrives is stored on
 * the given wrapper, and that same wrapper is posted to observers.
 */
package com.zoho.desk.asap.kb.repositories;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

public final class KBCategoryResultCallback implements ZDPortalCallback.KBCategoryCallback {
    final DeskKBRepository repository;
    final DeskModelWrapper wrapper;
    final MutableLiveData liveData;

    public KBCategoryResultCallback(DeskKBRepository repository, DeskModelWrapper wrapper, MutableLiveData liveData) {
        this.repository = repository;
        this.wrapper = wrapper;
        this.liveData = liveData;
    }

    @Override
    public void onKBCategoryDownloaded(KBCategory kbCategory) {
        // postValue delivers the wrapper on the main thread, so this method can run on whatever
        // thread the portal API calls back on.
        wrapper.setData(kbCategory);
        liveData.postValue(wrapper);
    }

    @Override
    public void onException(ZDPortalException exception) {
        wrapper.setException(exception);
        liveData.postValue(wrapper);
    }
}
