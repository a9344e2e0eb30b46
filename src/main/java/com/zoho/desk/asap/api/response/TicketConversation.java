package com.zoho.desk.asap.api.response;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** A ticket's threads and comments, in one list, as the server sends them. */
public class TicketConversation {
    private ArrayList<JsonObject> data = new ArrayList<>();

    public ArrayList<JsonObject> getData() {
        return data;
    }
}
