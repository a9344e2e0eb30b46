/*
 * Carries the three SEO strings of a knowledge-base article, which Gson reads through their
 * @SerializedName keys. Each stays null unless the JSON supplies it or a setter assigns it.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class KBArticleSEO {

    /**
     * The explicit null initializers here equal the default Java already gives these fields.
     */
    @SerializedName("keywords")
    @Expose
    private String keywords = null;

    @SerializedName("description")
    @Expose
    private String description = null;

    @SerializedName("title")
    @Expose
    private String title = null;

    public String getDescription() {
        return description;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
