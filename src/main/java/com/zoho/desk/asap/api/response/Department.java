/*
 * Identifies one department by its id and display name.
 */
package com.zoho.desk.asap.api.response;

public class Department {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
