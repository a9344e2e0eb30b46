/*
 * A thread that pulls a conversation's messages newer than fromTime from the server and writes
 * each one as a delivered message through CursorUtility.syncMessage. When refresh is set, it then
 * broadcasts "refreshchat" for the chat id. toMessage also works on its own, turning raw server
 * fields into a storable message.
 */
package com.zoho.livechat.android.utils;

import android.content.ContentResolver;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.models.SalesIQMessage;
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

    /**
     * convID selects the server conversation in the request path, and chid tags every stored row
     * and the refresh broadcast.
     */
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

    /**
     * A delivered message as the server sends it (here or through the push connection): a card in
     * its meta is kept as the message's meta, and gives the message type its view holder reads.
     */
    public static SalesIQMessage toMessage(String convID, String chid, int type, String sender, long time, String msgid, String text, String dname, boolean bot, Object meta) {
        // Only a Hashtable meta builds a SalesIQMessageMeta; anything else, null included, stores
        // no meta and keeps the given type. With meta, getMessageType decides the final type from
        // the given one. The single time value fills both message times.
        SalesIQMessageMeta info = meta instanceof Hashtable ? new SalesIQMessageMeta((Hashtable) meta) : null;
        return new SalesIQMessageBuilder(convID, chid, info == null ? type : info.getMessageType(type), sender, time, time, ZohoLDContract.MSGSTATUS.DELIVERED.value())
                .setMsgid(msgid).setText(text).setDname(dname).setIsBot(bot).setMetaInfo(info).createMessage();
    }

    @Override
    public void run() {
        try {
            ArrayList<Hashtable> messages = (ArrayList<Hashtable>) ApiClient.call("GET", "/conversations/" + convID + "/messages?from_time=" + fromTime, null);
            ContentResolver resolver = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            for (Hashtable message : messages) {
                CursorUtility.INSTANCE.syncMessage(resolver, toMessage(convID, chid, LiveChatUtil.getInteger(message.get("type")), LiveChatUtil.getString(message.get("sender")), LiveChatUtil.getLong(message.get("time")),
                        LiveChatUtil.getString(message.get("id")), LiveChatUtil.getString(message.get("text")), LiveChatUtil.getString(message.get("dname")), LiveChatUtil.getBoolean(message.get("is_bot")), message.get("meta")));
            }
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
        // Sent even after a failed fetch, because the catch above only logs, so the chat screen
        // still redraws from whatever is stored.
        if (refresh) {
            Intent intent = new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chid);
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        }
    }
}
