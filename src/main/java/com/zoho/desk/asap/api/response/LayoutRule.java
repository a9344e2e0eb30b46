/*
 * Pairs a rule id with its conditions, which stay a raw JsonArray for the caller to interpret.
 */
package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;

public class LayoutRule {
    private String id;
    private JsonArray conditions;

    public String getId() {
        return id;
    }

    public JsonArray getConditions() {
        return conditions;
    }
}
