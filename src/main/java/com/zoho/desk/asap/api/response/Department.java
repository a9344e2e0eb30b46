package com.zoho.desk.asap.api.response;

public class Department {
    private String id;
    private String name;
    private boolean isEnabled;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
