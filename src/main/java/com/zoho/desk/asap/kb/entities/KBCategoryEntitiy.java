/*
 * Holds one knowledge-base category as a plain data object. Only the fields marked with @Expose
 * and @SerializedName are read from and written to JSON, under the key given, when Gson is built
 * to honour @Expose. rowId, departmentId, rootCategId and position carry no annotations, so they
 * are filled only through their setters. The two counts are kept as text, and the list screen
 * converts them to numbers itself.
 */
package com.zoho.desk.asap.kb.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KBCategoryEntitiy {

    /**
     * Has no JSON mapping, so it stays 0 after deserialization unless setRowId is called.
     */
    private int rowId;

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("parentCategoryId")
    private String parentCategoryId;

    @Expose
    @SerializedName("name")
    private String name;

    private String departmentId;

    /**
     * Kept as a string. DeskKBListFragment parses it with Integer.valueOf, and an empty or null
     * value there becomes 0.
     */
    @Expose
    @SerializedName("articlesCount")
    private String articlesCount;

    @Expose
    @SerializedName("logoUrl")
    private String logoUrl;

    @Expose
    @SerializedName("description")
    private String description;

    @Expose
    @SerializedName("translatedName")
    private String translatedName;

    @Expose
    @SerializedName("sectionsCount")
    private String sectionsCount;

    /**
     * Not exposed to JSON. The list screen gets the root category id from the local database, or
     * from its arguments, rather than from this field.
     */
    private String rootCategId;

    /**
     * Has no JSON mapping. It defaults to 0 until setPosition assigns an ordering value.
     */
    private int position;

    @Expose
    @SerializedName("locale")
    private String locale;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getArticlesCount() {
        return articlesCount;
    }

    public void setArticlesCount(String articlesCount) {
        this.articlesCount = articlesCount;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public String getSectionsCount() {
        return sectionsCount;
    }

    public void setSectionsCount(String sectionsCount) {
        this.sectionsCount = sectionsCount;
    }

    public String getRootCategId() {
        return rootCategId;
    }

    public void setRootCategId(String rootCategId) {
        this.rootCategId = rootCategId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
