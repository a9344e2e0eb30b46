/*
 * Drives the chat SDK's screens end to end against the local chat server and checks what reaches
 * the server and the store. Each test starts a screen through the base class's start, waits on a
 * condition with await, acts on views, then uses assertSent to wait for both the visitor's text at
 * the server and the server's "Noted: " reply in the store. Bot widgets are inserted straight into
 * the store and the screen is told to refresh by broadcast; operator cards and endings come in
 * through the server's connection. Shadows of the main looper and dialogs let tests open pickers,
 * sheets and dialogs and press their buttons.
 */
package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.utils.LiveChatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatScreensTest extends ChatUiBase {
    /**
     * The chat under test, set by openChat; helpers that store or look up messages read its chid
     * and conversation id.
     */
    SalesIQChat chat;
    /**
     * The screen returned by start; newest, info and the widget helpers search its views.
     */
    ChatActivity activity;

    /** A chat the operator took, open on screen, connected (typing connects). */
    void openChat() throws Exception {
        chat = LiveChatCoreTest.startChat("11", "Hi", ChatStatus.CONNECTED);
        activity = start(ChatActivity.class, new Intent().putExtra("chid", chat.getChid()));
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText(" ");
        // Blocks until the adapter reports CONNECTED, so sends and operator events in the test
        // body go over a live connection.
        await(() -> LiveChatAdapter.getStatus() == LiveChatAdapter.Status.CONNECTED);
    }

    /**
     * Treats adapter position 0 of the message list as the newest row; before any row is bound it
     * returns the window's decor view, so polling callers can keep calling findViewById without a
     * null root.
     */
    View newest() {
        View row = row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0);
        return row == null ? activity.getWindow().getDecorView() : row;
    }

    /** Stores a message of the given type (meta for a bot widget), shows it and returns its row. */
    View botMessage(int type, String meta, int shownId) throws Exception {
        // Without meta the message carries no meta info and keeps the given type; with meta, the
        // type comes from info.getMessageType(type).
        SalesIQMessageMeta info = meta == null ? null : new SalesIQMessageMeta((Hashtable) HttpDataWraper.getObject(meta));
        // Stamps the message after the newest stored one so it sorts as newest: with server time
        // 1000 and a last stime of 1500 the time is 1501. It also makes the msgid "bot" + time
        // different for each card, and it needs the chat to already hold a message.
        long time = Math.max(LDChatConfig.getServerTime(), LiveChatUtil.getLastMessage(chat.getChid()).getStime() + 1);
        CursorUtility.INSTANCE.insertMessage(activity.getContentResolver(), new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), info == null ? type : info.getMessageType(type), "op1", time, time, 23)
                .setText("Pick one").setDname("Olivia").setMsgid("bot" + time).setIsBot(true).setMetaInfo(info).createMessage());
        // Direct inserts do not update the open screen by themselves; this broadcast asks it to
        // reload the chat's messages.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid()));
        // Waits until the newest row holds the widget's view, so the returned row is the card just
        // inserted and not an older one.
        await(() -> newest().findViewById(shownId) != null);
        return newest();
    }

    /** Waits for the visitor's text at the server and the operator's answer in the store. */
    void assertSent(String text) throws Exception {
        // Only the visitor's own messages carry client_message_id, so an operator message with the
        // same text cannot satisfy this.
        await(() -> server.messagesOf(chat.getConvID()).stream().anyMatch(m -> m.has("client_message_id") && text.equals(m.get("text").getAsString())));
        // The server answers each visitor text with "Noted: " plus the text; for "Optician" the
        // last stored message must read "Noted: Optician".
        await(() -> ("Noted: " + text).equals(LiveChatUtil.getLastMessage(chat.getChid()).getText()));
    }

    static void idle() {
        // Runs every task queued on the main looper, such as a dialog or fragment posted by a
        // click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    AlertDialog dialog() {
        // Idles first so a dialog posted by the last click is already shown when the latest one is
        // fetched; the cast fails if that dialog is not an AppCompat AlertDialog.
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void conversationsListOpensAChat() throws Exception {
        LiveChatCoreTest.startChat("11", "Is the clinic open today?", ChatStatus.CONNECTED);
        SalesIQActivity list = start(SalesIQActivity.class, null);
        await(() -> row(list.findViewById(R.id.siq_conversation_list), 0) != null);
        // The click does not open the screen in place; the shadow records the intent, whose
        // component must be the chat screen.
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
        // Each card is inserted after the one before, so every lookup through newest hits the
        // fresh card. Like sends ":thumbsup:", the fourth star sends four star codes, and the sad
        // face sends ":disappointed:".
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
        // Position 1 is the second option; find returns the child itself or its first descendant
        // with a click listener, whichever is met first.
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
        // "ann@" has no domain, so pressing send must show the error view instead of sending.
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
        // Menu item 2 asks for confirmation; the positive button ends the chat, and the test waits
        // for both the server status "ended" and the local status CLOSED.
        shadowOf(activity).clickMenuItem(2);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> "ended".equals(server.conversationStatus(chat.getConvID())) && LiveChatUtil.getChat(chat.getChid()).getStatus() == ChatStatus.CLOSED);
        rate(3);

        // Menu item 1 opens a dialog with an address field; after its positive button a second
        // dialog appears, and its positive button sends the transcript.
        shadowOf(activity).clickMenuItem(1);
        AlertDialog mail = dialog();
        ((EditText) find(mail.getWindow().getDecorView(), v -> v instanceof EditText)).setText("ann@example.com");
        mail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one mail must be recorded, and it must start with the typed address.
        await(() -> server.transcriptMails().size() == 1 && server.transcriptMails().get(0).startsWith("ann@example.com"));
    }

    /** Rates the ended chat on its feedback row and waits for the rating at the server. */
    void rate(int rating) throws Exception {
        // The feedback row only becomes visible once the chat is ended, so this waits for both the
        // view and VISIBLE.
        await(() -> newest().findViewById(R.id.siq_feedback_button_parent) != null && newest().findViewById(R.id.siq_feedback_button_parent).getVisibility() == View.VISIBLE);
        newest().findViewById(R.id.siq_feedback_button_parent).performClick();
        AlertDialog dialog = dialog();
        ((ViewGroup) find(dialog.getWindow().getDecorView(), v -> v instanceof ImageView && v.hasOnClickListeners()).getParent()).getChildAt(rating - 1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the server's conversation to carry a rating field equal to the chosen value.
        await(() -> server.conversation(chat.getConvID()).has("rating") && server.conversation(chat.getConvID()).get("rating").getAsInt() == rating);
    }

    String info(int position) {
        View row = row(activity.findViewById(R.id.siq_chatmessagesrecylerview), position);
        // Gives null when the row is not bound or is not an info row, so awaits can compare it
        // with equals without checking for null.
        return row == null || row.findViewById(R.id.siq_info_msg) == null ? null : ((TextView) row.findViewById(R.id.siq_info_msg)).getText().toString();
    }

    @Test
    public void operatorEndingTheChatShowsTheEndAndOffersTheRating() throws Exception {
        openChat();
        server.operator(server.conversation(chat.getConvID()), "end", new JsonObject());
        // The end notice is checked at row 1, not 0; rate then expects the feedback row at the
        // newest position.
        await(() -> activity.getString(R.string.livechat_messages_info_endchat).equals(info(1)));
        rate(1);
    }

    @Test
    public void operatorJoinedRowNamesTheOperator() throws Exception {
        openChat();
        // The joined row is the newest right after openChat, and it must use the operator name
        // "Olivia" from the chat's data.
        await(() -> activity.getString(R.string.livechat_messages_info_operator_joined, "Olivia").equals(info(0)));
    }

    /** The operator's message with a card (JSON written with ' for "), through the connection; its view with the given id. */
    View operatorCard(String meta, int id) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("text", "Pick one");
        // The quote swap lets card JSON be written in Java without escaped quotes; it also turns
        // any apostrophe inside a value into a quote.
        body.add("meta", JsonParser.parseString(meta.replace('\'', '"')));
        // Unlike botMessage, the card reaches the screen as an operator "message" event over the
        // connection, so this covers the live parsing path.
        server.operator(server.conversation(chat.getConvID()), "message", body);
        await(() -> newest().findViewById(id) != null);
        return newest().findViewById(id);
    }

    @Test
    public void cardsSentThroughTheConnectionShowTheirChoices() throws Exception {
        openChat();
        ViewGroup options = (ViewGroup) operatorCard("{'input_card':{'type':'select','options':[{'text':'Dentist','id':'1'},{'text':'Optician','id':'2'}]}}", R.id.siq_chat_card_options);
        // Both options of the select card must become rows.
        assertEquals(2, options.getChildCount());
        find(options.getChildAt(1), View::hasOnClickListeners).performClick();
        assertSent("Optician");
        // Tapping the first link must start a VIEW intent for its url, which assertView checks.
        tap(operatorCard("{'display_card':{'type':'links','links':[{'text':'Map','url':'https://clinic.example/map'}]}}", R.id.siq_chat_card_links_list), 0);
        assertView("https://clinic.example/map");
    }

    @Test
    public void operatorSuggestionsGivenAsObjectsAreShown() throws Exception {
        openChat();
        // Suggestions given as objects with text and id must show their text.
        TextView suggestion = (TextView) operatorCard("{'suggestions':[{'text':'Billing','id':'b'}]}", R.id.siq_suggestion_text);
        assertEquals("Billing", suggestion.getText().toString());
    }

    @Test
    public void preChatFormRefusesBadFieldsThenStartsTheChat() throws Exception {
        // "temp_chid" opens a screen with no chat yet; the first send leads to a row with a log
        // button that opens the pre-chat form.
        activity = start(ChatActivity.class, new Intent().putExtra("chid", "temp_chid"));
        ((EditText) activity.findViewById(R.id.siq_msg_input)).setText("Need an appointment");
        activity.findViewById(R.id.siq_send_layout).performClick();
        View decor = activity.getWindow().getDecorView();
        await(() -> row(activity.findViewById(R.id.siq_chatmessagesrecylerview), 0) != null && newest().findViewById(R.id.siq_log_button) != null);
        newest().findViewById(R.id.siq_log_button).performClick();
        await(() -> decor.findViewById(R.id.siq_submit_button) != null);
        EditText email = decor.findViewById(R.id.siq_email_text);
        email.setText("ann@");
        // The first submit has an empty name, a bad email and no department, so all three error
        // views must show.
        decor.findViewById(R.id.siq_submit_button).performClick();
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_name_input_error).getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_email_input_error).getVisibility());
        assertEquals(View.VISIBLE, decor.findViewById(R.id.siq_dept_input_error).getVisibility());
        ((EditText) decor.findViewById(R.id.siq_name_text)).setText("Ann");
        decor.findViewById(R.id.siq_dept_input_parent).performClick();
        // Lets the department sheet opened by the click appear before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(row(sheet.findViewById(R.id.siq_dept_bottomsheet), 0), View::hasOnClickListeners).performClick();
        email.setText("ann@example.com");
        decor.findViewById(R.id.siq_submit_button).performClick();
        // A valid submit stores the chat under the temporary chid with the department of the first
        // sheet row, id "11", and saves the visitor's name and email.
        SalesIQChat started = LiveChatUtil.getChat("temp_chid");
        assertEquals("11", started.getDeptid());
        assertEquals("Ann ann@example.com", LiveChatUtil.getVisitorName() + " " + DeviceConfig.getPreferences().getString("livechatemail", null));
    }

    @Test
    public void chatTakenWhileTheScreenIsPausedIsStillConnectedOnResume() throws Exception {
        activity = start(ChatActivity.class, new Intent().putExtra("chid", "temp_chid"));
        type(activity.getWindow().getDecorView(), R.id.siq_msg_input, "Need an appointment");
        click(activity.getWindow().getDecorView(), R.id.siq_send_layout);
        await(() -> newest().findViewById(R.id.siq_log_button) != null);
        click(newest(), R.id.siq_log_button);
        View form = activity.getWindow().getDecorView();
        await(() -> form.findViewById(R.id.siq_submit_button) != null);
        type(form, R.id.siq_name_text, "Ann");
        type(form, R.id.siq_email_text, "ann@example.com");
        click(form, R.id.siq_dept_input_parent);
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.siq_dept_bottomsheet), 0);
        click(form, R.id.siq_submit_button);
        // Pauses the screen before the operator takes the chat, so the CONNECTED status reaches
        // the store while the screen is not in the foreground.
        controller.pause();
        await(() -> !LiveChatUtil.getAllChats().isEmpty() && LiveChatUtil.getAllChats().get(0).getStatus() == ChatStatus.CONNECTED);
        controller.resume();
        idle();
        assertEquals(ChatStatus.CONNECTED, LiveChatUtil.getAllChats().get(0).getStatus());
        // After resuming, the screen must still show the chat as connected, with the operator's
        // name as its title.
        assertEquals("Olivia", String.valueOf(activity.getSupportActionBar().getTitle()));
    }

    /** A bot card (JSON written with ' for ") shown, its view with the given id. */
    View card(String meta, int id) throws Exception {
        // Bot cards always use type 2, with the same quote swap as operatorCard.
        return botMessage(2, meta.replace('\'', '"'), id).findViewById(id);
    }

    static void tap(View list, int position) {
        // Lays the list out through row, then clicks the first view at or below the row at
        // position that has a click listener.
        find(row((RecyclerView) list, position), View::hasOnClickListeners).performClick();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void phoneInputTakesThePickedCountryCodeAndPasswordIsSentMasked() throws Exception {
        openChat();
        // Tapping the country code field opens a dialog with a searchable list; the first match
        // for "France" is picked.
        card("{'input_card':{'type':'tel'}}", R.id.siq_chat_card_input_ccode).performClick();
        View countries = dialog().getWindow().getDecorView();
        type(countries, R.id.siq_chat_card_input_phone_countries_search, "France");
        tap(countries.findViewById(R.id.siq_chat_card_input_phone_countries), 0);
        type(newest(), R.id.siq_chat_card_input_phone_edittext, "0612345678");
        click(newest(), R.id.siq_chat_card_input_send_button);
        // The expected text puts the code before the digits as typed, leading zero kept.
        assertSent("+330612345678");
        card("{'input_card':{'type':'password'}}", R.id.siq_chat_card_input_password_edittext);
        type(newest(), R.id.siq_chat_card_input_password_edittext, "s3cret");
        click(newest(), R.id.siq_chat_card_button);
        // The password card sends eight asterisks although "s3cret" has six characters, so the
        // mask length does not follow the input.
        assertSent("********");
    }

    @Test
    public void dropDownAndMultipleSelectionSendTheChoices() throws Exception {
        openChat();
        ViewGroup options = (ViewGroup) card("{'input_card':{'type':'multiple-select','options':['Fever','Cough','Rash']}}", R.id.siq_chat_card_options);
        // Picks the third option, then the first; the text sent keeps the order of clicks, "Rash,
        // Fever", not the order of options.
        find(options.getChildAt(2), View::hasOnClickListeners).performClick();
        find(options.getChildAt(0), View::hasOnClickListeners).performClick();
        click(newest(), R.id.siq_chat_card_button);
        assertSent("Rash, Fever");
        card("{'input_card':{'type':'drop-down','multiple':true,'options':[{'label':'Monday','value':'1'},{'label':'Tuesday','value':'2'},{'label':'Friday','value':'3'}]}}", R.id.siq_chat_card_dropdown_parent).performClick();
        View sheet = dialog().getWindow().getDecorView();
        // In the multiple drop-down, rows 1 and 2 give "Tuesday, Friday" after the sheet's submit.
        tap(sheet.findViewById(R.id.siq_dialog_dropdown_recyclerview), 1);
        tap(sheet.findViewById(R.id.siq_dialog_dropdown_recyclerview), 2);
        click(sheet, R.id.siq_dialog_dropdown_submit);
        assertSent("Tuesday, Friday");
        card("{'input_card':{'type':'drop-down','options':[{'label':'Morning','value':'1','selected':true},{'label':'Evening','value':'2'}]}}", R.id.siq_chat_card_dropdown_parent).performClick();
        sheet = dialog().getWindow().getDecorView();
        // The single drop-down starts with Morning selected; choosing row 1 must replace it, so
        // only "Evening" is sent.
        tap(sheet.findViewById(R.id.siq_dialog_dropdown_recyclerview), 1);
        click(sheet, R.id.siq_dialog_dropdown_submit);
        assertSent("Evening");
    }

    @Test
    public void calendarWidgetsSendTheDateRangeAndZone() throws Exception {
        openChat();
        card("{'input_card':{'type':'range-calendar','tz':true,'format':'yyyy-MM-dd','from':'1803902400000','to':'1806494400000'}}", R.id.siq_chat_card_button).performClick();
        // Advances the main looper clock by one second so delayed work run by the calendar button
        // finishes before its fields are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.siq_calender_to_date_parent).performClick();
        idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months start at 0, so month 2 with day 5 is 5 March, matching
        // "2027-03-05" in the expected text.
        picker.updateDate(2027, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        activity.findViewById(R.id.siq_calender_tz_parent).performClick();
        idle();
        // The zone picker is taken as the last fragment added to the manager.
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        View zones = shown.get(shown.size() - 1).getView();
        MenuItem search = ((Toolbar) zones.findViewById(R.id.siq_dialog_toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("kolkata", false);
        tap(zones.findViewById(R.id.siq_timezone_list), 0);
        idle();
        // The range, its format and the zone are sent only when the screen's submit menu item is
        // pressed.
        shadowOf(activity).clickMenuItem(R.id.siq_submit);
        assertSent("2027-03-01 - 2027-03-05, India Standard Time");
        View dates = card("{'input_card':{'type':'date-timeslots','slots':{'2027-03-02':['09:00','14:00'],'2027-03-01':['10:00']}}}", R.id.siq_chat_card_date_timeslots);
        // The JSON lists 2027-03-02 first, yet row 1 holds that date, since the expected text is
        // "2027-03-02 14:00"; slot 1 of that row is the second time.
        tap(row((RecyclerView) dates, 1).findViewById(R.id.siq_timeslot_slot_layout), 1);
        click(newest(), R.id.siq_chat_card_button);
        assertSent("2027-03-02 14:00");
    }

    /** Touches the slider down and up at x, then sends. */
    void slide(View bar, float x) {
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state; a down and
        // an up at the same x act as a tap at that spot.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
        click(newest(), R.id.siq_chat_card_button);
    }

    @Test
    public void sliderWidgetsSendTheValueAndRange() throws Exception {
        openChat();
        View bar = card("{'input_card':{'type':'slider','values':['1','2','3','4','5']}}", R.id.siq_slider_seekbar);
        // A tap at the full width lands on the last of the five values, so "5" is sent.
        slide(bar, bar.getWidth());
        assertSent("5");
        bar = card("{'input_card':{'type':'range-slider','values':['1','2','3','4','5']}}", R.id.siq_slider_seekbar);
        // Halfway along five values (indexes 0 to 4) is index 2, value "3"; the other thumb stays
        // at the top, so the range reads "3 - 5".
        slide(bar, bar.getWidth() / 2f);
        assertSent("3 - 5");
    }

    @Test
    public void phrasesSendThePhraseAndLinksOpenTheUrl() throws Exception {
        openChat();
        View phrases = card("{'display_card':{'type':'suggestions','phrases':[{'text':'Opening hours'},{'text':'Book a visit'}]}}", R.id.siq_phrases_flowlayout);
        // The second phrase's suggestion view is clicked, so "Book a visit" must be sent.
        click(((ViewGroup) phrases).getChildAt(1), R.id.siq_suggestion_view);
        assertSent("Book a visit");
        tap(card("{'display_card':{'type':'links','links':[{'text':'Map','url':'https://clinic.example/map'}]}}", R.id.siq_chat_card_links_list), 0);
        assertView("https://clinic.example/map");
    }

    void assertView(String url) {
        // Links are opened from the application context, so the started intent is read from the
        // application's shadow.
        Intent opened = shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
        // Joins action and data into one string so a failure shows both values.
        assertEquals(Intent.ACTION_VIEW + " " + url, opened.getAction() + " " + opened.getDataString());
    }

    @Test
    public void productAndArticleCardsOpenTheirTargets() throws Exception {
        // Shared start of an action object; each card appends its own url tail and closing
        // brackets.
        String buy = "'actions':[{'type':'url','label':'Buy','link':'https://shop.example/";
        openChat();
        ((ViewGroup) card("{'display_card':{'type':'single-product','title':'Brush'," + buy + "brush'}]}}", R.id.siq_chat_card_actions_layout)).getChildAt(0).performClick();
        assertView("https://shop.example/brush");
        // The actions list sits in row 0 of the product list; its row 0 is the Buy action for
        // floss.
        tap(row((RecyclerView) card("{'display_card':{'type':'multiple-product','elements':[{'title':'Floss','id':'1'," + buy + "floss'}]}]}}", R.id.siq_chat_card_images_list), 0).findViewById(R.id.siq_chat_card_actions_list), 0);
        assertView("https://shop.example/floss");
        // An article is given as an id-to-title pair; tapping it must open the articles screen
        // with article_id "a17".
        tap(card("{'display_card':{'type':'articles','articles':[{'a17':'Aftercare'}]}}", R.id.siq_chat_card_articles_list), 0);
        Intent article = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticlesActivity.class.getName() + " a17", article.getComponent().getClassName() + " " + article.getStringExtra("article_id"));
    }

    /** The device's geocoder: finds one place, in Lyon, by the name typed. */
    @Implements(Geocoder.class)
    public static class PlacesShadow {
        /**
         * Ignores max and always returns one address, with the typed name plus ", Lyon" and fixed
         * coordinates.
         */
        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            Address place = new Address(Locale.US);
            place.setAddressLine(0, name + ", Lyon");
            place.setLatitude(45.757);
            place.setLongitude(4.832);
            return Collections.singletonList(place);
        }
    }

    @Test
    @Config(shadows = PlacesShadow.class)
    public void locationWidgetSendsThePlace() throws Exception {
        openChat();
        // The card's button opens the location screen; typing a name fills the suggestion list
        // through the shadowed geocoder.
        card("{'input_card':{'type':'location','lat':'45.76','lng':'4.84','radius':'5000'}}", R.id.siq_chat_card_button).performClick();
        idle();
        ((EditText) activity.findViewById(R.id.siq_location_search)).setText("Place Bellecour");
        await(() -> row(activity.findViewById(R.id.siq_location_suggestions), 0) != null);
        tap(activity.findViewById(R.id.siq_location_suggestions), 0);
        // The sent text is the address line built by PlacesShadow.
        assertSent("Place Bellecour, Lyon");
    }
}
