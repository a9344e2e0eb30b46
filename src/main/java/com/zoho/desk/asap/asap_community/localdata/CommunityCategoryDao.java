/*
 * Declares the category table operations that DeskCommunityDatabase uses; CommunityCategoryDaoImpl
 * supplies the queries.
 */
package com.zoho.desk.asap.asap_community.localdata;

import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class CommunityCategoryDao {
    public abstract void insertCategories(List<CommunityCategoryEntity> categories);

    public abstract List<CommunityCategoryEntity> getRootCategories();

    public abstract void updateCategory(CommunityCategoryEntity category);

    public abstract List<CommunityCategoryEntity> getChildCategories(String parentId);

    public abstract CommunityCategoryEntity getCategoryById(String categoryId);

    public abstract void deleteAll();

    /**
     * Deleting before inserting leaves the table holding exactly the given list. The subclass
     * wraps both steps in one transaction, so a failed insert keeps the old rows.
     */
    public void replaceAll(ArrayList<CommunityCategoryEntity> categories) {
        deleteAll();
        insertCategories(categories);
    }

    public abstract int countChildren(String categoryId);

    public abstract int countUnlockedChildren(String categoryId);

    public abstract List<String> getFollowedCategoryIds();
}
