package com.zoho.livechat.android;

/**
 * A client action a bot message asks the app to run, handed to SalesIQActionListener.
 */
public class SalesIQCustomAction {
    public String elementID;
    public String name;
    public String label;
    public String clientActionName;

    public SalesIQCustomAction(String elementID, String name, String label, String clientActionName) {
        this.elementID = elementID;
        this.name = name;
        this.label = label;
        this.clientActionName = clientActionName;
    }
}
