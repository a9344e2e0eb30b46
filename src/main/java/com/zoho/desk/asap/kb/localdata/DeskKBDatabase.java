/*
 * Wraps the knowledge-base Room database. A single instance from getInstance provides the
 * category, article and attachment DAOs, and the helper methods here combine their queries into
 * the maps and lists callers read. getInstance must run before saveSearchSuggestion or
 * searchKnowledgeBase, because it also sets the shared in-memory common database that holds search
 * history. flattenCategories turns a nested category response into flat rows. updateVote and
 * deleteRemovedCategories change stored articles.
 */
package com.zoho.desk.asap.kb.localdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.localdata.ASAPCommonDatabase;
import com.zoho.desk.asap.kb.ZDPortalKB;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class DeskKBDatabase extends RoomDatabase {
    public abstract KBCategoryDao getCategoryDao();

    /**
     * One instance for the whole process. getInstance sets it on first use, built from the
     * application context rather than the caller's context, and returns it afterwards.
     */
    private static DeskKBDatabase instance;

    private Gson gson = new Gson();

    /**
     * In-memory store for search history, assigned together with instance. It is static so that
     * saveSearchSuggestion can reach it without an instance.
     */
    private static ASAPCommonDatabase commonDatabase;
    public static DeskKBDatabase getInstance(Context context) {
        if (instance == null) {
            // allowMainThreadQueries lets the helpers below run on the UI thread. MIGRATION_1_2
            // must be registered here, or Room refuses to open an existing version-1 file at
            // version 2.
            instance = Room.databaseBuilder(context.getApplicationContext(), DeskKBDatabase.class, "ASAPKB.db").allowMainThreadQueries().addMigrations(MIGRATION_1_2).build();
            commonDatabase = ASAPCommonDatabase.getInMemoryDatabase(context);
        }
        return instance;
    }

    /**
     * Records the text as a knowledge-base entry in the shared history. commonDatabase stays null
     * until getInstance has run once.
     */
    public static void saveSearchSuggestion(String searchSuggest){
        commonDatabase.addSearchSuggestion(searchSuggest, DeskSearchHistoryEntity.SearchHistoryType.KB);
    }

    public abstract KBArticleDao getArticleDao();

    public abstract KBAttachmentDao getAttachmentDao();


    /**
     * Upgrades a version-1 file. The category table is dropped and rebuilt, so cached categories
     * are lost. Articles and attachments gain locale columns. The article index moves from
     * solutionId alone to the pair (solutionId, localeId). The column order here differs from
     * createAllTables, and validateMigration still accepts it because it compares columns by name.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1, 2) {

        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("DROP TABLE KBCategoryDetails");
            database.execSQL("CREATE TABLE KBCategoryDetails(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, categoryId TEXT, parentCategoryId TEXT, title TEXT, departmentId TEXT, articlesCount TEXT, logoUrl TEXT, description TEXT, translatedName TEXT, sectionsCount TEXT, position INTEGER NOT NULL, locale TEXT, rootCategId TEXT, FOREIGN KEY (parentCategoryId) REFERENCES KBCategoryDetails(categoryId) ON DELETE CASCADE)");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_KBCategoryDetails_categoryId  ON KBCategoryDetails (categoryId)");
            database.execSQL("ALTER TABLE SolutionDetails ADD COLUMN localeId TEXT ");
            database.execSQL("ALTER TABLE SolutionDetails ADD COLUMN permaLink TEXT ");
            database.execSQL("DROP INDEX IF EXISTS index_SolutionDetails_solutionId ");
            database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_SolutionDetails_solutionId_localeId ON SolutionDetails(solutionId, localeId)");
            database.execSQL("ALTER TABLE ArticleAttachments ADD COLUMN localeId TEXT ");
        }
    };

    /**
     * Asks the category DAO for the id linked to categId. If that result is null or empty, it
     * returns categId itself.
     */
    public String getRootCategoryId(String categId){
        String lastModifiedCategId = getCategoryDao().getCategoryLastModified(categId);
        if(TextUtils.isEmpty(lastModifiedCategId)){
            lastModifiedCategId = categId;
        }
        return lastModifiedCategId;
    }

    /**
     * Converts each response category to an entity through a Gson JSON round trip, so fields carry
     * over by matching JSON names. It tags each entity with the root id and a position, then
     * appends it depth-first to categoryEntities, which is also the return value. position is
     * passed by value, so a child's numbering does not move its parent's siblings: for [A with
     * children A1, A2; B] starting at 0, A gets 0, A1 gets 1, A2 gets 2 and B gets 1.
     */
    public ArrayList<KBCategoryEntitiy> flattenCategories(String categoryId, List<KBCategory> categoriesResponse, ArrayList<KBCategoryEntitiy> categoryEntities, int position) {
        Gson gson = new Gson();
        for (KBCategory categResp : categoriesResponse) {
            String strCateg = gson.toJson(categResp);
            KBCategoryEntitiy categoryEntitiy = gson.fromJson(strCateg, KBCategoryEntitiy.class);
            categoryEntitiy.setRootCategId(categoryId);
            categoryEntitiy.setPosition(position);
            categoryEntities.add(categoryEntitiy);
            position++;
            if (categResp.getChild() != null && !categResp.getChild().isEmpty()) {
                flattenCategories(categoryId, categResp.getChild(), categoryEntities, position);
            }
        }
        return categoryEntities;
    }

    /**
     * Puts the categories under catId into a raw map under categoryList and its articles under
     * solutionList, both for the given locale. A key is left out when its list is empty, so an
     * empty map means nothing is cached.
     */
    public HashMap getCategoriesAndArticles(String catId, String locale) {
        List<KBCategoryEntitiy> categoriesList = this.getCategoryDao().getCategoriesByOptionalParent(catId, locale);
        List<KBArticleEntity> solutionList = this.getArticleDao().getArticles(catId, locale);
        HashMap dataMap = new HashMap();
        if (categoriesList != null && categoriesList.size() > 0) {
            dataMap.put("categoryList", categoriesList);
        }
        if (solutionList.size() > 0) {
            dataMap.put("solutionList", solutionList);
        }
        return dataMap;
    }

    public HashMap searchKnowledgeBase(String search_txt, boolean selectedArticles, ArrayList<KBArticleEntity> solArrayList, boolean loading, String locale, ZDPortalKB.SearchScope searchScope, String selectedId) {
        boolean searchCurrentCategory = false;
        boolean searchCurrentSection = false;
        switch (searchScope) {
            case SECTION:
                searchCurrentSection = true;
                break;
            case CATEGORY:
                searchCurrentCategory = true;
                break;
            default:
                break;
        }

        // % is the SQL LIKE wildcard for any text, so 'pay' becomes '%pay%'. Every lookup below,
        // the history query included, receives this wrapped form.
        search_txt = "%" + search_txt + "%";
        List<DeskSearchHistoryEntity> searchedHistoryList = commonDatabase.getSearchHistory(search_txt, DeskSearchHistoryEntity.SearchHistoryType.KB.getVal());
        HashMap results = new HashMap();
        // isBgRefreshing is always present and only echoes loading. The other keys appear only
        // when their lists are non-empty.
        results.put("isBgRefreshing", loading);
        if (selectedArticles) {
            List<KBCategoryEntitiy> categoriesList = this.getCategoryDao().getCategoriesByParentAndLocale(search_txt, locale);
            List<KBCategoryEntitiy> subcategoriesList = this.getCategoryDao().getSubCategories(search_txt, locale);
            if(!TextUtils.isEmpty(selectedId)){
                subcategoriesList = this.getCategoryDao().getCategoriesByLocaleParentAndFilter(search_txt, locale,selectedId);
            }
            // categoryList is dropped only when an id is selected and the scope is SECTION or
            // CATEGORY. subcategoryList is dropped only when an id is selected and the scope is
            // SECTION. For example, CATEGORY with selectedId set keeps subcategoryList but omits
            // categoryList.
            if (!categoriesList.isEmpty() && (TextUtils.isEmpty(selectedId) || !(searchCurrentCategory || searchCurrentSection))) {
                results.put("categoryList", categoriesList);
            }
            if (!subcategoriesList.isEmpty() && (TextUtils.isEmpty(selectedId) || !(searchCurrentSection))) {
                results.put("subcategoryList", subcategoriesList);
            }
        }
        if (searchedHistoryList != null && !searchedHistoryList.isEmpty()) {
            results.put("suggestList", searchedHistoryList);
        }
        // Articles are not searched here. The caller's list is passed through under solutionList.
        if (solArrayList != null && !solArrayList.isEmpty()) {
            results.put("solutionList", solArrayList);
        }
        return results;
    }


    /**
     * Loads the article for the id and locale and adds one to either the like count (likeOrDislike
     * 1) or the dislike count (likeOrDislike 2), then writes the row back. Nothing checks an
     * earlier vote, so two calls add two.
     */
    public void updateVote(String solutionId, boolean likeVoted, String locale) {
        int likeVote;
        int dislikeVote;
        int like_status;
        KBArticleDao solutionDao = this.getArticleDao();
        KBArticleEntity solution = solutionDao.getArticleByIdAndLocale(solutionId, locale);
        if (likeVoted) {
            like_status = 1;
            likeVote = solution.getLikeCount();
            ++likeVote;
            solution.setLikeCount(likeVote);
        } else {
            like_status = 2;
            dislikeVote = solution.getDislikeCount();
            ++dislikeVote;
            solution.setDislikeCount(dislikeVote);
        }

        solution.setLikeOrDislike(like_status);
        solutionDao.updateArticle(solution);
    }

    /**
     * Finds stored categories whose id matches no fetched category and deletes the articles under
     * each one; the category rows themselves stay. A stored category with a null id never matches,
     * so its articles are always deleted.
     */
    public void deleteRemovedCategories(List<KBCategoryEntitiy> databaseCategories, List<KBCategoryEntitiy> fetchedCategories) {
        ArrayList<KBCategoryEntitiy> categoriesToDelete = new ArrayList<>();
        for (KBCategoryEntitiy categoryEntity : databaseCategories) {
            boolean exists = false;
            for (int i = 0; i < fetchedCategories.size(); ++i) {
                if (categoryEntity.getId() == null || !categoryEntity.getId().equals(fetchedCategories.get(i).getId()))
                    continue;
                exists = true;
                break;
            }
            if (exists) continue;
            categoriesToDelete.add(categoryEntity);
        }
        for (KBCategoryEntitiy category : categoriesToDelete) {
            getArticleDao().deleteByCategoryId(category.getId());
        }
    }

}
