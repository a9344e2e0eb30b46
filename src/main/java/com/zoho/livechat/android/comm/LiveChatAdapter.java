/*
 * Holds one process-wide push connection whose state lives in the static status field. connect
 * moves it from DISCONNECTED to CONNECTING and registers the Connection and Chat handlers;
 * Connection sets it CONNECTED on open and changes it on disconnect; disconnect resets it. Once
 * open, Connection saves the session id and replays any pending start-chat request or proactive
 * join. Chat looks up each pushed event's chat by the server's chat id, stores the message,
 * updates the chat row, sends local broadcasts and notifies the chat listener on the main thread.
 */
package com.zoho.livechat.android.comm;

import android.content.ContentResolver;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.constants.SalesIQConstants;
import com.zoho.livechat.android.listeners.SalesIQChatListener;
import com.zoho.livechat.android.messaging.messenger.api.PEXLibrary;
import com.zoho.livechat.android.messaging.messenger.api.ZohoMessenger;
import com.zoho.livechat.android.messaging.messenger.api.config.WmsConfig;
import com.zoho.livechat.android.messaging.messenger.api.handler.ChatHandler;
import com.zoho.livechat.android.messaging.messenger.api.handler.ConnectionHandler;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXAdapter;
import com.zoho.livechat.android.messaging.wms.common.WMSAuthTypes;
import com.zoho.livechat.android.messaging.wms.common.WmsService;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageAttachment;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.GetVisitorTranscriptUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The visitor's push connection to the chat service: opens it, keeps its state and session id,
 * and turns the pushed events (operator joined, messages, typing, chat ended) into store rows, local
 * broadcasts and chat listener calls.
 */
public class LiveChatAdapter {

    public enum Status {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    static final WmsService SERVICE = new WmsService("ld");
    /**
     * The field is volatile so that writes from the handler callbacks are seen by readers such as
     * getStatus on other threads.
     */
    private static volatile Status status = Status.DISCONNECTED;
    private static final MessageHandler messageHandler = new MessageHandler();

    public static class MessageHandler {
        /**
         * A single-thread executor runs submitted tasks one at a time, in submission order.
         */
        private final ExecutorService executorService = Executors.newSingleThreadExecutor();

        public ExecutorService getExecutorService() {
            return executorService;
        }
    }

    public static MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public static Status getStatus() {
        return status;
    }

    public static synchronized void connect() {
        // Returns without doing anything while a connection is being made or is open, or when
        // LiveChatUtil.getAnnonID gives no id to log in with.
        if (status != Status.DISCONNECTED || LiveChatUtil.getAnnonID() == null) {
            return;
        }
        status = Status.CONNECTING;
        // Each connect attempt installs fresh Connection and Chat handlers.
        ZohoMessenger.setConnectionHandler(new Connection());
        ZohoMessenger.setChatHandler(new Chat());
        Hashtable<String, String> cred = new Hashtable<>();
        cred.put("uname", LiveChatUtil.getAnnonID());
        cred.put("appkey", String.valueOf(LiveChatUtil.getAppkey()));
        cred.put("screenname", String.valueOf(LiveChatUtil.getScreenName()));
        WmsConfig config = new WmsConfig();
        config.enableChat();
        try {
            // If this throws, status returns to DISCONNECTED, so a later connect call can try
            // again.
            PEXLibrary.connect(new PEXCredentials(WMSAuthTypes.ANNON_AUTH, cred), SERVICE, config);
        } catch (Exception e) {
            LiveChatUtil.log(e);
            status = Status.DISCONNECTED;
        }
    }

    public static void disconnect() {
        if (status != Status.DISCONNECTED) {
            // The library is asked to disconnect only when a connection exists or is in progress;
            // the status is reset either way.
            PEXLibrary.disconnect();
        }
        status = Status.DISCONNECTED;
    }

    /**
     * Clears the session id both in the messaging adapter and in the sid preference written by
     * onConnect.
     */
    public static void clearSid() {
        WMSPEXAdapter.clearSid();
        if (DeviceConfig.getPreferences() != null) {
            DeviceConfig.getPreferences().edit().remove("sid").apply();
        }
    }

    /**
     * Every event broadcast goes to SalesIQConstants.CHAT_RECEIVER, with the event name and chat
     * id as extras.
     */
    static void broadcast(String message, String chid) {
        Intent intent = new Intent(SalesIQConstants.CHAT_RECEIVER);
        intent.putExtra("message", message);
        intent.putExtra("chid", chid);
        LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
    }

    /**
     * A linear scan over all stored chats that returns the first whose server chat id equals
     * rchid; a null rchid or no match returns null.
     */
    static SalesIQChat getChatByRchid(String rchid) {
        for (SalesIQChat chat : LiveChatUtil.getAllChats()) {
            if (rchid != null && rchid.equals(chat.getRchatid())) {
                return chat;
            }
        }
        return null;
    }

    private static void notifyListener(final String event, SalesIQChat chat) {
        final SalesIQChatListener listener = ZohoLiveChat.Chat.getListener();
        if (listener == null) {
            return;
        }
        // The VisitorChat is built on the calling thread, before the post, so it reflects the chat
        // as it is at this moment.
        final VisitorChat visitorChat = new VisitorChat(chat);
        ZohoLiveChat.getApplicationManager().getHandler().post(() -> {
            // Any event other than attended calls handleChatClosed.
            if ("attended".equals(event)) {
                listener.handleChatAttended(visitorChat);
            } else {
                listener.handleChatClosed(visitorChat);
            }
        });
    }

