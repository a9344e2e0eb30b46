package com.zoho.livechat.android.api;

import com.zoho.livechat.android.constants.ChatStatus;

/**
 * Ends the visitor's chat on the server; the chat's row turns closed.
 */
public class CloseChat extends VisitorChatRequest {

    public void request(String visitorid) {
        send(visitorid, "/close", ChatStatus.CLOSED, "handleChatClosed");
    }
}
