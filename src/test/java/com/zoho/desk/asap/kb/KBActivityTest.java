/*
 * Robolectric tests drive the knowledge-base screen against a local portal stub. Each test calls a
 * ZDPortalKB entry point on a plain host activity, then builds KBActivity from the intent that
 * host recorded. Every view lookup goes through whichever fragment currently fills
 * R.id.content_container, so it reflects the screen shown after the last navigation. Loading
 * finishes asynchronously, so checks poll with PortalTestSupport.await for an expected title or
 * visibility. The stub's JSON state is read back to confirm that likes, dislikes and feedback
 * reached it. setUp and tearDown reset the SDK, the stub and the static ZDPortalKB settings so no
 * test sees another's changes.
 */
package com.zoho.desk.asap.kb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.kb.activities.KBActivity;
import com.zoho.desk.asap.kb.adapters.KBListAdapter;
import com.zoho.desk.asap.kb.entities.KBArticleEntity;
import com.zoho.desk.asap.kb.entities.KBCategoryEntitiy;
import com.zoho.desk.asap.kb.utils.DeskKBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import portalstub.PortalServer;
import portalstub.PortalTestSupport;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KBActivityTest {

    /**
     * Application context, used for SDK init, for clearing cached KB data and for reaching the
     * connectivity manager.
     */
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Started in setUp and reset in tearDown; its state() is the JSON the stub serves and also
     * where uploaded votes and feedback land.
     */
    private PortalServer server;
    /**
     * Only launches: ZDPortalKB calls record their intent on this activity's shadow, which
     * started() then consumes.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        // The stub is up before the SDK is reset and initialised, so initDesk runs with it already
        // listening.
        server = PortalTestSupport.start();
        PortalTestSupport.resetSdk();
        PortalTestSupport.initDesk(context);
        // Drops cached categories and articles so lists come from the stub, not from rows left by
        // an earlier test on the same database.
        DeskKBUtils.clearKbData(context);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Tests change static ZDPortalKB settings, hiding related articles and narrowing the search
     * scope; these outlive a single test and are put back here along with the SDK and the stub.
     */
    @After
    public void tearDown() throws Exception {
        ZDPortalKB.hideRelatedArticles(false);
        ZDPortalKB.setSearchScope(null);
        PortalTestSupport.resetSdk();
        server.reset();
    }

    /**
     * Pops the intent the host recorded, so each call must follow one ZDPortalKB call; building
     * KBActivity from it hands over the same extras, such as a permalink.
     */
    private KBActivity started() {
        return Robolectric.buildActivity(KBActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static View view(KBActivity kb, int id) {
        // Reads from the fragment now in the content container, so the same id resolves against
        // whichever list or article screen was pushed last.
        return kb.getSupportFragmentManager().findFragmentById(R.id.content_container).getView().findViewById(id);
    }

    private static String text(KBActivity kb, int id) {
        return ((TextView) view(kb, id)).getText().toString();
    }

    /**
     * Turns the list adapter's items into strings: categories by name, articles by title, any
     * other item by toString, which is how the "Sections" and "Articles" headings show up in the
     * expected lists.
     */
    private static List<String> titles(KBActivity kb, int listId) {
        List<String> titles = new ArrayList<>();
        for (Object item : ((KBListAdapter) ((RecyclerView) view(kb, listId)).getAdapter()).items) {
            titles.add(item instanceof KBCategoryEntitiy ? ((KBCategoryEntitiy) item).getName()
                    : item instanceof KBArticleEntity ? ((KBArticleEntity) item).getTitle() : item.toString());
        }
        return titles;
    }

    /**
     * Waits for one expected entry, then reads the list again; tests pass the entry they expect
     * last, so the wait ends once the list being checked has loaded rather than the previous
     * screen's list.
     */
    private static List<String> awaitList(KBActivity kb, int listId, String title) throws InterruptedException {
        PortalTestSupport.await(() -> titles(kb, listId).contains(title));
        return titles(kb, listId);
    }

    private static void open(KBActivity kb, String title) {
        RecyclerView list = (RecyclerView) view(kb, R.id.desk_kb_list);
        // The title's adapter position picks the view holder to click; a title not in the list
        // gives position -1 and no holder.
        list.findViewHolderForAdapterPosition(titles(kb, R.id.desk_kb_list).indexOf(title)).itemView.performClick();
        // Runs the work the click posted, such as the fragment change, before the next lookup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes straight through the activity's article callback with a title and id, without needing
     * the article to be on screen.
     */
    private static void openArticle(KBActivity kb, String title, String id) {
        kb.onArticleItemClicked(title, id);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void search(KBActivity kb, String query) {
        // The search action is expanded first, as a user's tap would, and setQuery with submit
        // true then sends the query.
        MenuItem item = ((Toolbar) kb.findViewById(R.id.desk_toolbar)).getMenu().findItem(R.id.action_help_center_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
    }

    private static ViewGroup group(KBActivity kb, int id) {
        return (ViewGroup) view(kb, id);
    }

    /**
     * Sets the state on every NetworkInfo the connectivity manager reports, so whichever one the
     * SDK checks reads the same state.
     */
    private void setNetwork(NetworkInfo.State state) {
        for (NetworkInfo info : context.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    /**
     * Finds the article with this id in the stub's kbArticles array; findFirst().get() throws if
     * no such article exists.
     */
    private JsonObject article(String id) {
        return server.state().getAsJsonArray("kbArticles").asList().stream().map(e -> e.getAsJsonObject())
                .filter(a -> a.get("id").getAsString().equals(id)).findFirst().get();
    }

    @Test
    public void browsesRootCategoriesThenSectionsAndArticles() throws Exception {
        ZDPortalKB.show(host);
        KBActivity kb = started();
        // Root screen: a heading followed by the root categories in the order the stub serves
        // them.
        assertEquals(Arrays.asList("Sections", "Getting Started", "Claims"), awaitList(kb, R.id.desk_kb_list, "Claims"));
        open(kb, "Getting Started");
        assertEquals(Arrays.asList("Sections", "Accounts"), awaitList(kb, R.id.desk_kb_list, "Accounts"));
        open(kb, "Accounts");
        // Opening a category shows its sections; opening a section shows its articles under an
        // "Articles" heading.
        assertEquals(Arrays.asList("Articles", "How to create an account", "Reset your password"),
                awaitList(kb, R.id.desk_kb_list, "Reset your password"));
    }

    @Test
    public void opensArticleWithAttachmentsAndRelatedArticlesUnlessHidden() throws Exception {
        ZDPortalKB.show(host);
        KBActivity kb = started();
        openArticle(kb, "How to create an account", "ka-1");
        // Related articles and attachments fill separate containers, so the wait covers both
        // before anything is read.
        PortalTestSupport.await(() -> group(kb, R.id.desk_kb_related_articles).getChildCount() == 1 && group(kb, R.id.desk_kb_article_attachments).getChildCount() == 1);
        assertEquals("How to create an account", text(kb, R.id.desk_kb_article_title));
        assertEquals("Open the app and tap Sign up.", text(kb, R.id.desk_kb_article_answer).trim());
        // The attachment row shows the file name followed by its size in brackets.
        assertEquals("signup.txt (18 B)", ((TextView) group(kb, R.id.desk_kb_article_attachments).getChildAt(0)).getText().toString());
        group(kb, R.id.desk_kb_article_attachments).getChildAt(0).performClick();
        // Tapping the attachment starts another activity whose attachId extra carries "ka-1".
        assertEquals("ka-1", shadowOf(kb).getNextStartedActivity().getStringExtra("attachId"));
        assertEquals("Reset your password", ((TextView) group(kb, R.id.desk_kb_related_articles).getChildAt(0)).getText().toString());
        // Set before the next article opens, so that article's screen leaves the related section
        // hidden; tearDown sets it back.
        ZDPortalKB.hideRelatedArticles(true);
        openArticle(kb, "Reset your password", "ka-2");
        PortalTestSupport.await(() -> text(kb, R.id.desk_kb_article_title).equals("Reset your password"));
        assertEquals(View.GONE, view(kb, R.id.desk_kb_related_title).getVisibility());
    }

    @Test
    public void searchesArticlesInScopeAndShowsEmptyState() throws Exception {
        ZDPortalKB.show(host);
        KBActivity kb = started();
        awaitList(kb, R.id.desk_kb_list, "Claims");
        search(kb, "password");
        // With the default scope, "password" matches one article in the whole knowledge base.
        assertEquals(Arrays.asList("Reset your password"), awaitList(kb, R.id.desk_kb_search_list, "Reset your password"));
        search(kb, "nothing like this");
        PortalTestSupport.await(() -> view(kb, R.id.desk_error_layout).getVisibility() == View.VISIBLE);
        // A query with no match shows the shared error layout with its empty-result message.
        assertEquals("No articles found", text(kb, R.id.desk_community_error_msg));
        search(kb, "How");
        // "How" matches articles from two different categories, both listed while the scope is
        // global.
        assertEquals(Arrays.asList("How to create an account", "How to file a claim"), awaitList(kb, R.id.desk_kb_search_list, "How to file a claim"));
        // Switching to CATEGORY scope and collapsing the search returns to the category list, so
        // the next search runs inside Claims only.
        ZDPortalKB.setSearchScope(ZDPortalKB.SearchScope.CATEGORY);
        ((Toolbar) kb.findViewById(R.id.desk_toolbar)).getMenu().findItem(R.id.action_help_center_search).collapseActionView();
        open(kb, "Claims");
        awaitList(kb, R.id.desk_kb_list, "How to file a claim");
        search(kb, "How");
        // Same query as before, now narrowed to the one matching article in Claims.
        assertEquals(Arrays.asList("How to file a claim"), awaitList(kb, R.id.desk_kb_search_list, "How to file a claim"));
    }

    @Test
    public void likesDislikesAndSendsFeedback() throws Exception {
        ZDPortalKB.show(host);
        KBActivity kb = started();
        openArticle(kb, "Reset your password", "ka-2");
        // The like label starts from the stub's seeded count of 1 once the article has loaded.
        PortalTestSupport.await(() -> text(kb, R.id.desk_kb_article_like).equals("Helpful (1)"));
        view(kb, R.id.desk_kb_article_like).performClick();
        // The label moves to 2 at once on the tap, and the dislike button is disabled so only one
        // vote can be cast.
        assertEquals("Helpful (2)", text(kb, R.id.desk_kb_article_like));
        assertFalse(view(kb, R.id.desk_kb_article_dislike).isEnabled());
        // The vote is sent on its own; the wait ends when the stub's likeCount has reached 2.
        PortalTestSupport.await(() -> article("ka-2").get("likeCount").getAsInt() == 2);
        openArticle(kb, "How to file a claim", "ka-3");
        PortalTestSupport.await(() -> text(kb, R.id.desk_kb_article_dislike).equals("Not helpful (0)"));
        view(kb, R.id.desk_kb_article_dislike).performClick();
        assertEquals("Not helpful (1)", text(kb, R.id.desk_kb_article_dislike));
        // A dislike opens the feedback form.
        PortalTestSupport.await(() -> view(kb, R.id.desk_kb_feedback_layout).getVisibility() == View.VISIBLE);
        ((TextView) view(kb, R.id.desk_kb_feedback_text)).setText("Add screenshots");
        view(kb, R.id.desk_kb_feedback_submit).performClick();
        // Submitting hides the form again; the stub then holds one dislike and one feedback entry
        // for ka-3.
        PortalTestSupport.await(() -> view(kb, R.id.desk_kb_feedback_layout).getVisibility() == View.GONE);
        assertEquals(1, article("ka-3").get("dislikeCount").getAsInt());
        assertEquals(1, article("ka-3").getAsJsonArray("feedbacks").size());
    }

    @Test
    public void opensCategoryAndArticleByPermalink() throws Exception {
        // A category permalink opens straight on that category's article list, with no root screen
        // first.
        ZDPortalKB.showCategoryWithPermalink(host, "claims");
        assertEquals(Arrays.asList("Articles", "How to file a claim"), awaitList(started(), R.id.desk_kb_list, "How to file a claim"));
        // An article permalink opens the article screen; started() takes this second intent.
        ZDPortalKB.showArticleWithPermalink(host, "reset-password");
        KBActivity kb = started();
        PortalTestSupport.await(() -> text(kb, R.id.desk_kb_article_title).equals("Reset your password"));
    }

    @Test
    public void noNetworkThenServerErrorShowTheErrorLayout() throws Exception {
        // Every network is disconnected before the screen opens, so the first load fails for lack
        // of network.
        setNetwork(NetworkInfo.State.DISCONNECTED);
        ZDPortalKB.show(host);
        KBActivity kb = started();
        PortalTestSupport.await(() -> view(kb, R.id.desk_error_layout).getVisibility() == View.VISIBLE);
        assertEquals(kb.getString(R.string.DeskPortal_Error_message_noInternet), text(kb, R.id.desk_community_error_msg));
        setNetwork(NetworkInfo.State.CONNECTED);
        // kbCategories becomes a plain string in place of the array the screen expects, so the
        // retry gets a reply it cannot read.
        server.state().addProperty("kbCategories", "unreadable");
        // Network is back, so retry reaches the stub and the error message changes to the general
        // server error.
        view(kb, R.id.desk_community_retry).performClick();
        PortalTestSupport.await(() -> text(kb, R.id.desk_community_error_msg).equals(kb.getString(R.string.DeskPortal_Errormsg_server_error_general)));
    }
}