    private static class Connection extends ConnectionHandler {
        @Override
        public void onConnect(String uname, String orgid, String rsid, String sid, String xa, Hashtable props) {
            // Saves the session id under the key that clearSid removes.
            DeviceConfig.getPreferences().edit().putString("sid", sid).apply();
            onOpened();
            // A pending start-chat request stored in LDChatConfig is sent now; PXRAddVisitor
            // clears it in started.
            if (LDChatConfig.getAddVisitRequest() != null) {
                LDChatConfig.getAddVisitRequest().request();
            }
            // The isAlive check keeps a running proactive join from being started twice;
            // JoinProActiveChat clears it when done.
            if (LDChatConfig.getJoinProActive() != null && !LDChatConfig.getJoinProActive().isAlive()) {
                LDChatConfig.getJoinProActive().start();
            }
        }

        @Override
        public void onReconnect() {
            onOpened();
        }

        private void onOpened() {
            status = Status.CONNECTED;
            broadcast("wmsconnect", null);
        }

        @Override
        public void onDisconnect(boolean permanently) {
            // A temporary drop leaves status CONNECTING, so connect returns early while the
            // library reconnects and onReconnect sets CONNECTED again; only a permanent drop lets
            // connect run again.
            status = permanently ? Status.DISCONNECTED : Status.CONNECTING;
        }
    }

    private static class Chat extends ChatHandler {
        @Override
        public void onMessage(String rchid, String sender, String dname, String history, Object message, String msgid, String msguid,
                              String time, Boolean conference, String addinfo, Object meta, String m, Hashtable params) {
            SalesIQChat chat = getChatByRchid(rchid);
            // Events for chats not stored locally are ignored, as are messages the visitor sent,
            // whose sender is the chat's visitor id.
            if (chat == null || sender.equals(chat.getVisitorid())) {
                return;
            }
            ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            long stime = LiveChatUtil.getLong(time);
            SalesIQMessage row = GetVisitorTranscriptUtil.toMessage(chat.getConvID(), chat.getChid(), MessageTypes.TEXT, sender, stime, msgid, LiveChatUtil.getString(message), dname, false, meta);
            CursorUtility.INSTANCE.syncMessage(cr, row);
            chat.setLastmsginfo(row.getText());
            chat.setLastmsgtime(stime);
            // Each received operator message adds one to the chat's unread count.
            chat.setUnreadCount(chat.getUnreadCount() + 1);
            CursorUtility.INSTANCE.syncConversation(cr, chat);
            // A new message ends the operator's typing state. This broadcast carries the server
            // chat id, while the refresh below carries the local one.
            Intent typing = new Intent(SalesIQConstants.CHAT_RECEIVER).putExtra("message", "ontyping").putExtra("chid", rchid).putExtra("typing", false);
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(typing);
            broadcast("refreshchat", chat.getChid());
        }

        @Override
        public void onInfoMessage(String rchid, String mode, String access, String title, String uname, String nname, Object content,
                                  String time, String msguid, Object addinfo) {
            SalesIQChat chat = getChatByRchid(rchid);
            if (chat == null) {
                return;
            }
            String event = null;
            // Joining or accepting a transfer marks the chat connected to a human attender, and
            // ending marks it closed. Any other mode only stores the info message, with no status
            // change or listener call.
            if (SalesIQConstants.InfoMessage.JOIN_SUPPORT.equals(mode) || SalesIQConstants.InfoMessage.ACCEPT_TRANSFER.equals(mode)) {
                chat.setStatus(ChatStatus.CONNECTED);
                chat.setAttenderid(uname);
                chat.setAttenderName(nname);
                chat.setBotAttender(false);
                event = "attended";
            } else if (SalesIQConstants.InfoMessage.END_CHAT.equals(mode)) {
                chat.setStatus(ChatStatus.CLOSED);
                event = "closed";
            }
            ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
            long stime = LiveChatUtil.getLong(time);
            Hashtable<String, Object> opruser = new Hashtable<>();
            // An absent operator name is stored as an empty string.
            opruser.put("dname", nname == null ? "" : nname);
            Hashtable<String, Object> info = new Hashtable<>();
            info.put("mode", mode);
            info.put("opruser", opruser);
            CursorUtility.INSTANCE.syncMessage(cr, new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), MessageTypes.INFOMSG, uname, stime, stime, ZohoLDContract.MSGSTATUS.DELIVERED.value())
                    .setText(title).setDname(nname).setMsgid(msguid).setAttachment(new SalesIQMessageAttachment(info)).createMessage());
            if ("closed".equals(event)) {
                // The feedback message gets the info message's time plus one (for example, 1000
                // gives 1001), so it is strictly later than the end-chat message.
                LiveChatUtil.addFeedbackMessage(chat, stime + 1);
            }
            CursorUtility.INSTANCE.syncConversation(cr, chat);
            broadcast("refreshchat", chat.getChid());
            if (event != null) {
                notifyListener(event, chat);
            }
        }

        @Override
        public void onTyping(String from, String rchid) {
            typing(rchid, true);
        }

        @Override
        public void onIdle(String from, String rchid) {
            typing(rchid, false);
        }

        /**
         * Typing and idle events only broadcast, keyed by the server chat id; no row is changed.
         */
        private void typing(String rchid, boolean typing) {
            Intent intent = new Intent(SalesIQConstants.CHAT_RECEIVER).putExtra("message", SalesIQConstants.BroadcastMessage.TYPING).putExtra("chid", rchid).putExtra("typing", typing);
            LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
        }
    }
}
