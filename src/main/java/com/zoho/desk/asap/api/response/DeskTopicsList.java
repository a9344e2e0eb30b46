/*
 * Wraps a list of CommunityTopic items, which starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class DeskTopicsList {
    private ArrayList<CommunityTopic> data = new ArrayList<>();

    public ArrayList<CommunityTopic> getData() {
        return data;
    }
}
