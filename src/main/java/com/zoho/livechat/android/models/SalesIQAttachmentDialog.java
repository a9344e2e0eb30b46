/*
 * Pairs a title string with an int icon resource id, both set at construction and only read
 * afterwards.
 */
package com.zoho.livechat.android.models;

public class SalesIQAttachmentDialog {

    private String title;
    private int iconResID;

    public SalesIQAttachmentDialog(String title, int iconResID) {
        this.title = title;
        this.iconResID = iconResID;
    }

    public String getTitle() {
        return title;
    }

    public int getIconResID() {
        return iconResID;
    }
}
