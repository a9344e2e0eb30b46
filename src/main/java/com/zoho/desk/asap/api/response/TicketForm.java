/*
 * Carries only a department id, which is read-only.
 */
package com.zoho.desk.asap.api.response;

public class TicketForm {
    private String departmentId;

    public String getDepartmentId() {
        return departmentId;
    }
}
