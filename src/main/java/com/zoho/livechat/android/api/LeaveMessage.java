/*
 * Posts the visitor's question as an offline message from a background thread, then hands the
 * server's reply to the main thread. There every stored chat matching the conversation id or the
 * temporary chat id is moved to the returned ids and marked missed, and its messages are marked
 * sent. A local broadcast then tells the chat screen to refresh.
 */
package com.zoho.livechat.android.api;

import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Leaves the visitor's question as an offline message when no operator is online; the chat is
 * then missed (to be answered later).
 */
public class LeaveMessage extends Thread {
    private final String visitorId;
    private final String question;
    private final String deptId;
    private final String convID;

    public LeaveMessage(String visitorId, String question, String deptId, String convID) {
        this.visitorId = visitorId;
        this.question = question;
        this.deptId = deptId;
        this.convID = convID;
    }

    @Override
    public void run() {
        try {
            Hashtable<String, Object> body = new Hashtable<>();
            // String.valueOf stores a null id or question as the text "null" rather than letting
            // Hashtable.put throw.
            body.put("visitor_id", String.valueOf(visitorId));
            body.put("question", String.valueOf(question));
            body.put("department_id", deptId);
            body.put("visitor_name", LiveChatUtil.getVisitorName());
            // Hashtable rejects null values, so the email is only added when one is set.
            if (ZohoLiveChat.Visitor.getEmail() != null) {
                body.put("visitor_email", ZohoLiveChat.Visitor.getEmail());
            }
            Hashtable data = (Hashtable) ApiClient.call("POST", "/offlinemessages", body);
            // Nothing is posted if the call or the cast throws, so no chat turns missed on
            // failure.
            ZohoLiveChat.getApplicationManager().getHandler().post(() -> left(data));
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    /** On the main thread, after the chat screen that sent the message has come up. */
    private void left(Hashtable data) {
        String chid = null;
        for (SalesIQChat chat : LiveChatUtil.getAllChats()) {
            // Because && binds tighter than ||, a chat matches by its conversation id (when convID
            // is non-null) or by carrying the temporary chat id.
            if (convID != null && convID.equals(chat.getConvID()) || "temp_chid".equals(chat.getChid())) {
                chat.setVisitorid(LiveChatUtil.getString(data.get("visitor_id")));
                chat.setConvID(LiveChatUtil.getString(data.get("id")));
                chat.setStatus(ChatStatus.MISSED);
                CursorUtility.INSTANCE.syncConversation(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), chat);
                // the question is left: its messages move to the server's conversation, sent
                ContentValues cv = new ContentValues();
                cv.put("CONVID", chat.getConvID());
                cv.put("STATUS", ZohoLDContract.MSGSTATUS.SENT.value());
                ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatMessage.contenturi, cv, "CHATID=?", new String[]{chat.getChid()});
                // With several matches, the broadcast names the last one; with none, chid stays
                // null.
                chid = chat.getChid();
            }
        }
        Intent intent = new Intent("receivelivechat");
        intent.putExtra("message", "refreshchat");
        intent.putExtra("chid", chid);
        intent.putExtra("offlinecase", true);
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
    }
}
