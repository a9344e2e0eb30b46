/*
 * Wraps a list of departments, which starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class DepartmentsList {
    private ArrayList<Department> data = new ArrayList<>();

    public ArrayList<Department> getData() {
        return data;
    }
}
