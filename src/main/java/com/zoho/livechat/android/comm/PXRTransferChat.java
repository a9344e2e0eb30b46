package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.Hashtable;

/**
 * Accepts a bot's offer to hand the chat to a human operator; the offer (its message time) is not
 * shown again once the server took the request.
 */
public class PXRTransferChat extends Thread {
    private final String visitorID, chid, messageTime;

    public PXRTransferChat(String visitorID, String chid, String messageTime) {
        this.visitorID = visitorID;
        this.chid = chid;
        this.messageTime = messageTime;
    }

    public void request() {
        start();
    }

    @Override
    public void run() {
        try {
            SalesIQChat chat = LiveChatUtil.getChat(chid);
            if (chat != null) {
                Hashtable<String, Object> body = new Hashtable<>();
                body.put("visitor_id", String.valueOf(visitorID));
                body.put("message_time", messageTime);
                ApiClient.call("POST", "/conversations/" + chat.getConvID() + "/transfer", body);
                SalesIQCache.blockBotTransfer(messageTime);
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }
}
