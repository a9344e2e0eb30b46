/*
 * process sends an idle status under the chat's server chat id, and sends nothing when the chat is
 * not stored or has no server chat id yet; the reply is ignored.
 */
package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Tells the operator the visitor stopped typing (cleared the input).
 */
public class PXRSendUserStatus extends PXRequest {

    public void process(String chid) {
        SalesIQChat chat = LiveChatUtil.getChat(chid);
        if (chat != null && chat.getRchatid() != null) {
            Hashtable<String, String> data = new Hashtable<>();
            data.put("chid", chat.getRchatid());
            data.put("status", "idle");
            send("userstatus", data);
        }
    }

    @Override
    void onResponse(Object response) {
    }
}
