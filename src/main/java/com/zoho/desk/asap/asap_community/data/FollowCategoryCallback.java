/*
 * Applies a successful follow or unfollow of one category to two places: the in-memory list of
 * followed ids and the stored category row. It then reports true to the caller's LiveData.
 * wasFollowing is the state before the request, so success flips it, while a failure only forwards
 * the exception.
 */
package com.zoho.desk.asap.asap_community.data;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.List;

public final class FollowCategoryCallback implements ZDPortalCallback.CommunityFollowCallback{

    /**
     * State before the request; the new follow state is its negation.
     */
    final boolean wasFollowing;
    final String categoryId;
    final CommunityCategoryRepository repository;
    final DeskModelWrapper wrapper;
    final MutableLiveData resultLiveData;

    public FollowCategoryCallback(CommunityCategoryRepository repository,
                                  boolean wasFollowing,
                                  String categoryId,
                                  DeskModelWrapper wrapper,
                                  MutableLiveData resultLiveData) {
        this.repository = repository;
        this.wasFollowing = wasFollowing;
        this.categoryId = categoryId;
        this.wrapper = wrapper;
        this.resultLiveData = resultLiveData;
    }

    @Override
    public void onException(ZDPortalException exception) {
        wrapper.setException(exception);
        resultLiveData.postValue(wrapper);
    }

    @Override
    public void onFollowSuccess() {
        DeskModelWrapper<List<String>> followedDataWrapper = repository.followedCategoryIds.getValue();


        // Followed ids are updated only when they are already loaded; the database update below
        // runs either way.
        if( followedDataWrapper != null && followedDataWrapper.getData() != null ){
            List<String> followedIds = followedDataWrapper.getData();

            if(!wasFollowing){
                // add does not check for an existing entry, and remove drops only the first match.
                followedIds.add(categoryId);
            }
            else {
                followedIds.remove(categoryId);
            }
            followedDataWrapper.setData(followedIds);
            // The list is changed in place, and setting the wrapper again makes observers see the
            // change.
            repository.followedCategoryIds.setValue(followedDataWrapper);
        }

        DeskCommunityDatabase database  = repository.database;
        String categoryId = this.categoryId;
        boolean isFollowing = !wasFollowing;


        // The row is read, given the flipped flag and written back, so the database matches the
        // new follow state.
        CommunityCategoryEntity entity = database.categoryDao().getCategoryById(categoryId);
        entity.setFollowing(isFollowing);
        database.categoryDao().updateCategory(entity);

        wrapper.setData(true);
        // Like the followed ids update above, setValue here must run on the main thread.
        resultLiveData.setValue(wrapper);
    }
}
