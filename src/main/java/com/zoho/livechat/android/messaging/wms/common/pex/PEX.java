/*
 * Runs one session at a time per process through a lazily created singleton. init rewrites the URL
 * to HTTP and starts a thread that connects, stores the sid, schedules an OAuth renewal, delivers
 * the first events and starts a single poll thread. process sends each event on its own thread
 * while a timeout watcher tracks it. The handler must be set before init, since every path calls
 * it. connected, hold and sid are shared by all these threads; they decide when polling runs and
 * which session each request names.
 */
package com.zoho.livechat.android.messaging.wms.common.pex;

import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.messaging.wms.common.exception.WMSCommunicationException;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.OauthToken;
import com.zoho.livechat.android.messaging.wms.common.pex.credentials.PEXCredentials;
import com.zoho.livechat.android.utils.LiveChatUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimerTask;

/**
 * The push connection to the messaging server over HTTP: "connect" opens a session (sid), a poll
 * loop long-polls the server's pushes and hands each to the connection handler, and events are
 * posted and answered one by one. A failed poll drops the connection (onDisconnect); the caller
 * reconnects with the old sid to resume the session.
 */
public class PEX {
    private static PEX instance;

    private PEXConnectionHandler handler;
    private String url;
    private PEXCredentials credentials;
    private Map<String, String> props;
    /**
     * Volatile because the connect, poll, event and caller threads all read and write these.
     */
    private volatile String sid;
    private volatile boolean connected;
    private volatile boolean hold;
    private volatile Thread poller;
    private long eventTimeout = 60000;
    private final PEXTimeOutListener timeOutListener = new PEXTimeOutListener(this);

    public static synchronized PEX getInstance() {
        if (instance == null) {
            instance = new PEX();
        }
        return instance;
    }

    public void setHandler(PEXConnectionHandler handler) {
        this.handler = handler;
    }

    public void setEventTimeout(int seconds) {
        eventTimeout = seconds * 1000L;
    }

    public long getEventTimeout() {
        return eventTimeout;
    }

    public PEXCredentials getCredentials() {
        return credentials;
    }

    public void init(String url, PEXCredentials credentials, HashMap<String, String> props, String sid, String xa) {
        this.url = url.replaceFirst("^ws", "http");
        this.credentials = credentials;
        this.props = props;
        this.hold = false;
        // open makes blocking network calls, so init returns at once and the outcome arrives
        // through the handler.
        new Thread(() -> open(sid, xa), "PEXConnect").start();
    }

    private void open(String oldSid, String xa) {
        handler.onBeforeConnect();
        try {
            Hashtable<String, Object> request = new Hashtable<>();
            request.put("auth", String.valueOf(credentials.getAuthType()));
            request.put("cred", credentials.getParams());
            request.put("prd", System.getProperty("pex.prd", ""));
            request.put("config", System.getProperty("pex.config", "0"));
            // Sent only when given, as on reconnect.
            if (oldSid != null) {
                request.put("sid", oldSid);
            }
            if (xa != null) {
                request.put("xa", xa);
            }
            Hashtable reply = (Hashtable) HttpDataWraper.getObject(post("connect", HttpDataWraper.getString(request)));
            // sid is stored before connected turns true, so every request made once connected
            // carries it. A null or non-table reply throws and ends in onDisconnect below.
            sid = (String) reply.get("sid");
            connected = true;
            handler.onConnect();
            if (credentials instanceof OauthToken) {
                final OauthToken token = (OauthToken) credentials;
                token.scheduleTask(new TimerTask() {
                    @Override
                    public void run() {
                        sendReAuth(token);
                    }
                }, Long.parseLong(token.getParams().get("expires")) - System.currentTimeMillis());
            }
            // Events that came with the connect reply are delivered before polling starts, so they
            // stay ahead of later pushes.
            dispatch((ArrayList) reply.get("events"));
            startPolling();
        } catch (Exception e) {
            LiveChatUtil.log(e);
            // Any failure while connecting, including exceptions from the handler's own onConnect,
            // marks the connection down.
            connected = false;
            handler.onDisconnect();
        }
    }

