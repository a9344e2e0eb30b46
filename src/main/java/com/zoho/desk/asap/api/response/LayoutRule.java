package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;

public class LayoutRule {
    private String id;
    private String layoutId;
    private String ruleName;
    private boolean isActive;
    private com.google.gson.JsonArray conditions;

    public String getId() {
        return id;
    }

    public com.google.gson.JsonArray getConditions() {
        return conditions;
    }
}
