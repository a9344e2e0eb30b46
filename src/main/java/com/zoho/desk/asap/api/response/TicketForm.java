package com.zoho.desk.asap.api.response;

import com.google.gson.JsonArray;

public class TicketForm {
    private String layoutId;
    private String departmentId;
    private com.google.gson.JsonArray sections;

    public String getDepartmentId() {
        return departmentId;
    }
}
