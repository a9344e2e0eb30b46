/*
 * Declares the article storage operations a subclass implements, and supplies one shared step,
 * replaceArticles, built from two of them.
 */
package com.zoho.desk.asap.kb.localdata;

import com.zoho.desk.asap.kb.entities.KBArticleEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class KBArticleDao {

    public abstract int updateArticle(KBArticleEntity articleEntity);

    public abstract KBArticleEntity getArticleById(String articleId);

    public abstract List<KBArticleEntity> getArticles(String categoryId, String locale);

    /**
     * The getArticlesByFilters overloads each add one trailing argument; limit and offset are
     * passed as strings.
     */
    public abstract List<KBArticleEntity> getArticlesByFilters(String categoryId, String locale, String filter);

    public abstract List<KBArticleEntity> getArticlesByFilters(String categoryId, String locale, String filter, String limit);

    public abstract List<KBArticleEntity> getArticlesByFilters(String categoryId, String locale, String filter, String limit, String offset);

    public abstract List<KBArticleEntity> getArticlesByFilters(String categoryId, String locale, String filter, String limit, String offset, String createdAt);

    public abstract List<KBArticleEntity> getArticlesByFilters(String categoryId, String locale, String filter, String limit, String offset, String createdAt, String createdBy);

    public abstract void deleteAll();

    // Removes the category's articles before inserting the new ones
    public void replaceArticles(String categoryId, ArrayList<KBArticleEntity> articles) {
        // Deleting first keeps articles missing from the new list from surviving; in this base
        // method the two calls share no transaction, so if insertArticles throws, the deleted rows
        // are not restored here.
        deleteByCategoryId(categoryId);
        insertArticles(articles);
    }

    public abstract void insertArticles(ArrayList<KBArticleEntity> articles);

    public abstract KBArticleEntity getArticleByIdAndLocale(String articleId, String locale);

    public abstract void insertArticle(KBArticleEntity articleEntity);

    public abstract void deleteByCategoryId(String categoryId);

}
