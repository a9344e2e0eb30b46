package com.zoho.livechat.android.comm;

import java.util.Hashtable;

/**
 * Asks for the bot's chat to be handed to a human operator; the operator taking it comes as a
 * pushed event.
 */
public class PXRTransferChat extends PXRequest {
    private final String visitorid;
    private final String chid;
    private final String botMessageTime;

    public PXRTransferChat(String visitorid, String chid, String botMessageTime) {
        this.visitorid = visitorid;
        this.chid = chid;
        this.botMessageTime = botMessageTime;
    }

    public void request() {
        Hashtable<String, String> data = new Hashtable<>();
        data.put("visitor_id", String.valueOf(visitorid));
        data.put("chid", chid);
        data.put("bot_message_time", botMessageTime);
        send("transferchat", data);
    }

    @Override
    void onResponse(Object response) {
        LiveChatAdapter.broadcast("refreshchat", chid);
    }
}
