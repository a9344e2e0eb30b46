/*
 * Pairs a status name with its mapping value; both are read-only strings.
 */
package com.zoho.desk.asap.api.response;

public class TicketStatusMapping {
    private String name;
    private String mappingValue;

    public String getName() {
        return name;
    }

    public String getMappingValue() {
        return mappingValue;
    }
}
