package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;

import com.zoho.livechat.android.LiveChatCoreTest;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;
import android.view.ViewGroup;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import java.util.Hashtable;

import androidx.appcompat.app.AlertDialog;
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
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
        DeviceConfig.initialize(ApplicationProvider.getApplicationContext(), null);
        ZohoLiveChat.init(ApplicationProvider.getApplicationContext(), "chatappkey", "chataccesskey", new OnInitCompleteListener() {
            public void onInitComplete() { ready[0] = true; }
            public void onInitError() { }
        }, null);
        await(() -> ready[0]);
        android.content.ContentResolver resolver = ApplicationProvider.getApplicationContext().getContentResolver();
        resolver.delete(ZohoLDContract.ChatConversation.contenturi, null, null);
        resolver.delete(ZohoLDContract.ChatMessage.contenturi, null, null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        LiveChatAdapter.disconnect();
        LiveChatAdapter.clearSid();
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
        assertSent(chat, "Is parking free?");
        await(() -> {
            TextView newest = newestRow(activity).findViewById(R.id.siq_msg_text);
            return newest != null && "Noted: Is parking free?".equals(newest.getText().toString());
        });
    }

    ChatActivity openChat(SalesIQChat chat) throws Exception {
        ChatActivity activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText(" ");
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
        return activity;
    }

    /** Stores a bot message carrying a widget, shows it and returns its row. */
    View botWidget(ChatActivity activity, SalesIQChat chat, String meta) throws Exception {
        SalesIQMessageMeta info = new SalesIQMessageMeta((Hashtable) HttpDataWraper.getObject(meta));
        long time = Math.max(LDChatConfig.getServerTime(), LiveChatUtil.getLastMessage(chat.getChid()).getStime() + 1);
        CursorUtility.INSTANCE.insertMessage(activity.getContentResolver(), new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), info.getMessageType(2), "op1", time, time, 23)
                .setText("Pick one").setDname("Olivia").setMsgid("bot" + time).setIsBot(true).setMetaInfo(info).createMessage());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid()));
        await(() -> newestRow(activity).findViewById(R.id.siq_chat_card_text) != null);
        return newestRow(activity);
    }

    /** The newest message's row of the chat screen, laid out. */
    static View newestRow(ChatActivity activity) {
        RecyclerView list = activity.findViewById(R.id.siq_chatmessagesrecylerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        return row != null ? row.itemView : list;
    }

    /** Waits for the visitor's message with this text to reach the server. */
    void assertSent(SalesIQChat chat, String text) throws Exception {
        await(() -> server.messagesOf(chat.getConvID()).stream().anyMatch(m -> m.has("client_message_id") && text.equals(m.get("text").getAsString())));
        await(() -> ("Noted: " + text).equals(LiveChatUtil.getLastMessage(chat.getChid()).getText()));
    }

    static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ratingWidgetsSendTheRating() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        ChatActivity activity = openChat(chat);
        botWidget(activity, chat, "{\"input_card\":{\"type\":\"like\"}}").findViewById(R.id.siq_chat_card_like_parent).performClick();
        assertSent(chat, ":thumbsup:");
        botWidget(activity, chat, "{\"input_card\":{\"type\":\"star-rating\"}}").findViewById(R.id.siq_chat_card_star_4).performClick();
        assertSent(chat, ":star::star::star::star:");
    }

    @Test
    public void choiceWidgetsSendTheChoice() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        ChatActivity activity = openChat(chat);
        ViewGroup options = botWidget(activity, chat, "{\"input_card\":{\"type\":\"select\",\"options\":[{\"text\":\"Dentist\",\"id\":\"1\"},{\"text\":\"Optician\",\"id\":\"2\"}]}}").findViewById(R.id.siq_chat_card_options);
        clickable(options.getChildAt(1)).performClick();
        assertSent(chat, "Optician");
        ViewGroup slots = botWidget(activity, chat, "{\"input_card\":{\"type\":\"timeslots\",\"slots\":[\"10:00\",\"11:30\"]}}").findViewById(R.id.siq_chat_card_timeslots);
        clickable(slots.getChildAt(1)).performClick();
        assertSent(chat, "11:30");
    }

    @Test
    public void inputWidgetsRefuseABadValueAndSendAGoodOne() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        ChatActivity activity = openChat(chat);
        View card = botWidget(activity, chat, "{\"input_card\":{\"type\":\"email\"}}");
        EditText email = card.findViewById(R.id.siq_chat_card_input_email_edittext);
        email.setText("ann@");
        card.findViewById(R.id.siq_chat_card_input_send_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.siq_chat_card_input_errorview).getVisibility());
        email.setText("ann@example.com");
        card.findViewById(R.id.siq_chat_card_input_send_button).performClick();
        assertSent(chat, "ann@example.com");
    }

    @Test
    public void conversationsListShowsTheVisitorsChats() throws Exception {
        LiveChatCoreTest.startChat("11", "Is the clinic open today?", ChatStatus.CONNECTED);
        SalesIQActivity activity = start(SalesIQActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.siq_conversation_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void endChatThenMailTheTranscriptAndRateIt() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        ChatActivity activity = openChat(chat);
        shadowOf(activity).clickMenuItem(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "ended".equals(server.conversationStatus(chat.getConvID())) && LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CLOSED);

        shadowOf(activity).clickMenuItem(1);
        AlertDialog mail = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText address = findEditText(mail.getWindow().getDecorView());
        address.setText("ann@example.com");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.transcriptMails().size() == 1 && server.transcriptMails().get(0).startsWith("ann@example.com"));

        long time = LDChatConfig.getServerTime();
        CursorUtility.INSTANCE.insertMessage(activity.getContentResolver(), new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), 25, "op1", time, time, 23).setMsgid("fb" + time).createMessage());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid()));
        await(() -> newestRow(activity).findViewById(R.id.siq_feedback_button_parent) != null);
        newestRow(activity).findViewById(R.id.siq_feedback_button_parent).performClick();
        AlertDialog rating = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup faces = (ViewGroup) ((ViewGroup) findEditText(rating.getWindow().getDecorView()).getParent()).getChildAt(0);
        faces.getChildAt(2).performClick();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.conversation(chat.getConvID()).has("rating") && server.conversation(chat.getConvID()).get("rating").getAsInt() == 3);
    }

    static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
