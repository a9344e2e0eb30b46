package com.zoho.livechat.android.comm;

import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.util.Hashtable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The visitor's session with the chat service: its state, its session id, and the worker the
 * chat's message tasks run on.
 */
public class LiveChatAdapter {

    public enum Status {
        CONNECTING,
        CONNECTED,
        DISCONNECTED
    }

    private static volatile Status status = Status.DISCONNECTED;
    private static final MessageHandler messageHandler = new MessageHandler();

    public static class MessageHandler {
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
        if (status != Status.DISCONNECTED) {
            return;
        }
        status = Status.CONNECTING;
        try {
            Hashtable body = new Hashtable();
            body.put("visitor_id", String.valueOf(LiveChatUtil.getAnnonID()));
            Hashtable session = (Hashtable) ApiClient.call("POST", "/sessions", body);
            DeviceConfig.getPreferences().edit().putString("sid", LiveChatUtil.getString(session.get("sid"))).apply();
            status = Status.CONNECTED;
        } catch (Exception e) {
            LiveChatUtil.log(e);
            status = Status.DISCONNECTED;
        }
    }

    public static void disconnect() {
        status = Status.DISCONNECTED;
    }

    public static void clearSid() {
        if (DeviceConfig.getPreferences() != null) {
            DeviceConfig.getPreferences().edit().remove("sid").apply();
        }
    }
}
