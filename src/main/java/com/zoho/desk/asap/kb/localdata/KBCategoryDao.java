/*
 * Declares category storage queries for a subclass to implement, and adds two helpers that choose
 * which query to run depending on whether a locale is given.
 */
package com.zoho.desk.asap.kb.localdata;

import android.text.TextUtils;

import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;

import java.util.ArrayList;
import java.util.List;

public abstract class KBCategoryDao {

    public abstract List<KBCategoryEntitiy> getCategoriesByLocaleAndParent(String localeId, String parentCategoryId);

    public abstract List<KBCategoryEntitiy> getCategoriesByLocale(String localeId);

    public abstract List<KBCategoryEntitiy> getCategoriesByParent(String parentCategoryId);

    public abstract List<KBCategoryEntitiy> getAllCategories();

    public abstract List<KBCategoryEntitiy> getCategoriesByLocaleParentAndFilter(String localeId, String parentCategoryId, String query);

    public abstract void deleteCategoriesByLocale(String localeId);

    public abstract void deleteAll();

    public abstract void insertCategories(ArrayList<KBCategoryEntitiy> categories);

    public abstract List<KBCategoryEntitiy> getSubCategories(String parentCategoryId, String category);

    public abstract String getCategoryLastModified(String categoryId);

    public abstract void deleteCategories(ArrayList<KBCategoryEntitiy> categories);

    public abstract List<KBCategoryEntitiy> getCategoriesByParentAndLocale(String parentId, String filterLocale);

    public abstract void replaceCategories(ArrayList<KBCategoryEntitiy> localArrayList);

    /**
     * TextUtils.isEmpty treats both null and an empty string as no locale, so ("", "p1") calls
     * getCategoriesByParent("p1") and ignores locale, while ("en", "p1") filters by both locale
     * and parent.
     */
    public List<KBCategoryEntitiy> getCategoriesByOptionalParent(String localeId,String parentId){

        return TextUtils.isEmpty(localeId)?getCategoriesByParent(parentId):getCategoriesByLocaleAndParent(localeId,parentId);
    }

    /**
     * Same rule as above: null or "" returns getAllCategories(), while "fr" returns
     * getCategoriesByLocale("fr").
     */
    public List<KBCategoryEntitiy> getCategoriesByOptionalLocale(String localeId){
        return !TextUtils.isEmpty(localeId)? getCategoriesByLocale(localeId):getAllCategories();
    }
}
