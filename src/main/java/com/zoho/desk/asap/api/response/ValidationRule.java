/*
 * Models one validation rule that Gson reads from JSON: its id, status, target field name, layout
 * id, strings for who created or modified it and when, and a list of field conditions. Unlike in
 * Ticket, the creator and modifier are plain strings here, not user objects. Accessors store and
 * return references unchanged.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("all")
public class ValidationRule {

    @SerializedName("modifiedTime")
    @Expose
    private String modifiedTime;

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("fieldName")
    @Expose
    private String fieldName;

    /**
     * A String field, so Gson throws JsonSyntaxException if the JSON puts an object under this
     * key.
     */
    @SerializedName("createdBy")
    @Expose
    private String createdBy;

    @SerializedName("createdTime")
    @Expose
    private String createdTime;

    @SerializedName("modifiedBy")
    @Expose
    private String modifiedBy;

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("layoutId")
    @Expose
    private String layoutId;

    /**
     * Starts empty, so a rule whose JSON omits "fieldConditions" yields an empty list that callers
     * can loop over without a null check. A JSON null still stores null.
     */
    @SerializedName("fieldConditions")
    @Expose
    private ArrayList<ValidationRuleFieldCondition> fieldConditions = new ArrayList<>();

    public String getCreatedBy() {
        return createdBy;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public ArrayList<ValidationRuleFieldCondition> getFieldConditions() {
        return fieldConditions;
    }

    public String getFieldName() {
        return fieldName;
    }

    public String getId() {
        return id;
    }

    public String getLayoutId() {
        return layoutId;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public String getModifiedTime() {
        return modifiedTime;
    }

    public String getStatus() {
        return status;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    /**
     * Replaces the list reference, so a null argument makes getFieldConditions return null.
     */
    public void setFieldConditions(ArrayList<ValidationRuleFieldCondition> fieldConditions) {
        this.fieldConditions = fieldConditions;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLayoutId(String layoutId) {
        this.layoutId = layoutId;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedTime(String modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
