package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class TicketConversation {
    private ArrayList<TicketThread> data = new ArrayList<>();

    public ArrayList<TicketThread> getData() {
        return data;
    }
}
