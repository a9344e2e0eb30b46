package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatLifecycleTest extends ChatUiBase {
    ChatActivity activity;

    void send(String text) {
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText(text);
        activity.findViewById(R.id.siq_send_layout).performClick();
    }

    View newest() {
        View row = row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0);
        return row == null ? activity.getWindow().getDecorView() : row;
    }

    String title() {
        return String.valueOf(activity.getSupportActionBar().getTitle());
    }

    boolean shown(String text) {
        TextView view = newest().findViewById(R.id.siq_msg_text);
        return view != null && text.equals(view.getText().toString());
    }

    /** A new chat: the question, then the pre-chat form filled with the department of the given row. */
    void startThroughForm(String question, int department) throws Exception {
        activity = start(ChatActivity.class, new Intent().putExtra("chid", "temp_chid"));
        send(question);
        View decor = activity.getWindow().getDecorView();
        await(() -> newest().findViewById(R.id.siq_log_button) != null);
        newest().findViewById(R.id.siq_log_button).performClick();
        await(() -> decor.findViewById(R.id.siq_submit_button) != null);
        ((EditText) decor.findViewById(R.id.siq_name_text)).setText("Ann");
        ((EditText) decor.findViewById(R.id.siq_email_text)).setText("ann@example.com");
        decor.findViewById(R.id.siq_dept_input_parent).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(row(sheet.findViewById(R.id.siq_dept_bottomsheet), department), View::hasOnClickListeners).performClick();
        decor.findViewById(R.id.siq_submit_button).performClick();
    }

    @Test
    public void newChatWaitsUntilAnOperatorTakesItThenTheyTalk() throws Exception {
        startThroughForm("Need an appointment", 0);
        server.setDepartmentStatus("11", "offline");
        await(() -> activity.getString(R.string.livechat_operator_waiting_response).equals(title()));
        server.setDepartmentStatus("11", "available");
        await(() -> "Olivia".equals(title()));
        send("Is parking free?");
        await(() -> shown("Noted: Is parking free?"));
    }
}
