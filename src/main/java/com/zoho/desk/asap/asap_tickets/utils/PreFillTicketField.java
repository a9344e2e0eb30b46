/*
 * Holds one value to pre-fill into a ticket form field, keyed by the field's API name, plus a flag
 * for whether the user may change it. TicketFieldsManager stores lists of these per department and
 * indexOfField searches them by name.
 */
package com.zoho.desk.asap.asap_tickets.utils;

public class PreFillTicketField {
    private String fieldApiName;
    private Object fieldValue;
    private boolean isEditable = true; //Default value is true;

    /**
     * The two-argument form always leaves the field editable.
     */
    public PreFillTicketField(String fieldApiName, Object fieldValue) {
        init(fieldApiName,fieldValue,true);
    }
    /**
     * Both constructors go through init, so every field is set in one place.
     */
    public PreFillTicketField(String fieldApiName, Object fieldValue, boolean isEditable) {
        init(fieldApiName,fieldValue,isEditable);
    }
    private void init(String fieldApiName, Object fieldValue, boolean isEditable) {
        this.fieldApiName = fieldApiName;
        this.fieldValue = fieldValue;
        this.isEditable = isEditable;
    }
    public String getFieldApiName() {
        return fieldApiName;
    }

    public Object getFieldValue() {
        return fieldValue;
    }

    public boolean isEditable() {
        return isEditable;
    }

    public void setFieldApiName(String fieldApiName) {
        this.fieldApiName = fieldApiName;
    }

    public void setFieldValue(Object fieldValue) {
        this.fieldValue = fieldValue;
    }

    public void setEditable(boolean editable) {
        isEditable = editable;
    }
}
