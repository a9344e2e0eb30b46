/*
 * Wraps a list of knowledge-base articles, which starts empty rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class KBArticlesList {
    private ArrayList<KBArticle> data = new ArrayList<>();

    public ArrayList<KBArticle> getData() {
        return data;
    }
}
