/*
 * Wraps a list of KBCategory items, which starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class KBCategoriesList {
    private ArrayList<KBCategory> data = new ArrayList<>();

    public ArrayList<KBCategory> getData() {
        return data;
    }
}
