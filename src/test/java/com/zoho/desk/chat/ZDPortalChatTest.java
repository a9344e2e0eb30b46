package com.zoho.desk.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import chat.ChatServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZDPortalChatTest {
    ChatServer server;

    @After
    public void tearDown() throws Exception {
        server.stop();
        PortalTestSupport.start().reset();
        PortalTestSupport.resetSdk();
    }

    @Test
    public void showOpensChatWithPortalKeysAndGuestDetailsReachVisitor() throws Exception {
        // The seed's business hours would close chat on some days; this test is about opening it.
        PortalTestSupport.start().state().getAsJsonObject("config").remove("businessHoursPref");
        PortalTestSupport.resetSdk();
        ReflectionHelpers.setStaticField(ChatUtil.class, "instance", null);
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        PortalTestSupport.nameNetworks(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZohoDeskPortalSDK.getInstance(app).initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
        PortalTestSupport.await(LiveChatUtil::isEnabled);
        PortalTestSupport.await(() -> "Customer Support".equals(ZohoLiveChat.Chat.getDeptName()));

        ZDPortalChat.show(activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zoho.livechat.android.ui.activities.ChatActivity", started.getComponent().getClassName());
        assertEquals("temp_chid", started.getStringExtra("chid"));

        VisitorDetails details = new VisitorDetails();
        details.name = "Ann Lee";
        details.email = "ann@example.com";
        details.contactNumber = "555-0100";
        ZDPortalChat.setGuestUserDetails(details);
        assertEquals("Ann Lee", LiveChatUtil.getVisitorName(false));
        assertEquals("ann@example.com", ZohoLiveChat.Visitor.getEmail());
        assertEquals("555-0100", ZohoLiveChat.Visitor.getContactNumber());
    }
}
