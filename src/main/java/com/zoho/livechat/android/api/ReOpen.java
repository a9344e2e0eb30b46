package com.zoho.livechat.android.api;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;

/**
 * Reopens an ended chat (option "reopen" keeps it with its operator); the chat waits again.
 */
public class ReOpen {
    private final String option;
    private final String visitorId;
    private final String prevChid;
    private final String chid;
    private final String convID;

    public ReOpen(String option, String visitorId, String prevChid, String chid, String convID) {
        this.option = option;
        this.visitorId = visitorId;
        this.prevChid = prevChid;
        this.chid = chid;
        this.convID = convID;
    }

    public void request() {
        new Thread(() -> {
            try {
                Hashtable<String, Object> body = new Hashtable<>();
                body.put("option", String.valueOf(option));
                body.put("visitor_id", String.valueOf(visitorId));
                body.put("previous_chat_id", String.valueOf(prevChid));
                ApiClient.call("POST", "/conversations/" + convID + "/reopen", body);
                SalesIQChat chat = LiveChatUtil.getChat(chid);
                if (chat != null) {
                    chat.setStatus(ChatStatus.OPEN);
                    CursorUtility.INSTANCE.syncConversation(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), chat);
                    if (ZohoLiveChat.Chat.getListener() != null) {
                        ZohoLiveChat.getApplicationManager().getHandler().post(() -> ZohoLiveChat.Chat.getListener().handleChatReOpened(new VisitorChat(chat)));
                    }
                }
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
