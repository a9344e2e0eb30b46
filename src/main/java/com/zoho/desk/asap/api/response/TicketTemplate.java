/*
 * Holds a ticket template's id, name and department id as read-only strings.
 */
package com.zoho.desk.asap.api.response;

public class TicketTemplate {
    private String id;
    private String templateName;
    private String departmentId;

    public String getId() {
        return id;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getTemplateName() {
        return templateName;
    }
}
