/*
 * Wraps a list of tickets in a data field that starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class TicketsList {
    private ArrayList<Ticket> data = new ArrayList<>();

    public ArrayList<Ticket> getData() {
        return data;
    }
}
