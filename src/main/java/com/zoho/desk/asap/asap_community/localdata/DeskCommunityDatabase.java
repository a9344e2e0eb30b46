/*
 * Keeps community categories in a local Room database and answers category and search-history
 * lookups. getInstance must run first, because it builds the single database instance and also
 * sets the shared in-memory common database that the static search methods use. saveCategories
 * flattens a nested category tree into rows and swaps out the whole table through the DAO.
 * getCategories and getVisibleCategories read root or child rows back, and the visibility filter
 * asks the DAO for child counts per parent.
 */
package com.zoho.desk.asap.asap_community.localdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.localdata.ASAPCommonDatabase;

import java.util.ArrayList;
import java.util.List;

public abstract class DeskCommunityDatabase extends RoomDatabase {


    /**
     * Set once, on the first getInstance call, and reused afterwards, so the Context passed to
     * later calls is ignored.
     */
    private static DeskCommunityDatabase instance;
    /**
     * Assigned only inside getInstance; the static search methods dereference it, so they need
     * getInstance to have run first.
     */
    private static ASAPCommonDatabase commonDatabase;
    private final static String DATABASE_NAME = "ASAPCommunity.db";
    private Gson gson = new Gson();

    public static DeskCommunityDatabase getInstance(Context context) {
        if (instance == null) {
            // Main-thread queries are allowed because the helper methods below call the DAO
            // directly on whatever thread invokes them.
            instance = Room.databaseBuilder(context.getApplicationContext(),
                            DeskCommunityDatabase.class, DATABASE_NAME)
                    .allowMainThreadQueries()
                    .build();
            commonDatabase = ASAPCommonDatabase.getInMemoryDatabase(context);

        }
        return instance;
    }


    public abstract CommunityCategoryDao categoryDao();


    public final List<CommunityCategoryEntity> getCategories(String parent_id) {
        // A null parent is sent to the IS NULL query because binding null to the child query
        // compares parentId = NULL, which SQL never treats as true.
        if (parent_id == null) {
            return categoryDao().getRootCategories();
        } else {
            return categoryDao().getChildCategories(parent_id);
        }
    }


    /**
     * Walks depth-first and adds each parent before its children: root A with children B (which
     * has child D) and C gives [A, B, D, C], with sub-forum counts 2, 1, 0, 0. Each node becomes
     * an entity by serialising it to JSON and reading that JSON back, so only fields whose JSON
     * names line up are carried over. The count covers direct children only, and the list passed
     * in is filled and returned.
     */
    private ArrayList<CommunityCategoryEntity> flattenCategories(List<CommunityCategory> inputList, ArrayList<CommunityCategoryEntity> flattenedList) {
        for (CommunityCategory category : inputList) {
            String categoryJson = gson.toJson(category);
            CommunityCategoryEntity categoryEntity = gson.fromJson(categoryJson, CommunityCategoryEntity.class);
            categoryEntity.setSubForumCount(category.getChild() != null ? category.getChild().size() : 0);
            flattenedList.add(categoryEntity);
            List<CommunityCategory> childCategories = category.getChild();
            if (childCategories != null && !childCategories.isEmpty()) {
                flattenCategories(childCategories, flattenedList);
            }
        }
        return flattenedList;
    }

    public final void saveCategories(List<CommunityCategory> categoryResponses) {

        // The rows replace the whole table, so categories missing from this response are gone
        // afterwards.
        ArrayList<CommunityCategoryEntity> flattenedList = flattenCategories(categoryResponses, new ArrayList<>());
        categoryDao().replaceAll(flattenedList);
    }


    // Root categories, leaving out locked ones and those whose children are all locked.
    public final ArrayList<CommunityCategoryEntity> getVisibleCategories() {
        List<CommunityCategoryEntity> communityCategoryEntityList = getCategories(null);
        ArrayList<CommunityCategoryEntity> finalVisibleCategories = new ArrayList<>();
        for (CommunityCategoryEntity communityCategoryEntity : communityCategoryEntityList) {
            int totalChildrenCount = categoryDao().countChildren(communityCategoryEntity.getId());
            int unlockedChildrenCount = categoryDao().countUnlockedChildren(communityCategoryEntity.getId());
            // Example: a root with three children that are all locked has total 3 and unlocked 0
            // and is dropped; a root with no children has total 0 and stays unless it is itself
            // locked.
            if ((unlockedChildrenCount <= 0 && totalChildrenCount > 0) || communityCategoryEntity.isLocked()) {
                continue;
            }
            finalVisibleCategories.add(communityCategoryEntity);
        }
        return finalVisibleCategories;
    }

    public static void addSearchSuggestion(String title) {
        commonDatabase.addSearchSuggestion(title, DeskSearchHistoryEntity.SearchHistoryType.COMMUNITY);
    }

    public static List<DeskSearchHistoryEntity> getSearchHistory(String query) {
        return commonDatabase.getSearchHistory(query, DeskSearchHistoryEntity.SearchHistoryType.COMMUNITY.getVal());
    }
}
