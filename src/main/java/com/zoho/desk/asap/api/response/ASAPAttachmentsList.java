/*
 * Wraps a list of attachments; data starts as an empty list rather than null.
 */
package com.zoho.desk.asap.api.response;

import java.util.ArrayList;

public class ASAPAttachmentsList {
    private ArrayList<ASAPAttachment> data = new ArrayList<>();

    public ArrayList<ASAPAttachment> getData() {
        return data;
    }
}
