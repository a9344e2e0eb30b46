package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Fetches a conversation's messages (those after fromTime) from the server into the store, then
 * asks the chat screen to refresh.
 */
public class GetVisitorTranscriptUtil extends Thread {

    private final String convID, chid, visitorID, zldt;
    private final long fromTime;
    private final boolean refresh;

    public GetVisitorTranscriptUtil(String convID, String chid, String visitorID, String zldt, long fromTime, boolean refresh) {
        this.convID = convID;
        this.chid = chid;
        this.visitorID = visitorID;
        this.zldt = zldt;
        this.fromTime = fromTime;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        try {
            ArrayList<Hashtable> messages = (ArrayList<Hashtable>) ApiClient.call("GET", "/conversations/" + convID + "/messages?from_time=" + fromTime, null);
            ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            for (Hashtable message : messages) {
                long time = LiveChatUtil.getLong(message.get("time"));
                String sender = LiveChatUtil.getString(message.get("sender"));
                SalesIQMessageBuilder builder = new SalesIQMessageBuilder(convID, chid, LiveChatUtil.getInteger(message.get("type")), sender, time, time, ZohoLDContract.MSGSTATUS.DELIVERED.value())
                        .setMsgid(LiveChatUtil.getString(message.get("id"))).setText(LiveChatUtil.getString(message.get("text")))
                        .setDname(LiveChatUtil.getString(message.get("dname"))).setIsBot(LiveChatUtil.getBoolean(message.get("is_bot")));
                if (message.get("meta") instanceof Hashtable) {
                    builder.setMetaInfo(new SalesIQMessageMeta((Hashtable) message.get("meta")));
                }
                CursorUtility.INSTANCE.syncMessage(resolver, builder.createMessage());
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        if (refresh) {
            Intent intent = new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chid);
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        }
    }
}
