/*
 * Drives chats from both sides against a fresh ChatServer: server operator actions stand in for
 * the agent, and SDK requests stand in for the visitor. Each test first runs
 * LiveChatCoreTest.init, then logs what the app is told into one list. Local "receivelivechat"
 * broadcasts are logged as "message:typing" and chat listener callbacks as "method:attender".
 * Assertions combine that event list, the local store and the server's records.
 */
package com.zoho.livechat.android;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static com.zoho.livechat.android.LiveChatCoreTest.startChat;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.zoho.livechat.android.api.SendMessage;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRGetVisitorTranscript;
import com.zoho.livechat.android.comm.PXRTransferChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.listeners.SalesIQChatListener;
import com.zoho.livechat.android.messaging.messenger.comm.WMSPEXAdapter;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessagingTest {
    ChatServer server;
    Application app;
    /**
     * Written by a broadcast receiver and a proxy listener. Entries look like "ontyping:true" for
     * a typing broadcast or "handleChatAttended:" plus the attender's name for a callback, and a
     * null attender is logged as "null".
     */
    final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        LiveChatCoreTest.init(app, "chatappkey");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                events.add(intent.getStringExtra("message") + ":" + intent.getBooleanExtra("typing", false));
            }
        }, new IntentFilter("receivelivechat"));
        // A dynamic proxy handles every listener method with one handler that treats the first
        // argument as a VisitorChat, so each callback is logged by method name.
        ZohoLiveChat.Chat.setListener((SalesIQChatListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{SalesIQChatListener.class},
                (proxy, method, args) -> events.add(method.getName() + ":" + ((VisitorChat) args[0]).getAttenderName())));
    }

    @After
    public void tearDown() {
        LiveChatAdapter.disconnect();
        LiveChatAdapter.clearSid();
        server.stop();
    }

    static String lastMessage(String chid) {
        return LiveChatUtil.getChat(chid).getLastmsginfo();
    }

    /**
     * Sends an operator action for the chat's server conversation with a body whose "text" is
     * text; the typing and end actions pass null.
     */
    void operator(SalesIQChat chat, String action, String text) {
        JsonObject body = new JsonObject();
        body.addProperty("text", text);
        server.operator(server.conversation(chat.getConvID()), action, body);
    }

    @Test
    public void addVisitorTaskStartsChatAndOperatorTakesIt() throws Exception {
        SalesIQChat chat = startChat("11", "Do you take walk-ins?", ChatStatus.CONNECTED);
        assertEquals("Olivia", chat.getAttenderName());
        assertEquals("Do you take walk-ins?", server.conversation(chat.getConvID()).get("question").getAsString());
        // The attended callback is awaited because it can arrive after startChat returns; the
        // opened callback has a null attender.
        await(() -> events.contains("handleChatAttended:Olivia"));
        assertTrue(events.contains("handleChatOpened:null"));
    }

    @Test
    public void visitorMessageGetsReplyThroughConnection() throws Exception {
        SalesIQChat chat = startChat("11", "Hello", ChatStatus.CONNECTED);
        SalesIQMessage message = new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), 2, chat.getVisitorid(), 5L, 5L, 0).setText("Need a refill").setMsgid("m2").createMessage();
        // The message is stored locally before it is sent, and its stored status is later read
        // back by the id "m2".
        CursorUtility.INSTANCE.insertMessage(app.getContentResolver(), message);
        new SendMessage(chat.getChid(), message, null, chat.getConvID()).start();
        // The server answers a visitor message with "Noted: " plus its text. The reply comes
        // through the push connection, a typing broadcast goes before it, and it leaves one unread
        // message.
        await(() -> "Noted: Need a refill".equals(lastMessage(chat.getChid())));
        assertEquals(ZohoLDContract.MSGSTATUS.SENT.value(), LiveChatUtil.getMessage("m2").getStatus());
        assertTrue(events.contains("ontyping:true"));
        assertEquals(1, LiveChatUtil.getChat(chat.getChid()).getUnreadCount());
    }

    @Test
    public void operatorTypingAndEndChangeChatState() throws Exception {
        SalesIQChat chat = startChat("11", "Hi", ChatStatus.CONNECTED);
        operator(chat, "typing", null);
        await(() -> events.contains("ontyping:true"));
        operator(chat, "end", null);
        await(() -> LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CLOSED);
        await(() -> events.contains("handleChatClosed:Olivia"));
    }

    @Test
    public void transferAndTranscriptGoThroughTasks() throws Exception {
        // In department "12" the chat stays OPEN with no attender; once the department is marked
        // available, the transfer request with "1" gives it an operator.
        SalesIQChat chat = startChat("12", "Price of a check-up?", ChatStatus.OPEN);
        server.setDepartmentStatus("12", "available");
        new PXRTransferChat(chat.getVisitorid(), chat.getChid(), "1").request();
        await(() -> LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CONNECTED);
        assertEquals("Sam", LiveChatUtil.getChat(chat.getChid()).getAttenderName());
        operator(chat, "message", "It is 40 EUR");
        await(() -> "It is 40 EUR".equals(lastMessage(chat.getChid())));
        // Deleting every stored message means "m1" can come back only from the transcript request.
        app.getContentResolver().delete(ZohoLDContract.ChatMessage.contenturi, null, null);
        new PXRGetVisitorTranscript(chat.getConvID(), chat.getChid(), chat.getVisitorid(), null, 0L).request();
        await(() -> LiveChatUtil.getMessage("m1") != null);
        assertEquals("Price of a check-up?", LiveChatUtil.getMessage("m1").getText());
    }

    @Test
    public void droppedConnectionComesBackAndDeliversQueuedMessages() throws Exception {
        // rectime is changed before the chat starts, so the new values are in place when the push
        // connection drops later in the test.
        WMSPEXAdapter.rectime.set(0, 200L);
        WMSPEXAdapter.rectime.set(1, 400L);
        SalesIQChat chat = startChat("11", "Are you there?", ChatStatus.CONNECTED);
        // Cleared after the chat has started, so the awaited "wmsconnect:false" can only come from
        // the reconnect.
        events.clear();
        server.setPushAvailable(false);
        await(() -> LiveChatAdapter.getStatus() != LiveChatAdapter.Status.CONNECTED);
        // The operator message is sent while push is off, so it can reach the store only after the
        // connection is back.
        operator(chat, "message", "Sent while you were away");
        server.setPushAvailable(true);
        await(() -> "Sent while you were away".equals(lastMessage(chat.getChid())));
        assertEquals(LiveChatAdapter.Status.CONNECTED, LiveChatAdapter.getStatus());
        await(() -> events.contains("wmsconnect:false"));
    }
}
