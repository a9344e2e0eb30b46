/*
 * Stores a downloaded category list in the local database, filtered by the portal preferences, and
 * then publishes whatever the database holds through the repository's categories LiveData. When
 * the download is empty, or when the request fails, the stored categories are deleted first. The
 * caller's wrapper carries the data, any error and the refreshing flag to observers.
 */
package com.zoho.desk.asap.asap_community.data;

import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.List;

public final class CategoriesFetchCallback implements ZDPortalCallback.CommunityCategoriesCallback {
    final CommunityCategoryRepository repository;
    final DeskModelWrapper wrapper;

    public CategoriesFetchCallback(CommunityCategoryRepository repository,
                            DeskModelWrapper wrapper) {
        this.repository = repository;
        this.wrapper = wrapper;
    }

    @Override
    public void onCommunityCategoriesDownloaded(CommunityCategoriesList categoriesList) {
        // Refreshing is turned off before any branch runs, so the published wrapper never shows it
        // still set.
        wrapper.setBgRefreshing(false);

        ArrayList<CommunityCategory> categories = null;
        if (categoriesList.getData() != null && !categoriesList.getData().isEmpty()) {
            DeskCommunityDatabase mDb = repository.database;
            List<CommunityCategory> localCategories =
                    categories = categoriesList.getData();

            String communityCategoryId = repository.prefUtil.getCommunityCategoryId();
            String deptId = repository.prefUtil.getDepartmentId();
            // With a department set and no category configured, nothing is stored
            if (TextUtils.isEmpty(deptId) || Long.valueOf(deptId) <= 0 || !TextUtils.isEmpty(communityCategoryId)) {
                // With a configured category, only that one is kept, and ids are compared as
                // strings. Example: configured "42" and downloaded ids 7 and 42 store only
                // category 42. If no id matches, nothing is saved and the earlier rows stay.
                if (!TextUtils.isEmpty(communityCategoryId)) {
                    boolean hasCategoryId = false;
                    for (CommunityCategory category : localCategories) {
                        if (communityCategoryId.equals(String.valueOf(category.getId()))) {
                            categories = new ArrayList<>();
                            categories.add(category);
                            hasCategoryId = true;
                            break;
                        }


                    }
                    if (!hasCategoryId) {
                        categories = null;
                    }
                }
                if (categories != null) {
                    mDb.saveCategories(categories);
                }
            }
        } else {
            //clear all categories
            repository.database.categoryDao().deleteAll();
        }
        // The published list comes from the database, not the download, so when nothing was saved
        // the previously stored rows are shown.
        List<CommunityCategoryEntity> mCategories = repository.database.getCategories(null);
        if (mCategories.isEmpty()) {
            // An empty result gets code 104, and the empty list is still set as data.
            ZDPortalException zdPortalException = new ZDPortalException(104, "No data");
            wrapper.setException(zdPortalException);
        }
        wrapper.setData(mCategories);
        // setValue must be called on the main thread, unlike the postValue used in onException.
        repository.categories.setValue(wrapper);
    }

    @Override
    public void onException(ZDPortalException e) {
        //Clear all data
        repository.database.categoryDao().deleteAll();
        // This read after the delete publishes whatever rows remain, together with the error.
        wrapper.setData(repository.database.getCategories(null));
        wrapper.setException(e);
        wrapper.setBgRefreshing(false);
        repository.categories.postValue(wrapper);
    }
}
