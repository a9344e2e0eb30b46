/*
 * Tests a chat's life on screen: starting through the pre-chat form, waiting for an operator,
 * talking, closing and reopening, leaving an offline message, and the status label in the
 * conversation list. The test server's department status, changed between steps, decides whether
 * an operator takes the chat. The action bar title shows the outcome: the waiting text while no
 * one is available and the operator's name once someone attends. The server answers each visitor
 * message with "Noted: " plus its text, which the last step of several tests waits for.
 */
package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zoho.livechat.android.LiveChatCoreTest;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatLifecycleTest extends ChatUiBase {
    /**
     * Set by startThroughForm or by a test before any helper here reads it.
     */
    ChatActivity activity;

    void send(String text) {
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText(text);
        activity.findViewById(R.id.siq_send_layout).performClick();
    }

    View newest() {
        View row = row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0);
        // With no rows yet the decor view stands in, so a caller's findViewById returns null
        // instead of failing on a null row.
        return row == null ? activity.getWindow().getDecorView() : row;
    }

    String title() {
        // String.valueOf turns a missing title into "null", so comparisons keep polling instead of
        // throwing.
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    boolean shown(String text) {
        return shown(newest(), text);
    }

    static boolean shown(View row, String text) {
        TextView view = row.findViewById(R.id.siq_msg_text);
        // Only rows that have a message text view can match; any other row gives false.
        return view != null && text.equals(view.getText().toString());
    }

    /** A new chat: the question, then the pre-chat form filled with the department of the given row. */
    void startThroughForm(Intent intent, String question, int department) throws Exception {
        activity = start(ChatActivity.class, intent);
        send(question);
        View decor = activity.getWindow().getDecorView();
        // The question is answered with a row holding the log button, which opens the form; the
        // form's fields are then looked up anywhere under the decor view.
        await(() -> newest().findViewById(R.id.siq_log_button) != null);
        newest().findViewById(R.id.siq_log_button).performClick();
        await(() -> decor.findViewById(R.id.siq_submit_button) != null);
        ((EditText) decor.findViewById(R.id.siq_name_text)).setText("Ann");
        ((EditText) decor.findViewById(R.id.siq_email_text)).setText("ann@example.com");
        decor.findViewById(R.id.siq_dept_input_parent).performClick();
        // The department sheet is a dialog that shows only after the looper runs, and department
        // selects its row by position.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(row(sheet.findViewById(R.id.siq_dept_bottomsheet), department), View::hasOnClickListeners).performClick();
        decor.findViewById(R.id.siq_submit_button).performClick();
    }

    @Test
    public void newChatWaitsUntilAnOperatorTakesItThenTheyTalk() throws Exception {
        startThroughForm(new Intent().putExtra("chid", "temp_chid"), "Need an appointment", 0);
        // The department goes offline after the form is sent, so the title first shows the waiting
        // text; once it is available again, an operator takes the chat.
        server.setDepartmentStatus("11", "offline");
        await(() -> activity.getString(R.string.livechat_operator_waiting_response).equals(title()));
        server.setDepartmentStatus("11", "available");
        await(() -> "Olivia".equals(title()));
        send("Is parking free?");
        await(() -> shown("Noted: Is parking free?"));
    }

    @Test
    public void closedChatReopensAndGoesOn() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        // After the operator ends the chat the reopen bar appears. The message sent after
        // reopening reaches the server while the department is offline, so the title shows the
        // waiting text until the department is back.
        server.operator(server.conversation(chat.getConvID()), "end", new JsonObject());
        await(() -> activity.findViewById(R.id.siq_reopen_parent).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.siq_reopen_button_layout).performClick();
        server.setDepartmentStatus("11", "offline");
        send("One more thing");
        await(() -> activity.getString(R.string.livechat_operator_waiting_response).equals(title())
                && server.messagesOf(chat.getConvID()).stream().anyMatch(m -> "One more thing".equals(m.get("text").getAsString())));
        server.setDepartmentStatus("11", "available");
        await(() -> "Olivia".equals(title()));
        send("Is parking free?");
        await(() -> shown("Noted: Is parking free?"));
    }

    @Test
    public void withNoOneOnlineTheQuestionIsLeftAsAnOfflineMessage() throws Exception {
        // Set offline before the list screen starts, so embed status turns false and the floating
        // button leads to a chat whose question becomes an offline message.
        server.setDepartmentStatus("11", "offline");
        ActivityController<SalesIQActivity> list = Robolectric.buildActivity(SalesIQActivity.class).setup();
        await(() -> !LiveChatUtil.getEmbedStatus());
        list.get().findViewById(R.id.siq_fab_parent).performClick();
        // The list activity is torn down before the chat starts, and the intent it last started is
        // reused to open ChatActivity.
        list.pause().stop().destroy();
        startThroughForm(shadowOf(list.get()).getNextStartedActivity(), "Need an appointment", 0);
        // The server keeps the question as a "missed" conversation; locally the chat shows the
        // reopen bar, uses the question as its title and links to that conversation's id.
        await(() -> server.conversations().stream().anyMatch(c -> "missed".equals(c.get("status").getAsString()) && "Need an appointment".equals(c.get("question").getAsString()))
                && activity.findViewById(R.id.siq_reopen_parent).getVisibility() == View.VISIBLE && "Need an appointment".equals(title()));
        TextView banner = activity.findViewById(R.id.siq_offline_message);
        assertEquals(activity.getString(R.string.livechat_messages_offline), banner.getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(server.conversations().get(0).get("id").getAsString(), LiveChatUtil.getAllChats().get(0).getConvID());
        RecyclerView messages = activity.findViewById(R.id.siq_chatmessagesrecylerview);
        row(messages, 0);
        // The question row is searched for among the list's direct children only, and it must show
        // "Sent".
        View question = find(messages, v -> v.getParent() == messages && shown(v, "Need an appointment"));
        assertEquals("Sent", ((TextView) question.findViewById(R.id.siq_msg_state_textview)).getText().toString());
    }

    @Test
    public void conversationListLabelsTheOpenChatUntilItEnds() throws Exception {
        SalesIQChat chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        SalesIQActivity list = start(SalesIQActivity.class, null);
        await(() -> row(list.findViewById(R.id.siq_conversation_list), 0) != null);
        TextView status = row(list.findViewById(R.id.siq_conversation_list), 0).findViewById(R.id.siq_conversation_status);
        // An open chat is labelled "Open" in the list, and the label is hidden once the operator
        // ends the chat.
        assertEquals("Open", status.getText().toString());
        assertEquals(View.VISIBLE, status.getVisibility());
        server.operator(server.conversation(chat.getConvID()), "end", new JsonObject());
        await(() -> row(list.findViewById(R.id.siq_conversation_list), 0).findViewById(R.id.siq_conversation_status).getVisibility() != View.VISIBLE);
    }
}
