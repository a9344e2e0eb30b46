/*
 * Gives each screen test a fresh environment and shared view helpers. setUp starts a chat server
 * seeded from a JSON resource, initialises the device config and the SDK, waits for the init
 * callback, turns conversations on and empties the conversation and message tables. start builds
 * an activity through its full setup and keeps its controller so tearDown can close it, then the
 * connection is dropped and the server stopped. row and find let tests reach views inside recycler
 * lists and nested layouts.
 */
package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.provider.ZohoLDContract;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.Predicate;

import chat.ChatServer;

/** The chat server replacement and an initialised SDK with an empty store, for the screen tests. */
abstract class ChatUiBase {
    ChatServer server;
    ActivityController<? extends Activity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        // A one-element array lets the anonymous listener set a flag that the await lambda can
        // read; onInitError leaves it false, so the await does not pass.
        final boolean[] ready = new boolean[1];
        ZohoLiveChat.init(app, "chatappkey", "chataccesskey", new OnInitCompleteListener() {
            public void onInitComplete() { ready[0] = true; }
            public void onInitError() { }
        }, null);
        await(() -> ready[0]);
        DeviceConfig.getPreferences().edit().putBoolean("enableconversation", true).apply();
        // Both tables are emptied after init, so each test starts with no stored chats or
        // messages.
        app.getContentResolver().delete(ZohoLDContract.ChatConversation.contenturi, null, null);
        app.getContentResolver().delete(ZohoLDContract.ChatMessage.contenturi, null, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Closes the screen in lifecycle order; controller is null when a test started no
            // activity.
            controller.pause().stop().destroy();
        }
        LiveChatAdapter.disconnect();
        // Drops the connection and its session id so the next test connects fresh.
        LiveChatAdapter.clearSid();
        server.stop();
    }

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Only the latest screen is kept, so tearDown closes only the last activity a test
        // started.
        controller = c;
        return c.get();
    }

    /** The list laid out, and its row at position, or null. */
    static View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080 by 4000 pixels so the list binds the rows that fit
        // before the holder is looked up; a row outside that area has no holder and gives null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    static View find(View view, Predicate<View> test) {
        // The loop runs only while the view itself fails the test, so a matching parent is
        // returned before its children; otherwise children are searched depth-first in order.
        for (int i = 0; !test.test(view) && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return test.test(view) ? view : null;
    }
}
