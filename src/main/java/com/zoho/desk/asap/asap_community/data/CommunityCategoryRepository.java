/*
 * Process-wide holder for community category state: the LiveData that CategoriesFetchCallback and
 * FollowCategoryCallback publish into, plus the local database and the preference helper. The
 * first getInstance call creates it from the given context. Later calls ignore their context and
 * return the same object.
 */
package com.zoho.desk.asap.asap_community.data;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.List;

public final class CommunityCategoryRepository {

    public  MutableLiveData<DeskModelWrapper<List<CommunityCategoryEntity>>> categories = new MutableLiveData<>();

    public  MutableLiveData<DeskModelWrapper<List<String>>> followedCategoryIds = new MutableLiveData<>();

    private static CommunityCategoryRepository instance;

    public DeskCommunityDatabase database;

    /**
     * Package-visible so CategoriesFetchCallback can read the configured category and department
     * ids.
     */
    ZohoDeskPrefUtil prefUtil;

    private CommunityCategoryRepository(Context context) {
        database = DeskCommunityDatabase.getInstance(context);
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }

    public static CommunityCategoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new CommunityCategoryRepository(context);
        }
        return instance;
    }
}
