/*
 * Wraps a list of community categories, which starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class CommunityCategoriesList {
    private ArrayList<CommunityCategory> data = new ArrayList<>();

    public ArrayList<CommunityCategory> getData() {
        return data;
    }
}