    private void sendReAuth(OauthToken token) {
        try {
            process(new PEXReAuth(token.getToken()));
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    /**
     * Synchronized together with the alive check, so open and resume never run two poll threads.
     */
    private synchronized void startPolling() {
        if (poller != null && poller.isAlive()) {
            return;
        }
        poller = new Thread(() -> {
            // A hold takes effect only when the current poll returns, which can be up to the 45 s
            // read timeout later.
            while (connected && !hold) {
                try {
                    dispatch((ArrayList) HttpDataWraper.getObject(get()));
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                    // Reports a disconnect once. After shutDown or hold, the failure is only
                    // logged. Setting connected to false also ends the loop.
                    if (connected && !hold) {
                        connected = false;
                        handler.onDisconnect();
                    }
                }
            }
        }, "PEXPoll");
        poller.start();
    }

    private void dispatch(ArrayList events) {
        if (events != null) {
            for (Object event : events) {
                handler.onMessage((Hashtable) event);
            }
        }
    }

    public void process(final PEXEvent event) throws PEXException, WMSCommunicationException {
        if (!connected) {
            throw new PEXException(PEXErrorCodes.NO_CONNECTION, PEXErrorCodes.getMessage(PEXErrorCodes.NO_CONNECTION));
        }
        final PEXEventHandler eventHandler = event.getHandler();
        if (eventHandler != null) {
            eventHandler.onBeforeSend(event);
        }
        // The event is watched before its send thread starts, so the timeout covers the whole
        // request.
        timeOutListener.add(event);
        new Thread(() -> {
            Hashtable reply = null;
            try {
                event.setStatus(PEXEventStatus.SENT);
                reply = (Hashtable) HttpDataWraper.getObject(post("event", HttpDataWraper.getString(event.getObject())));
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
            // If the event is no longer watched, as after it expired, the late reply is discarded.
            // With no handler, nobody is told.
            if (!timeOutListener.remove(event) || eventHandler == null) {
                return;
            }
            // A null reply means the post or the parsing failed; it becomes an error with c =
            // REMOTE_SERVER_ERROR and its message. A reply with e passes the server's error on.
            if (reply == null || reply.containsKey("e")) {
                Hashtable error = reply == null ? new Hashtable() : (Hashtable) reply.get("e");
                if (reply == null) {
                    error.put("c", PEXErrorCodes.REMOTE_SERVER_ERROR);
                    error.put("m", PEXErrorCodes.getMessage(PEXErrorCodes.REMOTE_SERVER_ERROR));
                }
                eventHandler.onFailure(new PEXError(error));
                eventHandler.onComplete(null, false);
            } else {
                // On success, the r value is wrapped, stored on the event and passed to onSuccess,
                // and then to onComplete.
                PEXResponse response = new PEXResponse(reply.get("r"));
                event.setResponse(response);
                eventHandler.onSuccess(response);
                eventHandler.onComplete(response, true);
            }
        }, "PEXEvent").start();
    }

    void handleExpired(PEXEvent event) {
        if (event.getHandler() != null) {
            event.getHandler().onTimeOut(event);
        }
    }

    /**
     * Stops only the polling. connected stays true, so process still sends events.
     */
    public void hold() {
        hold = true;
    }

    public boolean isHold() {
        return hold;
    }

    public void resume() {
        hold = false;
        if (connected) {
            startPolling();
        }
    }

    /**
     * Needs init to have run. A null sid falls back to the last session's sid.
     */
    public void reconnect(String sid, String xa) throws WMSCommunicationException {
        if (url == null) {
            throw new WMSCommunicationException("Not initialised");
        }
        init(url, credentials, new HashMap<>(props), sid != null ? sid : this.sid, xa);
    }

    public void shutDown() {
        // Captured first, so the close names this session even if a later connect replaces sid.
        final String closing = sid;
        connected = false;
        new Thread(() -> {
            try {
                // The op already holds sid=, so post adds no second one and the URL ends in
                // ?op=close&sid=abc.
                post("close&sid=" + closing, "");
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }, "PEXClose").start();
        handler.onDisconnect();
    }

    public void updateOauthToken(String token, long expireIn) {
        if (credentials instanceof OauthToken) {
            ((OauthToken) credentials).update(token, expireIn);
            // Re-auth goes out only while connected. Otherwise the updated token is sent by the
            // next connect.
            if (connected) {
                sendReAuth((OauthToken) credentials);
            }
        }
    }

    private String get() throws Exception {
        return call("GET", url + "?op=poll&sid=" + sid, null);
    }

    private String post(String op, String body) throws Exception {
        // op event with sid abc gives url?op=event&sid=abc. Before any session exists, the sid
        // part is left out.
        return call("POST", url + "?op=" + op + (sid != null && !op.contains("sid=") ? "&sid=" + sid : ""), body);
    }

    private String call(String method, String address, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setRequestMethod(method);
        connection.setConnectTimeout(15000);
        // A poll that receives nothing for 45 s times out, counts as a failed poll and leads to
        // onDisconnect.
        connection.setReadTimeout(45000);
        for (Map.Entry<String, String> prop : props.entrySet()) {
            connection.setRequestProperty(prop.getKey(), prop.getValue());
        }
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        // Any status but 200, including other 2xx codes, throws with the method, address and code.
        if (connection.getResponseCode() != 200) {
            int code = connection.getResponseCode();
            connection.disconnect();
            throw new WMSCommunicationException(method + " " + address + " | " + code);
        }
        // Reads the whole body in 4096-byte chunks and decodes it as UTF-8.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            return bytes.toString("UTF-8");
        }
    }
}
