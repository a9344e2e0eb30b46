/*
 * A plain mutable holder: the constructor copies each argument into the field of the same name,
 * with no checks, so nulls are kept, and any holder can change the public fields afterwards.
 */
package com.zoho.livechat.android;

import com.zoho.commons.LoaderTimer;

/**
 * State of a client action triggered from a message: waiting (loader, timer) or done (state,
 * message).
 */
public class CustomAction {
    public String id;
    public String elementID;
    public String name;
    public String label;
    public String clientActionName;
    public boolean loader;
    public String state;
    public String message;
    public long timerStartTime;
    public LoaderTimer loaderTimer;

    public CustomAction(String id, String elementID, String name, String label, String clientActionName, boolean loader, String state, String message, long timerStartTime, LoaderTimer loaderTimer) {
        this.id = id;
        this.elementID = elementID;
        this.name = name;
        this.label = label;
        this.clientActionName = clientActionName;
        this.loader = loader;
        this.state = state;
        this.message = message;
        this.timerStartTime = timerStartTime;
        this.loaderTimer = loaderTimer;
    }
}
