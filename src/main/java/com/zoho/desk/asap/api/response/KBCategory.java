/*
 * Models one knowledge-base category that Gson reads from JSON, including nested child categories
 * of the same type, so a whole category tree arrives as one object graph. Counts are kept as
 * strings, the level as an int and department ids as a list of strings. Accessors return the
 * stored references without copying or checking them.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public class KBCategory {

    @SerializedName("visibility")
    @Expose
    private String visibility;

    @SerializedName("articleViewType")
    @Expose
    private String articleViewType;

    /**
     * Stays 0 when the JSON omits "level", since an int cannot hold null.
     */
    @SerializedName("level")
    @Expose
    private int level;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("logoUrl")
    @Expose
    private String logoUrl;

    @SerializedName("webUrl")
    @Expose
    private String webUrl;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("permalink")
    @Expose
    private String permalink;

    /**
     * Has no initializer, so getChild returns null, not an empty list, for a category whose JSON
     * lacks "child". Code that walks the tree must check for null at each level.
     */
    @SerializedName("child")
    @Expose
    private ArrayList<KBCategory> child;

    @SerializedName("parentCategoryId")
    @Expose
    private String parentCategoryId;

    /**
     * Counts are strings, not numbers. The "0" default survives only when the JSON omits the key,
     * so Integer.parseInt then yields 0; a JSON null replaces it with null instead.
     */
    @SerializedName("articlesCount")
    @Expose
    private String articlesCount = "0";

    @SerializedName("sectionsCount")
    @Expose
    private String sectionsCount = "0";

    /**
     * Two setter overloads write this field, one taking ArrayList and one taking List. An
     * ArrayList argument binds to the first as the more specific type, but both store the same
     * reference.
     */
    @SerializedName("associatedDepartmentIds")
    @Expose
    private List<String> associatedDepartmentIds;

    @SerializedName("translatedName")
    @Expose
    private String translatedName;
    
    @SerializedName("locale")
    @Expose
    private String locale;

    public String getArticleViewType() {
        return articleViewType;
    }

    public String getArticlesCount() {
        return articlesCount;
    }

    public ArrayList<KBCategory> getChild() {
        return child;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the int level widened to float, so a level of 2 comes back as 2.0f. Every int up to
     * 2^24 converts exactly.
     */
    public float getLevel() {
        return level;
    }

    public String getLocale() {
        return locale;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getName() {
        return name;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getPermalink() {
        return permalink;
    }

    public String getSectionsCount() {
        return sectionsCount;
    }

    public String getTranslatedName() {
        return translatedName;
    }

    public String getVisibility() {
        return visibility;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setArticleViewType(String articleViewType) {
        this.articleViewType = articleViewType;
    }

    public void setArticlesCount(String articlesCount) {
        this.articlesCount = articlesCount;
    }

    public void setAssociatedDepartmentIds(ArrayList<String> associatedDepartmentIds) {
        this.associatedDepartmentIds = associatedDepartmentIds;
    }

    public void setAssociatedDepartmentIds(List<String> associatedDepartmentIds) {
        this.associatedDepartmentIds = associatedDepartmentIds;
    }

    public void setChild(ArrayList<KBCategory> child) {
        this.child = child;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentCategoryId(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public void setSectionsCount(String sectionsCount) {
        this.sectionsCount = sectionsCount;
    }

    public void setTranslatedName(String translatedName) {
        this.translatedName = translatedName;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }
}
