/*
 * Drives the community screens end to end under Robolectric. Tests open the activities the SDK
 * starts, click views and menu items as a user would, and then poll either the local portal
 * server's JSON state until the change arrives there or the view tree until the expected text is
 * shown. Before each test the SDK is initialized with the help center hidden; after each test the
 * SDK, the server data and three community singletons are reset so no cached app state, categories
 * or database carry over. Waits go through waitFor, which advances the main looper while
 * background calls finish, so results posted to the main thread are handled.
 */
package com.zoho.desk.asap.asap_community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicActivity;
import com.zoho.desk.asap.asap_community.activities.AddEditTopicCommentActivity;
import com.zoho.desk.asap.asap_community.activities.CommunityActivity;
import com.zoho.desk.asap.asap_community.adapters.TopicListAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

/** The community jobs, through the activities the SDK starts, against the portal server replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h1600dp")
public class CommunityTest {

    static PortalServer server;
    final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Plain activity from which ZDPortalCommunity calls start CommunityActivity; started reads the
     * next intent it launched.
     */
    Activity host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
    }

    @Before
    public void initDesk() throws Exception {
        // the community does not hang on the help center being shown
        server.state().getAsJsonObject("config").addProperty("isKBVisible", false);
        // Initialization follows the configuration change above so the fetched configuration
        // already has the help center hidden.
        PortalTestSupport.initDesk(context);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void reset() throws Exception {
        PortalTestSupport.resetSdk();
        server.reset();
        // Each named singleton's static instance field is cleared so the next test builds it anew;
        // a renamed class would make Class.forName throw here.
        for (String singleton : new String[]{"utils.CommunityAppState", "data.CommunityCategoryRepository", "localdata.DeskCommunityDatabase"}) {
            ReflectionHelpers.setStaticField(Class.forName("com.zoho.desk.asap.asap_community." + singleton), "instance", null);
        }
    }

    /**
     * The callback's outcome is ignored; sign-in is detected by polling isUserSignedIn in the
     * preferences.
     */
    private void signIn() throws Exception {
        ZohoDeskPortalSDK.getInstance(context).setUserToken("user-1", new ZDPortalCallback.SetUserCallback() {
            public void onUserSetSuccess() {
            }

            public void onException(ZDPortalException exception) {
            }
        });
        PortalTestSupport.await(ZohoDeskPrefUtil.getInstance(context)::isUserSignedIn);
    }

    /**
     * Waiting for a known topic title shows the community has loaded its topic list before the
     * caller continues.
     */
    private Activity openCommunity() throws Exception {
        ZDPortalCommunity.show(host);
        Activity activity = started(host, CommunityActivity.class);
        await(activity, "Best travel insurance");
        return activity;
    }

    private AddEditTopicActivity addTopicFromTopicList(CommunityActivity community) {
        List<Fragment> fragments = community.getSupportFragmentManager().getFragments();
        // The topic list fragment is taken as the last fragment in the manager, and its add button
        // launches the topic editor.
        fragments.get(fragments.size() - 1).getView().findViewById(R.id.desk_community_add_topic).performClick();
        return started(community, AddEditTopicActivity.class);
    }

    /**
     * Consumes the next intent started from the given activity and builds the target activity
     * through setup, so successive calls take launched activities in order.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Depth-first search for the first shown TextView whose text contains the given text; hidden
     * views are skipped and null is returned when nothing matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        // The ViewGroup check in the loop condition makes plain views skip the loop and return
        // null.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Runs the main looper, letting its clock move a frame at a time, until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // A 30-second wall-clock limit turns a wait that never ends into a failed assertion.
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            // Advancing the looper clock 20 ms at a time runs posted and delayed main-thread work
            // such as animations and callbacks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // The real sleep gives background threads, such as the network calls, time to progress
            // between looper steps.
            Thread.sleep(10);
        }
    }

    private static TextView await(Activity activity, String text) throws InterruptedException {
        waitFor(() -> find(activity.getWindow().getDecorView(), text) != null);
        // The search is repeated because the condition lambda cannot hand back the view it found.
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View row(Activity activity, String text) throws InterruptedException {
        // The row is found by climbing from the text view to the direct child of the RecyclerView,
        // so ids inside that row resolve; the text must be inside a RecyclerView.
        View row = await(activity, text);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static void clickInRow(Activity activity, String text, int id) throws InterruptedException {
        row(activity, text).findViewById(id).performClick();
    }

    private static void confirm() throws InterruptedException {
        // Waits until a dialog exists, then clicks its positive button to confirm the action.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static JsonObject topic(String id) {
        // Looks the topic up in the server's live state by id, returning null once it has been
        // deleted.
        return server.state().getAsJsonArray("communityTopics").asList().stream().map(JsonElement::getAsJsonObject)
                .filter(topic -> topic.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }

    /** What the editor page does on send. */
    private static void sendFromEditor(Activity activity, String html) throws Exception {
        // Gets the editor WebView's JavaScript interface named deskSDK and calls its reply method
        // with the HTML, as the page's script does on send.
        Object js = shadowOf((WebView) activity.findViewById(R.id.desk_reply_editor)).getJavascriptInterface("deskSDK");
        ReflectionHelpers.callInstanceMethod(js, "reply", ClassParameter.from(String.class, html), ClassParameter.from(boolean.class, false));
    }

    @Test
    public void categoriesWithCountsFollowedAndUnfollowed() throws Exception {
        signIn();
        Activity activity = openCommunity();
        // The category card shows its post and forum counts from the server data.
        await(activity, "2 posts");
        await(activity, "1 forums");
        JsonObject general = server.state().getAsJsonArray("communityCategories").get(0).getAsJsonObject();
        ((View) await(activity, "Follow").getParent()).performClick();
        waitFor(() -> general.get("isFollowing").getAsBoolean());
        ((View) await(activity, "Following").getParent()).performClick();
        waitFor(() -> !general.get("isFollowing").getAsBoolean());
    }

    @Test
    public void topicsOfSubCategoryMostPopularMostDiscussedAndSearch() throws Exception {
        signIn();
        Activity activity = openCommunity();
        Spinner filter = activity.findViewById(R.id.desk_community_topic_filter_spinner);
        RecyclerView list = activity.findViewById(R.id.desk_community_topic_list);
        // Each filter position reorders the list, checked by which topic heads it; requiring more
        // than one child waits until the new list is laid out.
        filter.setSelection(1);
        waitFor(() -> list.getChildCount() > 1 && find(list.getChildAt(0), "Claims after") != null);
        filter.setSelection(2);
        waitFor(() -> list.getChildCount() > 1 && find(list.getChildAt(0), "Best travel") != null);
        ((Spinner) activity.findViewById(R.id.desk_community_sub_category_spinner)).setSelection(1);
        await(activity, "Packing list ideas");

        Toolbar toolbar = activity.findViewById(R.id.desk_toolbar);
        // The visible toolbar item is taken as the search item, expanded, and submitted with the
        // query.
        for (int i = 0; i < toolbar.getMenu().size(); i++) {
            if (toolbar.getMenu().getItem(i).isVisible()) {
                toolbar.getMenu().getItem(i).expandActionView();
                ((SearchView) toolbar.getMenu().getItem(i).getActionView()).setQuery("insurance", true);
            }
        }
        await(activity, "Best travel insurance for skiing?");
        // A topic that does not match the query is no longer shown.
        assertEquals(null, find(activity.getWindow().getDecorView(), "Claims after a cancelled flight"));
    }

    @Test
    public void aFurtherPageOfTopicsInsertsEachNewRow() {
        // Runs without the server: the same list object grows from one topic to three between the
        // two setTopics calls, and the adapter must report exactly 3 - 1 = 2 inserted rows.
        Activity activity = Robolectric.buildActivity(CommunityActivity.class).get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        TopicListAdapter adapter = new TopicListAdapter(list, null, activity, new HashMap<>());
        int[] inserted = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted[0] += itemCount;
            }
        });
        List<CommunityTopic> topics = new ArrayList<>(List.of(new CommunityTopic()));
        adapter.setTopics(topics, false);
        topics.addAll(List.of(new CommunityTopic(), new CommunityTopic()));
        adapter.setTopics(topics, false);
        assertEquals(2, inserted[0]);
    }

    @Test
    public void topicDetailsWithCommentsAndRepliesLikeAndFollow() throws Exception {
        signIn();
        ZDPortalCommunity.showTopicWithId(host, "topic-1");
        Activity activity = started(host, CommunityActivity.class);
        // Topic details show the question, both comments and the reply before any action.
        await(activity, "Which plan covers skiing?");
        await(activity, "Travel Insurance covers it.");
        await(activity, "Check the winter sports add-on.");
        await(activity, "It includes off-piste cover.");
        await(activity, "Follow");
        activity.findViewById(R.id.desk_community_tpoics_view_page_like_image).performClick();
        // The like click is confirmed once the server's like count for the topic reaches 5.
        waitFor(() -> topic("topic-1").get("likeCount").getAsInt() == 5);
        activity.findViewById(R.id.follow_button).performClick();
        // isFollowing may be absent before the first follow, so its presence is checked before
        // reading it.
        waitFor(() -> topic("topic-1").has("isFollowing") && topic("topic-1").get("isFollowing").getAsBoolean());
        // A second click on the same button unfollows.
        activity.findViewById(R.id.follow_button).performClick();
        waitFor(() -> !topic("topic-1").get("isFollowing").getAsBoolean());
    }

    @Test
    public void deleteReplyCommentAndTopic() throws Exception {
        signIn();
        ZDPortalCommunity.showTopicWithId(host, "topic-1");
        Activity activity = started(host, CommunityActivity.class);
        // The reply is deleted first, emptying the replies of the second comment; then the comment
        // itself, leaving one comment.
        clickInRow(activity, "It includes off-piste cover.", R.id.desk_community_comment_delete);
        confirm();
        JsonArray comments = topic("topic-1").getAsJsonArray("comments");
        // comments is the server's live array, so it reflects deletions made after it was fetched.
        waitFor(() -> comments.get(1).getAsJsonObject().getAsJsonArray("replies").size() == 0);
        clickInRow(activity, "Check the winter sports add-on.", R.id.desk_community_comment_delete);
        confirm();
        waitFor(() -> comments.size() == 1);

        ZDPortalCommunity.showTopicWithId(host, "topic-2");
        activity = started(host, CommunityActivity.class);
        // The topic itself is deleted from its details row, after which the server no longer has
        // topic-2.
        clickInRow(activity, "Share your packing lists.", R.id.desk_community_topic_details_delete);
        confirm();
        waitFor(() -> topic("topic-2") == null);
    }

    @Test
    public void addTopicFromTheListAndEditOne() throws Exception {
        signIn();
        CommunityActivity community = (CommunityActivity) openCommunity();
        AddEditTopicActivity add = addTopicFromTopicList(community);
        // The request code of the editor launch is kept so its result can be dispatched to the
        // community's result registry by hand below.
        int request = shadowOf(community).getNextStartedActivityForResult().requestCode;
        ((EditText) add.findViewById(R.id.desk_community_topic_subject)).setText("Lost luggage");
        ((EditText) add.findViewById(R.id.desk_community_topic_content)).setText("Who pays?");
        shadowOf(add).clickMenuItem(R.id.desk_send_newticket);
        waitFor(add::isFinishing);
        // Index 4 is where the server appends the new topic after the topics it already holds.
        JsonObject added = server.state().getAsJsonArray("communityTopics").get(4).getAsJsonObject();
        assertEquals("fc-1", added.get("categoryId").getAsString());
        assertEquals("Published", added.get("status").getAsString());
        // Delivering the result makes the list insert the new topic with its author, and clicking
        // that row opens its content.
        community.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(find(row(community, "Lost luggage"), "Alex Morgan") != null);
        row(community, "Lost luggage").performClick();
        await(community, "Who pays?");

        ZDPortalCommunity.showTopicWithId(host, "topic-2");
        Activity details = started(host, CommunityActivity.class);
        // The edit button in the details row opens the editor filled with the topic's current
        // subject.
        clickInRow(details, "Share your packing lists.", R.id.desk_community_topic_details_edit);
        AddEditTopicActivity edit = started(details, AddEditTopicActivity.class);
        EditText subject = edit.findViewById(R.id.desk_community_topic_subject);
        assertEquals("Packing list ideas", subject.getText().toString());
        subject.setText("Packing lists");
        shadowOf(edit).clickMenuItem(R.id.desk_send_newticket);
        waitFor(() -> topic("topic-2").get("subject").getAsString().equals("Packing lists"));
    }

    @Test
    public void draftListedMovedAndPublished() throws Exception {
        signIn();
        AddEditTopicActivity add = addTopicFromTopicList((CommunityActivity) openCommunity());
        ((View) await(add, "Draft: claim feedback").getParent()).performClick();
        assertEquals("Draft text", ((EditText) add.findViewById(R.id.desk_community_topic_content)).getText().toString());
        ((Spinner) add.findViewById(R.id.desk_community_topic_category)).setSelection(1);
        add.findViewById(R.id.desk_community_topic_draft).performClick();
        shadowOf(add).clickMenuItem(R.id.desk_send_newticket);
        waitFor(add::isFinishing);
        assertEquals("Published", topic("topic-3").get("status").getAsString());
        assertEquals("fc-2", topic("topic-3").get("categoryId").getAsString());
    }

    @Test
    public void emptyCommentRefusedThenCommentWithAttachmentEditedAndReplied() throws Exception {
        signIn();
        ZDPortalCommunity.showTopicWithId(host, "topic-1");
        CommunityActivity details = started(host, CommunityActivity.class);
        await(details, "Travel Insurance covers it.");
        details.findViewById(R.id.desk_community_topic_add_comment).performClick();
        AddEditTopicCommentActivity add = started(details, AddEditTopicCommentActivity.class);
        int request = shadowOf(details).getNextStartedActivityForResult().requestCode;
        // An empty comment is refused with a toast, and the server still holds two comments.
        sendFromEditor(add, "");
        assertEquals("Type a comment first", ShadowToast.getTextOfLatestToast());
        assertEquals(2, topic("topic-1").getAsJsonArray("comments").size());
        File file = new File(context.getCacheDir(), "receipt.txt");
        Files.writeString(file.toPath(), "paid 20");
        // The attach menu starts a picker for a result, and the result is delivered with the
        // file's URI.
        shadowOf(add).clickMenuItem(R.id.desk_ticket_attach_newfiles);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        // The upload is done once the progress view exists and is no longer shown.
        waitFor(() -> add.findViewById(R.id.desk_sdk_upload_progress) != null && !add.findViewById(R.id.desk_sdk_upload_progress).isShown());
        sendFromEditor(add, "Nice tip");
        JsonArray comments = topic("topic-1").getAsJsonArray("comments");
        waitFor(() -> comments.size() == 3);
        // The new comment carries one attachment id, the uploaded file.
        assertEquals(1, comments.get(2).getAsJsonObject().getAsJsonArray("attachmentIds").size());
        waitFor(add::isFinishing);
        // The editor's result is dispatched by hand, as in addTopicFromTheListAndEditOne, so the
        // new comment row appears.
        details.getActivityResultRegistry().dispatchResult(request, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        assertTrue(find(row(details, "Nice tip"), "Alex Morgan") != null);

        // Edit and reply each start their own editor activity, taken with started and sent through
        // the editor script.
        clickInRow(details, "Check the winter sports add-on.", R.id.desk_community_comment_edit);
        sendFromEditor(started(details, AddEditTopicCommentActivity.class), "Winter add-on it is");
        waitFor(() -> comments.get(1).getAsJsonObject().get("content").getAsString().equals("Winter add-on it is"));

        clickInRow(details, "Travel Insurance covers it.", R.id.desk_community_comment_reply);
        sendFromEditor(started(details, AddEditTopicCommentActivity.class), "Thanks");
        waitFor(() -> comments.get(0).getAsJsonObject().getAsJsonArray("replies").size() == 1);
    }

    @Test
    public void permalinksOpenTheTopicAndTheCategory() throws Exception {
        // Permalinks open without a signed-in user.
        ZDPortalCommunity.showTopicWithPermalink(host, "ski-insurance");
        await(started(host, CommunityActivity.class), "Which plan covers skiing?");
        // The permaLink extra with isCategory true opens a category rather than a topic.
        Intent intent = new Intent(context, CommunityActivity.class).putExtra("permaLink", "travel-tips").putExtra("isCategory", true);
        await(Robolectric.buildActivity(CommunityActivity.class, intent).setup().get(), "Packing list ideas");
    }

    @Test
    public void serverErrorShowsTheErrorLayout() throws Exception {
        // Replacing the categories array with a string makes the category load fail, which shows
        // the error layout.
        server.state().addProperty("communityCategories", "unreadable");
        ZDPortalCommunity.show(host);
        Activity activity = started(host, CommunityActivity.class);
        await(activity, "Could not load the community");
        // An unknown topic id shows the generic error message.
        ZDPortalCommunity.showTopicWithId(host, "topic-9");
        await(started(host, CommunityActivity.class), "Something went wrong");
    }
}
