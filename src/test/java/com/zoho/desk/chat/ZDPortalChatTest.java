/*
 * Tests the chat entry points against the portal stub and a local chat server. The first test
 * starts a ChatServer from a seed file, initialises the portal SDK and waits until live chat is
 * enabled and reports its department. It then checks that show launches the chat activity and that
 * guest details reach the chat visitor. The second test replaces the portal config's business
 * hours with hours that have already ended, then asks ChatUtil whether chat is available. tearDown
 * stops any chat server and resets the portal stub and the SDK.
 */
package com.zoho.desk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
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
    /**
     * Only the first test starts a chat server; it stays null otherwise, hence the check in
     * tearDown.
     */
    ChatServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Reached through start() because this class keeps no stub field; the reset drops the
        // config edits both tests make.
        PortalTestSupport.start().reset();
        PortalTestSupport.resetSdk();
    }

    @Test
    public void showOpensChatWithPortalKeysAndGuestDetailsReachVisitor() throws Exception {
        // The seed's business hours would close chat on some days; this test is about opening it.
        PortalTestSupport.start().state().getAsJsonObject("config").remove("businessHoursPref");
        PortalTestSupport.resetSdk();
        // Clears the ChatUtil singleton so it is built again for this test's setup.
        ReflectionHelpers.setStaticField(ChatUtil.class, "instance", null);
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        PortalTestSupport.nameNetworks(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZohoDeskPortalSDK.getInstance(app).initDesk(0L, "YOUR_APP_ID", ZohoDeskPortalSDK.DataCenter.US);
        // Both waits cover work that finishes after initDesk returns: enabling live chat, then
        // loading the department name.
        PortalTestSupport.await(LiveChatUtil::isEnabled);
        PortalTestSupport.await(() -> "Customer Support".equals(ZohoLiveChat.Chat.getDeptName()));

        ZDPortalChat.show(activity);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.zoho.livechat.android.ui.activities.ChatActivity", started.getComponent().getClassName());
        // The activity starts with a chid extra of "temp_chid".
        assertEquals("temp_chid", started.getStringExtra("chid"));

        VisitorDetails details = new VisitorDetails();
        details.name = "Ann Lee";
        details.email = "ann@example.com";
        details.contactNumber = "555-0100";
        // The three guest fields each land on the chat visitor.
        ZDPortalChat.setGuestUserDetails(details);
        assertEquals("Ann Lee", LiveChatUtil.getVisitorName(false));
        assertEquals("ann@example.com", ZohoLiveChat.Visitor.getEmail());
        assertEquals("555-0100", ZohoLiveChat.Visitor.getContactNumber());
    }

    @Test
    public void chatClosesAfterHoursThatEndAtNoon() throws Exception {
        // A zone where it is now 13:30, with every day's hours 9 AM to 12 PM.
        long utcMinute = System.currentTimeMillis() / 60_000 % 1440;
        // utcMinute is the current minute of the UTC day; this offset brings it to 13:30 (810
        // minutes) and stays within -720 to 719. Example: at 10:00 UTC, utcMinute 600 gives
        // floorMod(930, 1440) - 720 = 210, so GMT+03:30; at 23:20 UTC, 1400 gives floorMod(130,
        // 1440) - 720 = -590, so GMT-09:50.
        long offset = Math.floorMod(13 * 60 + 30 - utcMinute + 720, 1440) - 720;
        JsonObject hours = new JsonObject();
        // Builds the zone as GMT, a sign, and two-digit hours and minutes, such as "GMT+03:30".
        hours.addProperty("timeZone", String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60));
        JsonObject days = new JsonObject();
        for (String day : new String[]{"sunday", "monday", "tuesday", "wednesday", "thursday", "friday", "saturday"}) {
            days.addProperty(day + "Start", "9;00;AM");
            // Times are hour, minute and AM/PM split by semicolons; every day ends at 12 PM,
            // before the 13:30 local time.
            days.addProperty(day + "End", "12;00;PM");
        }
        hours.add("timeDetails", days);
        PortalTestSupport.start().state().getAsJsonObject("config").add("businessHoursPref", hours);
        // Reset after the config change so the next initDesk loads the new hours.
        PortalTestSupport.resetSdk();
        Application app = ApplicationProvider.getApplicationContext();
        PortalTestSupport.initDesk(app);

        assertFalse(ChatUtil.getInstance().isChatAvailableByBusinessHours(app));
    }
}
