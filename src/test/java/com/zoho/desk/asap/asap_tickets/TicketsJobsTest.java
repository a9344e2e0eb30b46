/*
 * End-to-end Robolectric tests drive the tickets module's screens and API against a local stub
 * portal server. Each test signs in (or stays a guest), launches an activity from an intent, waits
 * for asynchronous loads with PortalTestSupport.await, then checks both the UI and the server's
 * JSON state. The server is started once per class in startServer. Every test re-initialises the
 * SDK in initDesk, and afterwards clears the SDK singletons with restart and resets the server
 * state, so one test's tickets never reach the next. The helpers read server tickets, reach form
 * inputs, wait for the details screen and accept the latest alert dialog.
 */
package com.zoho.desk.asap.asap_tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.asap_tickets.activities.AddEditTicketActivity;
import com.zoho.desk.asap.asap_tickets.activities.TicketDetailsActivity;
import com.zoho.desk.asap.asap_tickets.activities.TicketReplyActivity;
import com.zoho.desk.asap.asap_tickets.activities.TicketsActivity;
import com.zoho.desk.asap.asap_tickets.adapters.TicketDetailsAdapter;
import com.zoho.desk.asap.asap_tickets.adapters.TicketListAdapter;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.fragments.TicketDetailsFragment;
import com.zoho.desk.asap.asap_tickets.utils.PreFillTicketField;
import com.zoho.desk.supportez.FirebaseMessageReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TicketsJobsTest {

    /**
     * Static because startServer runs once per class; between tests only its state is reset, the
     * server itself keeps running.
     */
    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Fetched again in initDesk after restart has nulled the old singleton, so each test holds the
     * instance its own initDesk configured; signIn sets the user token through it.
     */
    ZohoDeskPortalSDK sdk;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        // Clears any SDK singleton left over from an earlier test class before the first initDesk
        // of this one.
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() throws Exception {
        PortalTestSupport.initDesk(context);
        sdk = ZohoDeskPortalSDK.getInstance(context);
    }

    @After
    public void reset() throws Exception {
        // The singletons are dropped before the server data is reset, so the next test's initDesk
        // builds a fresh SDK against fresh data.
        restart();
        server.reset();
    }

    /** What a new app process forgets: the SDK's singletons; its preferences and databases stay. */
    static void restart() throws Exception {
        PortalTestSupport.resetSdk();
        // Each name is prefixed with the package root and its static "instance" field set to null,
        // so the next getInstance builds a new object while files and databases stay;
        // afterARestartTheStoredConversationShowsWhoWroteEachEntry relies on that stored data
        // surviving.
        for (String owner : new String[]{"asap_tickets.localdata.DeskTicketsDatabase", "asap_tickets.repositories.TicketRepository",
                "asap_tickets.utils.TicketNotificationManager", "common.utils.AttachmentFileHelper"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.zoho.desk.asap." + owner), "instance", null);
        }
    }

    void signIn() throws Exception {
        // A one-element array lets the anonymous callback set a flag that the await lambda can
        // read, since both can capture only effectively final locals.
        boolean[] done = new boolean[1];
        sdk.setUserToken("user-token-1", new ZDPortalCallback.SetUserCallback() {
            @Override
            public void onUserSetSuccess() {
                done[0] = true;
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        });
        PortalTestSupport.await(() -> done[0]);
    }

    static JsonObject ticket(String id) {
        // Linear scan of the server's "tickets" array; returns null when no ticket has the id, so
        // callers that chain a get on the result need the id to exist.
        for (Object t : server.state().getAsJsonArray("tickets")) {
            if (((JsonObject) t).get("id").getAsString().equals(id)) return (JsonObject) t;
        }
        return null;
    }

    static EditText input(LinearLayout form, int row) {
        // Each form row wraps its editor in the tickets_field_holder layout, with the EditText as
        // that holder's first child; rows count from 0 in the order the form lists its fields.
        return (EditText) ((LinearLayout) form.getChildAt(row).findViewById(R.id.tickets_field_holder)).getChildAt(0);
    }

    static void awaitTitle(Activity activity) throws InterruptedException {
        TextView title = activity.findViewById(R.id.desk_title);
        // The header showing "#101" marks that ticket 7001 has finished loading on the details
        // screen.
        PortalTestSupport.await(() -> "#101".equals(title.getText().toString()));
    }

    static RecyclerView awaitConversation(TicketDetailsActivity activity) throws InterruptedException {
        awaitTitle(activity);
        RecyclerView conversation = activity.findViewById(R.id.ticets_conversation_list);
        // The adapter is checked for null before its size; three entries are expected, the comment
        // 7201 at index 0 followed by two threads, which aDraftSentFromItsRowReplacesThatRowOnly
        // indexes into.
        PortalTestSupport.await(() -> conversation.getAdapter() != null && ((TicketDetailsAdapter) conversation.getAdapter()).conversations.size() == 3);
        return conversation;
    }

    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myTicketsNeedSignInAndListTheUsersTickets() throws Exception {
        // A guest ticket is created first so that the server holds three tickets, while the
        // signed-in list below shows only two of them.
        HashMap<String, Object> guestTicket = new HashMap<>();
        guestTicket.put("subject", "Lost passport");
        guestTicket.put("email", "rui.guest@example.org");
        ZDPortalTicketsAPI.createGuestTicket(new ZDPortalCallback.CreateGuestTicketCallback() {
            @Override
            public void onGuestTicketCreated(Ticket ticket) {
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        }, guestTicket, null);
        // Waits until the guest ticket has reached the server before the list is checked.
        PortalTestSupport.await(() -> server.state().getAsJsonArray("tickets").size() == 3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZDPortalTickets.show(host);
        // Without a signed-in user, show starts no activity.
        assertNull(shadowOf(host).getNextStartedActivity());

        signIn();
        ZDPortalTickets.show(host);
        // The shadow only records the started intent, so it is replayed through buildActivity to
        // get a running TicketsActivity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        TicketsActivity activity = Robolectric.buildActivity(TicketsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.tickets_list);
        PortalTestSupport.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Refund for cancelled trip", ((TicketEntity) ((TicketListAdapter) list.getAdapter()).getData().get(0)).getSubject());
    }

    @Test
    public void ticketDetailsShowConversationAndChangeTheTicket() throws Exception {
        signIn();
        Intent intent = new Intent(context, TicketDetailsActivity.class).putExtra("ticketId", "7001");
        TicketDetailsActivity activity = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
        RecyclerView conversation = awaitConversation(activity);
        assertEquals("comment", ((TicketDetailsAdapter) conversation.getAdapter()).conversations.get(0).getType());

        TicketDetailsFragment fragment = (TicketDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        // A throwaway TextView stands in for the priority label; the test checks the result on the
        // server, not on screen.
        fragment.updatePriority("7001", "Low", new TextView(activity));
        PortalTestSupport.await(() -> "Low".equals(ticket("7001").get("priority").getAsString()));

        // The fab4 button asks for confirmation before the ticket's status changes to Closed.
        activity.findViewById(R.id.fab4).performClick();
        confirmDialog();
        PortalTestSupport.await(() -> "Closed".equals(ticket("7001").get("status").getAsString()));

        // Id 7299 is not on the server, so the delete fails and a toast reports it; deleting the
        // real comment 7201 afterwards empties the ticket's comments.
        fragment.deleteComment("7001", "7299", 0);
        confirmDialog();
        PortalTestSupport.await(() -> "Could not delete the comment".equals(ShadowToast.getTextOfLatestToast()));
        fragment.deleteComment("7001", "7201", 0);
        confirmDialog();
        PortalTestSupport.await(() -> ticket("7001").getAsJsonArray("comments").size() == 0);
    }

    @Test
    public void aDraftSentFromItsRowReplacesThatRowOnly() throws Exception {
        signIn();
        Intent intent = new Intent(context, TicketDetailsActivity.class).putExtra("ticketId", "7001");
        TicketDetailsActivity activity = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get();
        TicketDetailsAdapter adapter = (TicketDetailsAdapter) awaitConversation(activity).getAdapter();
        // what the reply screen returns for thread 7102, edited from its menu on row 2 (below the header and comment 7201)
        String sent = new Gson().toJson(adapter.conversations.get(1));
        ((TicketDetailsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_container)).onActivityResult(1, Activity.RESULT_OK,
                new Intent().putExtra("type", 1).putExtra("thread", sent).putExtra("position", 2).putExtra("isEdited", true));
        assertEquals(3, adapter.conversations.size());
        assertEquals("7101", ((TicketThreadEntity) adapter.conversations.get(2)).getId());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void afterARestartTheStoredConversationShowsWhoWroteEachEntry() throws Exception {
        signIn();
        Intent intent = new Intent(context, TicketDetailsActivity.class).putExtra("ticketId", "7001");
        ActivityController<TicketDetailsActivity> before = Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup();
        RecyclerView stored = awaitConversation(before.get());
        // the newest thread is loaded on its own (and stored again) before its content shows
        PortalTestSupport.await(() -> stored.getChildCount() == 5 && stored.getChildAt(2).findViewById(R.id.desk_community_topics_comments).isShown());
        // The first screen is torn down before the singletons are cleared and the SDK initialised
        // again, acting like a new process over the same stored data.
        before.pause().stop().destroy();
        restart();
        initDesk();
        ticket("7001").remove("comments"); // the conversation's refresh fails: only the stored one shows
        RecyclerView conversation = awaitConversation(Robolectric.buildActivity(TicketDetailsActivity.class, intent).setup().get());
        conversation.scrollBy(0, 1); // the reader scrolls: the stored conversation's rows are laid out
        // Row 1 is the comment and row 2 the thread; each shows its author's name in its own view.
        assertEquals("Alex Morgan", ((TextView) conversation.getChildAt(1).findViewById(R.id.desk_sdk_commenter_name)).getText().toString());
        assertEquals("Sam Lee", ((TextView) conversation.getChildAt(2).findViewById(R.id.desk_community_topic_riser_name)).getText().toString());
    }

    @Test
    public void replyWithAttachmentAddsThreadToConversation() throws Exception {
        signIn();
        // A minimal JSON thread, with conversation type 0 and event type 0, is enough for the
        // reply screen to open against ticket 7001.
        Intent intent = new Intent(context, TicketReplyActivity.class).putExtra("ticketId", "7001")
                .putExtra("conversation", "{\"id\":\"firstThread\",\"content\":\" \"}")
                .putExtra("conversationType", 0).putExtra("eventType", 0);
        TicketReplyActivity activity = Robolectric.buildActivity(TicketReplyActivity.class, intent).setup().get();

        // A real file in the cache directory serves as the attachment the user picks.
        File file = new File(context.getCacheDir(), "receipt.txt");
        Files.writeString(file.toPath(), "Receipt 42");
        activity.openFileChooser(null);
        // openFileChooser starts a picker; the test answers the recorded intent with the file's
        // Uri, as a picker would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        PortalTestSupport.await(() -> server.state().getAsJsonArray("uploads").size() == 1);

        // The editor page's script hands the typed content back through its JavaScript bridge
        LinearLayout attachments = activity.findViewById(R.id.deskTicketAttachmentLayout);
        // Sending waits until the first attachment row hides its progress bar, which marks its
        // upload as finished on the screen.
        PortalTestSupport.await(() -> attachments.getChildAt(0).findViewById(R.id.desk_sdk_upload_progress).getVisibility() == View.GONE);
        Object bridge = shadowOf((android.webkit.WebView) activity.findViewById(R.id.desk_reply_editor)).getJavascriptInterface("deskSDK");
        // The bridge is found by the name "deskSDK" and called reflectively; setAccessible allows
        // the call even if the bridge's class is not public.
        Method reply = bridge.getClass().getMethod("reply", String.class, boolean.class);
        reply.setAccessible(true);
        reply.invoke(bridge, "<p>Receipt attached</p>", false);
        // The screen finishes once the reply has been sent.
        PortalTestSupport.await(activity::isFinishing);

        JsonArray threads = ticket("7001").getAsJsonArray("threads");
        // The newest thread is the last element of the ticket's "threads" array.
        JsonObject added = threads.get(threads.size() - 1).getAsJsonObject();
        assertEquals("<p>Receipt attached</p>", added.get("content").getAsString());
        assertEquals("receipt.txt", added.getAsJsonArray("attachments").get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void submitTicketAppliesFormSettingsRulesAndCreatesGuestTicket() throws Exception {
        List<Ticket> created = new ArrayList<>();
        // The third argument false goes with the email field showing the value but disabled, as
        // asserted below.
        ZDPortalSubmitTicket.preFillTicketFields(Arrays.asList(new PreFillTicketField("email", "guest@example.com", false)));
        // Only these four fields are shown, in this order, so form rows 0 to 3 are subject,
        // description, email and priority.
        ZDPortalSubmitTicket.setTicketsFieldsListTobeShown(Arrays.asList("subject", "description", "email", "priority"));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ZDPortalSubmitTicket.show(host, new ZDPortalCallback.CreateTicketCallback() {
            @Override
            public void onTicketCreated(Ticket ticket) {
                created.add(ticket);
            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        });
        AddEditTicketActivity activity = Robolectric.buildActivity(AddEditTicketActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        LinearLayout form = activity.findViewById(R.id.tickets_form_container);
        PortalTestSupport.await(() -> form.getChildCount() == 4);
        EditText subject = input(form, 0);
        EditText email = input(form, 2);
        assertEquals("guest@example.com", email.getText().toString());
        assertFalse(email.isEnabled());

        activity.sendAction();
        // With every field empty, sending marks the subject row (row 0) with an error.
        assertEquals(View.VISIBLE, form.getChildAt(0).findViewById(R.id.tickets_field_error).getVisibility());

        Spinner templates = activity.findViewById(R.id.tickets_template_spinner);
        PortalTestSupport.await(() -> templates.getVisibility() == View.VISIBLE);
        // Choosing template 1 fills the subject with "Claim request", so the next send flags only
        // the empty description (row 1).
        templates.setSelection(1);
        PortalTestSupport.await(() -> "Claim request".equals(subject.getText().toString()));
        activity.sendAction();
        assertEquals(View.VISIBLE, form.getChildAt(1).findViewById(R.id.tickets_field_error).getVisibility());

        input(form, 1).setText("Flight cancelled");
        activity.sendAction();
        PortalTestSupport.await(() -> !created.isEmpty());
        JsonObject stored = ticket(created.get(0).getId());
        // Channel and priority come out as values the test never typed into the form.
        assertEquals("Web", stored.get("channel").getAsString());
        assertEquals("High", stored.get("priority").getAsString());
        assertEquals("guest@example.com", stored.get("email").getAsString());
    }

    @Test
    public void ticketPushPostsNotificationThatOpensTheTicket() throws Exception {
        signIn();
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        FirebaseMessageReceiver receiver = Robolectric.buildService(FirebaseMessageReceiver.class).create().get();
        // A push without a ticketId posts no notification.
        receiver.onMessageReceived(new RemoteMessage.Builder("portal").addData("message", "A chat message").build());
        assertEquals(0, shadowOf(notifications).size());

        receiver.onMessageReceived(new RemoteMessage.Builder("portal").addData("ticketId", "7001").addData("message", "Sam Lee replied").build());
        assertEquals(1, shadowOf(notifications).size());
        // The notification's PendingIntent is unwrapped to the intent it would fire, which targets
        // the ticket details screen.
        Intent open = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(TicketDetailsActivity.class.getName(), open.getComponent().getClassName());

        TicketDetailsActivity activity = Robolectric.buildActivity(TicketDetailsActivity.class, open).setup().get();
        awaitTitle(activity);
        // Opening the ticket clears its notification.
        assertEquals(0, shadowOf(notifications).size());
    }
}
