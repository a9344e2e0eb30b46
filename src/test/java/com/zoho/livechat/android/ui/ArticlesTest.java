/*
 * Tests the FAQ screens (the category list, articles by category, search, and a single article
 * with its vote) against articles seeded in the server that ChatUiBase supplies. Screens are
 * opened with the base class's start helper and rows are reached with row. Lists are polled
 * through await until their adapters hold the seeded counts.
 */
package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.ui.fragments.ArticlesFragment;
import com.zoho.livechat.android.utils.VoteApiUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticlesTest extends ChatUiBase {

    SalesIQActivity faq() {
        // Conversations are turned off in the SDK's preferences before start, so SalesIQActivity
        // opens on its FAQ part.
        DeviceConfig.getPreferences().edit().putBoolean("enableconversation", false).apply();
        return start(SalesIQActivity.class, null);
    }

    static int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        // A list with no adapter yet counts as 0, so await keeps polling instead of failing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void faqListsCategoriesThenTheirArticles() throws Exception {
        SalesIQActivity activity = faq();
        await(() -> count(activity.getWindow().getDecorView(), R.id.siq_category_view) == 2);
        // Clicking the first category puts an ArticlesFragment in the base frame. Its own list
        // reuses the category list's id and holds that category's one article, so it is counted
        // inside the frame to avoid matching the outer list.
        row(activity.findViewById(R.id.siq_category_view), 0).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.siq_article_base_frame) instanceof ArticlesFragment
                && count(activity.findViewById(R.id.siq_article_base_frame), R.id.siq_category_view) == 1);
    }

    @Test
    public void articlesAskedForByCategoryAreThatCategorysOnly() throws Exception {
        SalesIQActivity activity = faq();
        await(() -> count(activity.getWindow().getDecorView(), R.id.siq_category_view) == 2);
        AtomicReference<ArrayList<SalesIQArticle>> received = new AtomicReference<>();
        // A direct SDK call made after the screen's first load; category "c2" must yield article
        // "a2" alone.
        ZohoLiveChat.FAQ.getArticles("c2", new FAQListener() {
            public void onFailure(int errorCode, String message) {
            }

            public void onSuccess(ArrayList<SalesIQArticle> articles) {
                received.set(articles);
            }
        });
        await(() -> received.get() != null);
        assertEquals(1, received.get().size());
        assertEquals("a2", received.get().get(0).getId());
    }

    @Test
    public void searchShowsMatchesOrTheEmptyState() throws Exception {
        SalesIQActivity activity = faq();
        // The query hook is called directly: "bill" matches one article, and a query that matches
        // none shows the empty state.
        activity.onQueryTextChange("bill");
        await(() -> count(activity.getWindow().getDecorView(), R.id.siq_search_item_list) == 1);
        activity.onQueryTextChange("nothing like this");
        await(() -> activity.findViewById(R.id.siq_search_empty_state).getVisibility() == View.VISIBLE);
    }

    @Test
    public void articleShowsTitleAndBodyAndKeepsTheVote() throws Exception {
        ArticlesActivity activity = start(ArticlesActivity.class, new Intent().putExtra("article_id", "a1"));
        TextView title = activity.findViewById(R.id.siq_article_title);
        await(() -> "Book an appointment".equals(title.getText().toString()));
        // The body is loaded into the WebView as data, so its HTML is read from the shadow's last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.siq_article_content)).getLastLoadDataWithBaseURL().data.contains("tap Book"));
        // The server's view count for "a1" must reach 4 once the article's view is reported.
        await(() -> server.articleStat("a1", "viewed") == 4);
        // the view's reply also writes the rating; a like stored before it would be overwritten
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> thread instanceof VoteApiUtil));
        // The like is sent only after the vote thread has finished; it must raise the server's
        // like count to 2 and show the vote result.
        activity.findViewById(R.id.siq_article_like).performClick();
        await(() -> activity.findViewById(R.id.siq_article_vote_result).getVisibility() == View.VISIBLE);
        assertEquals(2, server.articleStat("a1", "liked"));
    }

    @Test
    public void articleOffersToStartAChat() throws Exception {
        ArticlesActivity activity = start(ArticlesActivity.class, new Intent().putExtra("article_id", "a2"));
        // The start-chat button shows for article "a2", and tapping it opens ChatActivity with the
        // placeholder chat id "temp_chid".
        await(() -> activity.findViewById(R.id.siq_article_startchat).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.siq_article_startchat).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("temp_chid", started.getStringExtra("chid"));
    }
}
