/*
 * send runs one visitor-wide action on a new thread. It posts to the visitor's endpoint, and once
 * that returns it sets every stored chat of that visitor that is neither closed nor missed to the
 * given status. It then broadcasts a refresh for each such chat and calls the closed or missed
 * listener on the main thread. MissedVisitor uses it with the missed status.
 */
package com.zoho.livechat.android.api;

import android.content.ContentValues;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.listeners.SalesIQChatListener;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * A request that changes the state of the visitor's open chats and, on success, their rows.
 */
abstract class VisitorChatRequest {

    void send(final String visitorid, final String action, final int status, final String event) {
        new Thread(() -> {
            try {
                // The path is the visitor id followed by action; for id v1 and MissedVisitor's
                // action it reads /visitors/v1/missed?timeout=true.
                ApiClient.call("POST", "/visitors/" + visitorid + action, new Hashtable());
                // The chats are collected before the update, so each still holds its old status
                // for the feedback check below.
                ArrayList<SalesIQChat> chats = new ArrayList<>();
                for (SalesIQChat chat : LiveChatUtil.getAllChats()) {
                    if (visitorid != null && visitorid.equals(chat.getVisitorid()) && chat.getStatus() != ChatStatus.CLOSED && chat.getStatus() != ChatStatus.MISSED) {
                        chats.add(chat);
                    }
                }
                ContentValues cv = new ContentValues();
                cv.put("STATUS", status);
                // The row update uses the same filter as the loop above, so closed and missed
                // chats keep their status.
                ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatConversation.contenturi, cv, "VISITORID=? AND STATUS!=? AND STATUS!=?", new String[]{visitorid, String.valueOf(ChatStatus.CLOSED), String.valueOf(ChatStatus.MISSED)});
                final SalesIQChatListener listener = ZohoLiveChat.Chat.getListener();
                for (final SalesIQChat chat : chats) {
                    // A feedback message is added only when a connected chat is closed; open chats
                    // being closed, or any chat turning missed, get none.
                    if (status == ChatStatus.CLOSED && chat.getStatus() == ChatStatus.CONNECTED) {
                        LiveChatUtil.addFeedbackMessage(chat, LDChatConfig.getServerTime());
                    }
                    chat.setStatus(status);
                    // the chat screen refreshes only the chat a broadcast names
                    Intent intent = new Intent("receivelivechat");
                    intent.putExtra("message", "refreshchat");
                    intent.putExtra("chid", chat.getChid());
                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                    if (listener != null) {
                        ZohoLiveChat.getApplicationManager().getHandler().post(() -> {
                            // Any event other than handleChatClosed calls handleChatMissed.
                            if ("handleChatClosed".equals(event)) {
                                listener.handleChatClosed(new VisitorChat(chat));
                            } else {
                                listener.handleChatMissed(new VisitorChat(chat));
                            }
                        });
                    }
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }).start();
    }
}
