package com.zoho.desk.asap.api.response;

import com.google.gson.JsonObject;

import java.util.ArrayList;

public class TicketConversation {
    private ArrayList<JsonObject> data = new ArrayList<>();

    public ArrayList<JsonObject> getData() {
        return data;
    }
}
