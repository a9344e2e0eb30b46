/*
 * Mutable holder pairing a ticket field's name and value with its display label; all three public
 * fields are set by the constructor.
 */
package com.zoho.desk.asap.asap_tickets.utils;

public final class TicketFieldData {
        public String fieldName;
        public Object fieldValue;
        public String label;

        public TicketFieldData(String fieldName, Object fieldValue, String label) {
            this.fieldName = fieldName;
            this.fieldValue = fieldValue;
            this.label = label;
        }
    }
