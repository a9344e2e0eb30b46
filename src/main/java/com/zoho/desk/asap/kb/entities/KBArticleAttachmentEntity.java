/*
 * One attachment of a knowledge-base article. size, name and id carry @Expose and @SerializedName,
 * so Gson maps them to JSON keys of the same names. rowId, articleId and locale have no
 * annotations; when exposure is enforced they stay out of that JSON, and they are filled in
 * locally to tie the attachment to an article and locale.
 */
package com.zoho.desk.asap.kb.entities;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KBArticleAttachmentEntity {

    /**
     * Local row id. It has no JSON key.
     */
    private int rowId;

    @Expose
    @SerializedName("size")
    private long size;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("id")
    private String id;

    /**
     * Links the attachment to its article. It has no JSON key, so it must be set after parsing.
     */
    private String articleId;

    private String locale;

    public int getRowId() {
        return rowId;
    }

    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }
}
