package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Shows the operator what the visitor is typing (an empty text: the visitor stopped typing).
 */
public class PXRSendPredictMessage {

    public void process(final String text, final String chid) {
        new Thread() {
            @Override
            public void run() {
                try {
                    SalesIQChat chat = LiveChatUtil.getChat(chid);
                    if (chat != null && chat.getConvID() != null) {
                        Hashtable<String, Object> body = new Hashtable<>();
                        body.put("text", text);
                        ApiClient.call("POST", "/conversations/" + chat.getConvID() + "/typing", body);
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }.start();
    }
}
