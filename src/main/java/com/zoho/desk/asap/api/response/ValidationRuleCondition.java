/*
 * Holds one condition of a validation rule as read by Gson: a field name, a condition string, and
 * two string lists, value and displayValue, each stored and returned by reference.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

@SuppressWarnings("all")
public class ValidationRuleCondition {

    /**
     * Neither list has an initializer, so each is null when the JSON omits its key. Nothing here
     * ties the lengths of the two lists together.
     */
    @SerializedName("displayValue")
    @Expose
    private ArrayList<String> displayValue;

    @SerializedName("condition")
    @Expose
    private String condition;

    @SerializedName("fieldName")
    @Expose
    private String fieldName;

    @SerializedName("value")
    @Expose
    private ArrayList<String> value;

    public String getCondition() {
        return condition;
    }

    public ArrayList<String> getDisplayValue() {
        return displayValue;
    }

    public String getFieldName() {
        return fieldName;
    }

    public ArrayList<String> getValue() {
        return value;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setDisplayValue(ArrayList<String> displayValue) {
        this.displayValue = displayValue;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public void setValue(ArrayList<String> value) {
        this.value = value;
    }
}
