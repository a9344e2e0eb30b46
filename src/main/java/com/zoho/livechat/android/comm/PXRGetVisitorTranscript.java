/*
 * request sends the conversation, the visitor and the start time, plus _zldt when one is given, as
 * a gettranscript request. onResponse stores each returned message as a delivered text message of
 * the chat and advances the chat's last-message info to the newest one. It then saves the chat row
 * and broadcasts a refresh.
 */
package com.zoho.livechat.android.comm;

import android.content.ContentResolver;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetches the messages of a conversation (from a time on) and stores them in the chat.
 */
public class PXRGetVisitorTranscript extends PXRequest {
    private final String convID;
    private final String chid;
    private final String visitorid;
    private final String zldt;
    private final long fromTime;

    public PXRGetVisitorTranscript(String convID, String chid, String visitorid, String zldt, long fromTime) {
        this.convID = convID;
        this.chid = chid;
        this.visitorid = visitorid;
        this.zldt = zldt;
        this.fromTime = fromTime;
    }

    public void request() {
        Hashtable<String, String> data = new Hashtable<>();
        // String.valueOf stores a null id as the text "null"; _zldt is simply left out when null.
        data.put("conversation_id", String.valueOf(convID));
        data.put("visitor_id", String.valueOf(visitorid));
        data.put("from_time", String.valueOf(fromTime));
        if (zldt != null) {
            data.put("_zldt", zldt);
        }
        send("gettranscript", data);
    }

    @Override
    void onResponse(Object response) {
        SalesIQChat chat = LiveChatUtil.getChat(chid);
        ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        // The reply is expected as a list of Hashtables, each with time, sender, msg, dname and
        // msgid.
        for (Object item : (ArrayList) response) {
            Hashtable message = (Hashtable) item;
            long time = LiveChatUtil.getLong(message.get("time"));
            String sender = LiveChatUtil.getString(message.get("sender"));
            // The message time is used as both of the builder's time values.
            CursorUtility.INSTANCE.syncMessage(cr, new SalesIQMessageBuilder(convID, chid, MessageTypes.TEXT, sender, time, time, ZohoLDContract.MSGSTATUS.DELIVERED.value())
                    .setText(LiveChatUtil.getString(message.get("msg"))).setDname(LiveChatUtil.getString(message.get("dname")))
                    .setMsgid(LiveChatUtil.getString(message.get("msgid"))).createMessage());
            // Only a message at or after the chat's current last time replaces the preview. With a
            // last time of 500, a message at 400 is skipped and one at 600 is taken; with equal
            // times, the later one in the list wins.
            if (chat != null && time >= chat.getLastmsgtime()) {
                chat.setLastmsginfo(LiveChatUtil.getString(message.get("msg")));
                chat.setLastmsgtime(time);
            }
        }
        // Messages are stored even when no local chat exists for chid; only the row save is
        // skipped.
        if (chat != null) {
            CursorUtility.INSTANCE.syncConversation(cr, chat);
        }
        LiveChatAdapter.broadcast("refreshchat", chid);
    }
}
