/*
 * request gathers the first message, the department and the visitor details into an addvisitor
 * request sent through PXRequest.send, and onResponse moves the reply to the main thread. There
 * started copies the server's chat, conversation, visitor and server-chat ids onto the chat and
 * rewrites its stored row and messages from the old chat id to the new one. It then broadcasts a
 * refresh, calls the listener's handleChatOpened, and clears the pending request that the push
 * connection's onConnect would otherwise send again.
 */
package com.zoho.livechat.android.comm;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Starts the visitor's chat with its first message over the push connection: the server gives
 * the chat its ids, and the chat's row and messages move to them. An operator taking the chat
 * comes later as a pushed event.
 */
public class PXRAddVisitor extends PXRequest {
    private final SalesIQChat chat;
    private final SalesIQMessage message;
    private final boolean triggered;
    private final boolean dnd;

    public PXRAddVisitor(SalesIQChat chat, SalesIQMessage message, boolean triggered, boolean dnd) {
        this.chat = chat;
        this.message = message;
        this.triggered = triggered;
        this.dnd = dnd;
    }

    public void request() {
        Hashtable<String, Object> body = new Hashtable<>();
        body.put("question", message.getText());
        // The message's client id is sent along; String.valueOf keeps a null id from failing in
        // Hashtable.put.
        body.put("client_message_id", String.valueOf(message.getMsgid()));
        body.put("department_id", chat.getDeptid());
        body.put("visitor_name", LiveChatUtil.getVisitorName());
        // Email and phone are only added when set, since Hashtable rejects null values.
        if (ZohoLiveChat.Visitor.getEmail() != null) {
            body.put("visitor_email", ZohoLiveChat.Visitor.getEmail());
        }
        if (ZohoLiveChat.Visitor.getContactNumber() != null) {
            body.put("visitor_phone", ZohoLiveChat.Visitor.getContactNumber());
        }
        body.put("visitor_info", ZohoLiveChat.Visitor.getAddinfo());
        body.put("triggered", triggered);
        body.put("dnd", dnd);
        send("addvisitor", body);
    }

    @Override
    void onResponse(Object response) {
        // The reply is expected as a Hashtable; the cast happens inside the posted task, on the
        // main thread.
        ZohoLiveChat.getApplicationManager().getHandler().post(() -> started((Hashtable) response));
    }

    /** On the main thread, after the chat screen that sent the request has come up. */
    private void started(Hashtable data) {
        // The old chat id is kept before setChid, because both updates below select their rows by
        // it.
        String oldChid = chat.getChid();
        chat.setChid(LiveChatUtil.getString(data.get("chat_id")));
        chat.setConvID(LiveChatUtil.getString(data.get("id")));
        chat.setVisitorid(LiveChatUtil.getString(data.get("visitor_id")));
        chat.setRchatid(LiveChatUtil.getString(data.get("rchatid")));
        chat.setQuestion(message.getText());
        chat.setLastmsginfo(message.getText());
        chat.setStatus(ChatStatus.OPEN);
        ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        // the row moves to the new ids rather than being replaced: a paused chat screen re-reads its chat by the row's id
        cr.update(ZohoLDContract.ChatConversation.contenturi, chat.toContentValues(), "CHATID=?", new String[]{oldChid});
        CursorUtility.INSTANCE.syncConversation(cr, chat);
        ContentValues cv = new ContentValues();
        cv.put("CHATID", chat.getChid());
        cv.put("CONVID", chat.getConvID());
        cv.put("STATUS", ZohoLDContract.MSGSTATUS.SENT.value());
        // Every message stored under the old chat id follows the chat to the new ids and is marked
        // sent.
        cr.update(ZohoLDContract.ChatMessage.contenturi, cv, "CHATID=?", new String[]{oldChid});
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", chat.getChid());
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        if (ZohoLiveChat.Chat.getListener() != null) {
            final VisitorChat visitorChat = new VisitorChat(chat);
            // This is posted even though started already runs on the main thread, so the listener
            // is called after started returns.
            ZohoLiveChat.getApplicationManager().getHandler().post(() -> ZohoLiveChat.Chat.getListener().handleChatOpened(visitorChat));
        }
        // With the request cleared, the next onConnect does not send it again.
        LDChatConfig.setAddVisitRequest(null);
    }
}
