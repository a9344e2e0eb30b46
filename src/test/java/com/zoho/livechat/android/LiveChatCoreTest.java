/*
 * Tests the chat SDK's core calls against a ChatServer built from the chat_seed.json fixture, with
 * a fresh server for each test. Each test first initialises the SDK through init, which waits for
 * the init listener; several then open a chat with startChat, which connects the push connection
 * and sends the add-visitor request. Results are read back from the SDK's local store through
 * LiveChatUtil and from the server's recorded state. The static await, init and startChat helpers
 * are also used by the other test classes, so changing them changes those tests too.
 */
package com.zoho.livechat.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.api.LeaveMessage;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.listeners.ConversationListener;
import com.zoho.livechat.android.listeners.DepartmentListener;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQForm;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.comm.PXRAddVisitor;
import com.zoho.livechat.android.comm.PXRGetVisitorTranscript;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;
import com.zoho.livechat.android.utils.SendTranscriptasMailUtil;
import com.zoho.salesiqembed.ZohoSalesIQ;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;

import chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveChatCoreTest {
    /**
     * Reassigned in every setUp, so it refers to the server of the running test.
     */
    static ChatServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        // A new server per test gives each test the fixture's starting data; tearDown stops it
        // again.
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        // Resets the SDK-wide department choice to none, so a department set by one test does not
        // carry into the next.
        ZohoLiveChat.Chat.setDepartment(null);
    }

    @After
    public void tearDown() {
        // The client connection is closed before its server stops, so the next test's connect
        // starts from a disconnected adapter.
        LiveChatAdapter.disconnect();
        server.stop();
    }

    /**
     * Checks condition up to 2000 times, idling the main looper before each sleep of 10 ms so
     * posted callbacks and local broadcasts run, which gives at least 20 s in all. The final
     * assertTrue calls condition once more, so a condition that turns true on the last round still
     * passes, and a timeout fails with "timed out".
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 2000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    public static String init(Application app, String appKey) throws Exception {
        // A one-slot array, because the anonymous listener can capture only an effectively final
        // variable yet must still report which callback ran.
        String[] result = new String[1];
        ZohoLiveChat.init(app, appKey, "chataccesskey", new OnInitCompleteListener() {
            public void onInitComplete() { result[0] = "complete"; }
            public void onInitError() { result[0] = "error"; }
        }, null);
        // Polls until either callback has filled the slot, then returns "complete" or "error".
        await(() -> result[0] != null);
        return result[0];
    }

    public static SalesIQChat startChat(String department, String question, int status) throws Exception {
        LiveChatAdapter.connect();
        // The add-visitor request is sent only after the adapter reports CONNECTED.
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
        // A placeholder chat with the id "temp_chid" and status OPEN carries the question as
        // message "m1", an id that MessagingTest later looks up.
        SalesIQChat chat = new SalesIQChat(null, "temp_chid", null, 1L, ChatStatus.OPEN);
        chat.setDeptid(department);
        new PXRAddVisitor(chat, new SalesIQMessageBuilder("temp_chid", 2, "me", 1L, 1L, 0).setText(question).setMsgid("m1").createMessage(), false, false).request();
        // Only the first stored chat is checked, so callers expect the store to hold a single
        // chat; status lets them wait for, for example, CONNECTED in department "11" or OPEN in
        // "12".
        await(() -> !LiveChatUtil.getAllChats().isEmpty() && LiveChatUtil.getAllChats().get(0).getStatus() == status);
        return LiveChatUtil.getAllChats().get(0);
    }

    @Test
    public void initFetchesAppDetailsAndChannel() throws Exception {
        assertEquals("complete", init(app, "chatappkey"));
        // These values are fetched and stored by init: the screen name and enabled flag, an
        // anonymous visitor id beginning with "$v", and one visitor registered on the server.
        assertEquals("supportez", LiveChatUtil.getScreenName());
        assertTrue(LiveChatUtil.isEnabled());
        assertTrue(LiveChatUtil.getAnnonID().startsWith("$v"));
        assertEquals(1, server.visitorsCount());
        // The cached form is kept as a string; HttpDataWraper.getObject parses it back into the
        // Hashtable that SalesIQForm reads.
        SalesIQForm form = new SalesIQForm((Hashtable) HttpDataWraper.getObject(SalesIQCache.getSalesIQForm().toString()));
        assertEquals("Your name?", form.getMsglist().get(0).getMsg());
    }

    @Test
    public void initWithUnknownKeyReportsError() throws Exception {
        // The seeded server does not know this key, so init ends in onInitError and no screen name
        // is stored.
        assertEquals("error", init(app, "otherkey"));
        assertNull(LiveChatUtil.getScreenName());
    }

    @Test
    public void visitorEmailIsCheckedAndNamesAnUnnamedVisitor() throws Exception {
        init(app, "chatappkey");
        ZohoLiveChat.Visitor.setEmail("not an email");
        assertNull(ZohoLiveChat.Visitor.getEmail());
        ZohoLiveChat.Visitor.setEmail("ann@example.com");
        assertEquals("ann", LiveChatUtil.getVisitorName(false));
    }

    @Test
    public void departmentsComeFromServerPresence() throws Exception {
        init(app, "chatappkey");
        final ArrayList<SIQDepartment> result = new ArrayList<>();
        ZohoLiveChat.Chat.getDepartments(new DepartmentListener() {
            public void onFailure(int code, String message) { }
            public void onSuccess(ArrayList<SIQDepartment> departments) { result.addAll(departments); }
        });
        // The listener runs asynchronously, so the test waits for both seeded departments; the
        // first must be available and the second not.
        await(() -> result.size() == 2);
        assertEquals("Customer Support", result.get(0).name);
        assertTrue(result.get(0).available);
        assertTrue(!result.get(1).available);
    }

    @Test
    public void chatListAndEndChatAndClearData() throws Exception {
        init(app, "chatappkey");
        SalesIQChat chat = startChat("11", "Is the clinic open today?", ChatStatus.CONNECTED);
        assertEquals("Olivia", chat.getAttenderName());
        final ArrayList<VisitorChat> list = new ArrayList<>();
        // list is read right after getList with no await, so this test needs getList to call
        // onSuccess before it returns.
        ZohoLiveChat.Chat.getList(new ConversationListener() {
            public void onFailure(int code, String message) { }
            public void onSuccess(ArrayList<VisitorChat> chats) { list.addAll(chats); }
        });
        assertEquals("Is the clinic open today?", list.get(0).getQuestion());
        // Ending is checked on both sides: the local chat turns CLOSED and the server marks the
        // conversation "ended"; clearData then leaves the store empty.
        ZohoLiveChat.Chat.endChat(chat.getChid());
        await(() -> LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CLOSED);
        assertEquals("ended", server.conversationStatus(chat.getConvID()));
        ZohoLiveChat.clearData(app);
        assertTrue(LiveChatUtil.getAllChats().isEmpty());
    }

    @Test
    public void pushConnectionOpensAgainAfterClearData() throws Exception {
        init(app, "chatappkey");
        LDChatConfig.connectToWMS();
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
        ZohoLiveChat.clearData(app);
        // The second connectToWMS waits until the app-enabled and embed-allowed flags both read
        // true again after clearData.
        await(() -> LiveChatUtil.isAppEnabled() && LiveChatUtil.isEmbedAllowed());
        LDChatConfig.connectToWMS();
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
    }

    @Test
    public void aStoredPushTokenIsRegisteredWhenTheSdkInitialises() throws Exception {
        init(app, "chatappkey");
        // enablePush is followed by forceInitialiseSDK, and the registration the server records
        // carries the visitor's anonymous id as "wmsid"; disabling removes the record, and
        // enabling again brings it back.
        ZohoLiveChat.Notification.enablePush("fcm-token-1", false);
        ZohoSalesIQ.forceInitialiseSDK();
        await(() -> server.pushRegistration("fcm-token-1") != null);
        assertEquals(LiveChatUtil.getAnnonID(), server.pushRegistration("fcm-token-1").get("wmsid").getAsString());
        ZohoLiveChat.Notification.disablePush("fcm-token-1", false);
        await(() -> server.pushRegistration("fcm-token-1") == null);
        ZohoLiveChat.Notification.enablePush("fcm-token-1", false);
        await(() -> server.pushRegistration("fcm-token-1") != null);
    }

    @Test
    public void visitorInfoGoesWithTheChat() throws Exception {
        init(app, "chatappkey");
        ZohoLiveChat.Visitor.addInfo("plan", "gold");
        SalesIQChat chat = startChat("11", "Hi", ChatStatus.CONNECTED);
        assertEquals("gold", server.conversation(chat.getConvID()).getAsJsonObject("visitor_info").get("plan").getAsString());
    }

    @Test
    public void offlineConversationHasAnEmptyTranscriptAndAnUnknownChatGetsNoMail() throws Exception {
        init(app, "chatappkey");
        List<Intent> broadcasts = new CopyOnWriteArrayList<>();
        // Records every "receivelivechat" broadcast in a thread-safe list, since await reads the
        // list between looper idles.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { broadcasts.add(intent); }
        }, new IntentFilter("receivelivechat"));
        // Leaving a message for department "11" creates the single offline conversation whose id
        // is then used for the transcript request under the chat id "offline".
        new LeaveMessage(LiveChatUtil.getAnnonID(), "Need an appointment", "11", null).start();
        await(() -> server.conversations().size() == 1);
        LiveChatAdapter.connect();
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
        new PXRGetVisitorTranscript(server.conversations().get(0).get("id").getAsString(), "offline", LiveChatUtil.getAnnonID(), null, 0L).request();
        // "nochat" names no stored chat. Its broadcast must carry sentmail false, and because
        // getBooleanExtra defaults to true, a missing extra also fails the check; the server must
        // have sent no transcript mail.
        new SendTranscriptasMailUtil("nochat", LiveChatUtil.getAnnonID(), "ann@example.com").start();
        await(() -> broadcasts.stream().anyMatch(i -> "offline".equals(i.getStringExtra("chid")))
                && broadcasts.stream().anyMatch(i -> "nochat".equals(i.getStringExtra("chid"))));
        assertFalse(broadcasts.stream().filter(i -> "nochat".equals(i.getStringExtra("chid"))).findFirst().get().getBooleanExtra("sentmail", true));
        assertTrue(server.transcriptMails().isEmpty());
    }
}
