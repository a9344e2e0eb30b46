package com.zoho.livechat.android.api;

import com.zoho.livechat.android.constants.ChatStatus;

/**
 * Tells the server no operator took the visitor's chat (on waiting timeout or when the visitor
 * leaves); the chat's row turns missed.
 */
public class MissedVisitor extends VisitorChatRequest {
    private final String visitorid;
    private final boolean timeout;

    public MissedVisitor(String visitorid, boolean timeout) {
        this.visitorid = visitorid;
        this.timeout = timeout;
    }

    public void request() {
        send(visitorid, "/missed?timeout=" + timeout, ChatStatus.MISSED, "handleChatMissed");
    }
}
