package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.LiveChatCoreTest;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatScreensTest extends ChatUiBase {
    SalesIQChat chat;
    ChatActivity activity;

    /** A chat the operator took, open on screen, connected (typing connects). */
    void openChat() throws Exception {
        chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText(" ");
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
    }

    View newest() {
        View row = row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0);
        return row == null ? activity.getWindow().getDecorView() : row;
    }

    /** Stores a message of the given type (meta for a bot widget), shows it and returns its row. */
    View botMessage(int type, String meta, int shownId) throws Exception {
        SalesIQMessageMeta info = meta == null ? null : new SalesIQMessageMeta((Hashtable) HttpDataWraper.getObject(meta));
        long time = Math.max(LDChatConfig.getServerTime(), LiveChatUtil.getLastMessage(chat.getChid()).getStime() + 1);
        CursorUtility.INSTANCE.insertMessage(activity.getContentResolver(), new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), info == null ? type : info.getMessageType(type), "op1", time, time, 23)
                .setText("Pick one").setDname("Olivia").setMsgid("bot" + time).setIsBot(true).setMetaInfo(info).createMessage());
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid()));
        await(() -> newest().findViewById(shownId) != null);
        return newest();
    }

    /** Waits for the visitor's text at the server and the operator's answer in the store. */
    void assertSent(String text) throws Exception {
        await(() -> server.messagesOf(chat.getConvID()).stream().anyMatch(m -> m.has("client_message_id") && text.equals(m.get("text").getAsString())));
        await(() -> ("Noted: " + text).equals(LiveChatUtil.getLastMessage(chat.getChid()).getText()));
    }

    AlertDialog dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void conversationsListOpensAChat() throws Exception {
        LiveChatCoreTest.startChat("11", "Is the clinic open today?", ChatStatus.CONNECTED);
        SalesIQActivity list = start(SalesIQActivity.class, null);
        await(() -> row(list.findViewById(R.id.siq_conversation_list), 0) != null);
        row(list.findViewById(R.id.siq_conversation_list), 0).performClick();
        assertEquals(ChatActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sentTextReachesTheServerAndTheReplyIsShown() throws Exception {
        openChat();
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText("Is parking free?");
        activity.findViewById(R.id.siq_send_layout).performClick();
        assertSent("Is parking free?");
        await(() -> newest().findViewById(R.id.siq_msg_text) != null
                && "Noted: Is parking free?".equals(((TextView) newest().findViewById(R.id.siq_msg_text)).getText().toString()));
    }

    @Test
    public void ratingWidgetsSendTheRating() throws Exception {
        openChat();
        botMessage(2, "{\"input_card\":{\"type\":\"like\"}}", R.id.siq_chat_card_like_parent).findViewById(R.id.siq_chat_card_like_parent).performClick();
        assertSent(":thumbsup:");
        botMessage(2, "{\"input_card\":{\"type\":\"star-rating\"}}", R.id.siq_chat_card_star_4).findViewById(R.id.siq_chat_card_star_4).performClick();
        assertSent(":star::star::star::star:");
        botMessage(2, "{\"input_card\":{\"type\":\"happiness-rating\"}}", R.id.siq_chat_card_sad).findViewById(R.id.siq_chat_card_sad).performClick();
        assertSent(":disappointed:");
    }

    @Test
    public void choiceWidgetsSendTheChoice() throws Exception {
        openChat();
        ViewGroup options = botMessage(2, "{\"input_card\":{\"type\":\"select\",\"options\":[{\"text\":\"Dentist\",\"id\":\"1\"},{\"text\":\"Optician\",\"id\":\"2\"}]}}", R.id.siq_chat_card_options).findViewById(R.id.siq_chat_card_options);
        find(options.getChildAt(1), View::hasOnClickListeners).performClick();
        assertSent("Optician");
        ViewGroup slots = botMessage(2, "{\"input_card\":{\"type\":\"timeslots\",\"slots\":[\"10:00\",\"11:30\"]}}", R.id.siq_chat_card_timeslots).findViewById(R.id.siq_chat_card_timeslots);
        find(slots.getChildAt(1), View::hasOnClickListeners).performClick();
        assertSent("11:30");
    }

    @Test
    public void inputWidgetsRefuseABadValueAndSendAGoodOne() throws Exception {
        openChat();
        View card = botMessage(2, "{\"input_card\":{\"type\":\"email\"}}", R.id.siq_chat_card_input_email_edittext);
        EditText email = card.findViewById(R.id.siq_chat_card_input_email_edittext);
        email.setText("ann@");
        card.findViewById(R.id.siq_chat_card_input_send_button).performClick();
        assertEquals(View.VISIBLE, card.findViewById(R.id.siq_chat_card_input_errorview).getVisibility());
        email.setText("ann@example.com");
        card.findViewById(R.id.siq_chat_card_input_send_button).performClick();
        assertSent("ann@example.com");
    }

    @Test
    public void endChatThenMailTheTranscriptAndRateIt() throws Exception {
        openChat();
        shadowOf(activity).clickMenuItem(2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "ended".equals(server.conversationStatus(chat.getConvID())) && LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CLOSED);

        shadowOf(activity).clickMenuItem(1);
        AlertDialog mail = dialog();
        ((EditText) find(mail.getWindow().getDecorView(), v -> v instanceof EditText)).setText("ann@example.com");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.transcriptMails().size() == 1 && server.transcriptMails().get(0).startsWith("ann@example.com"));

        botMessage(25, null, R.id.siq_feedback_button_parent).findViewById(R.id.siq_feedback_button_parent).performClick();
        AlertDialog rating = dialog();
        ((ViewGroup) find(rating.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).getParent()).getChildAt(2).performClick();
        rating.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> server.conversation(chat.getConvID()).has("rating") && server.conversation(chat.getConvID()).get("rating").getAsInt() == 3);
    }

    @Test
    public void preChatFormRefusesBadFieldsThenStartsTheChat() throws Exception {
        activity = start(ChatActivity.class, new Intent().putExtra("chid", "temp_chid"));
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText("Need an appointment");
        activity.findViewById(R.id.siq_send_layout).performClick();
        View decor = activity.getWindow().getDecorView();
        await(() -> row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0) != null && newest().findViewById(R.id.siq_log_button) != null);
        newest().findViewById(R.id.siq_log_button).performClick();
        await(() -> decor.findViewById(R.id.siq_submit_button) != null);
        EditText email = decor.findViewById(R.id.siq_email_text);
        email.setText("ann@");
        decor.findViewById(R.id.siq_submit_button).performClick();
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_name_input_error).getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_email_input_error).getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_dept_input_error).getVisibility());
        ((EditText) decor.findViewById(R.id.siq_name_text)).setText("Ann");
        decor.findViewById(R.id.siq_dept_input_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(row(sheet.findViewById(R.id.siq_dept_bottomsheet), 0), View::hasOnClickListeners).performClick();
        email.setText("ann@example.com");
        decor.findViewById(R.id.siq_submit_button).performClick();
        SalesIQChat started = LiveChatUtil.getChat("temp_chid");
        assertEquals("11", started.getDeptid());
        assertEquals("Ann ann@example.com", LiveChatUtil.getVisitorName() + " " + DeviceConfig.getPreferences().getString("livechatemail", null));
    }
}
