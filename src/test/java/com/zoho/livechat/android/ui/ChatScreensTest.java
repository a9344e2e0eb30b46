package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;

import com.zoho.livechat.android.LiveChatCoreTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatScreensTest {
    ChatServer server;
    final boolean[] ready = new boolean[1];
    ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        ZohoLiveChat.init(ApplicationProvider.getApplicationContext(), "chatappkey", "chataccesskey", new OnInitCompleteListener() {
            public void onInitComplete() { ready[0] = true; }
            public void onInitError() { }
        }, null);
        await(() -> ready[0]);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        return c.get();
    }

    @Test
    public void sentTextReachesTheServerAndTheReplyIsShown() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        ChatActivity activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        EditText input = activity.findViewById(R.id.siq_msg_input);
        input.setText("Is parking");
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
        input.append(" free?");
        activity.findViewById(R.id.siq_send_layout).performClick();
        await(() -> server.messagesOf(chat.getConvID()).size() == 2);
        assertEquals("Is parking free?", server.messagesOf(chat.getConvID()).get(1).get("text").getAsString());
        RecyclerView list = activity.findViewById(R.id.siq_chatmessagesrecylerview);
        await(() -> "Noted: Is parking free?".equals(LiveChatUtil.getLastMessage(chat.getChid()).getText()) && list.getAdapter().getItemCount() == 3);
    }
}
