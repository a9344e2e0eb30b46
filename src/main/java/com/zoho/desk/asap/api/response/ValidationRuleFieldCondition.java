/*
 * Holds one field condition of a validation rule as three read-only strings: field name, condition
 * and value.
 */
package com.zoho.desk.asap.api.response;

public class ValidationRuleFieldCondition {
    private String fieldName;
    private String condition;
    private String value;

    public String getFieldName() {
        return fieldName;
    }

    public String getValue() {
        return value;
    }

    public String getCondition() {
        return condition;
    }
}
