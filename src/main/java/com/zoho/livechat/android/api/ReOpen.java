/*
 * Each call to request starts a new thread. That thread posts the message to the conversation's
 * reopen endpoint. Once the post returns without throwing, it marks the stored message sent, sets
 * the local chat open, tells the app's chat listener on the main thread and broadcasts a refresh
 * for the chat. Any exception is logged and ends the thread with no further change.
 */
package com.zoho.livechat.android.api;

import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Reopens an ended chat with the visitor's new message (stored under msgid, then sent); the chat waits again.
 */
public class ReOpen {
    private final String message;
    private final String visitorId;
    private final String msgid;
    private final String chid;
    private final String convID;

    public ReOpen(String message, String visitorId, String msgid, String chid, String convID) {
        this.message = message;
        this.visitorId = visitorId;
        this.msgid = msgid;
        this.chid = chid;
        this.convID = convID;
    }

    public void request() {
        new Thread(() -> {
            try {
                Hashtable<String, Object> body = new Hashtable<>();
                // String.valueOf turns null fields into the text "null", since Hashtable.put
                // rejects null values.
                body.put("text", String.valueOf(message));
                body.put("visitor_id", String.valueOf(visitorId));
                body.put("client_message_id", String.valueOf(msgid));
                ApiClient.call("POST", "/conversations/" + convID + "/reopen", body);
                ContentValues cv = new ContentValues();
                cv.put("STATUS", ZohoLDContract.MSGSTATUS.SENT.value());
                // The message row is found by its client id, the same msgid that was sent as
                // client_message_id.
                ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatMessage.contenturi, cv, "MSGID=?", new String[]{msgid});
                SalesIQChat chat = LiveChatUtil.getChat(chid);
                if (chat != null) {
                    chat.setStatus(ChatStatus.OPEN);
                    CursorUtility.INSTANCE.syncConversation(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), chat);
                    if (ZohoLiveChat.Chat.getListener() != null) {
                        // The VisitorChat is built inside the posted task, so it reads the chat on
                        // the main thread after the open status is set.
                        ZohoLiveChat.getApplicationManager().getHandler().post(() -> ZohoLiveChat.Chat.getListener().handleChatReOpened(new VisitorChat(chat)));
                    }
                }
                // This is sent even when no local chat was found for chid.
                Intent intent = new Intent("receivelivechat");
                intent.putExtra("message", "refreshchat");
                intent.putExtra("chid", chid);
                LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }).start();
    }
}
