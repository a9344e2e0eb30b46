package com.zoho.livechat.android.ui;

import static com.zoho.livechat.android.LiveChatCoreTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.zoho.commons.OnInitCompleteListener;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import chat.ChatServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ArticlesTest {
    ChatServer server;
    final boolean[] ready = new boolean[1];
    ActivityController<? extends Activity> controller;

    <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controller = c;
        return c.get();
    }

    @Before
    public void setUp() throws Exception {
        server = new ChatServer("/chat/chat_seed.json");
        server.start();
        Application app = ApplicationProvider.getApplicationContext();
        DeviceConfig.initialize(app, null);
        ZohoLiveChat.init(app, "chatappkey", "chataccesskey", new OnInitCompleteListener() {
            public void onInitComplete() { ready[0] = true; }
            public void onInitError() { }
        }, null);
        await(() -> ready[0]);
        DeviceConfig.getPreferences().edit().putBoolean("enableconversation", true).apply();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private int count(View root, int id) {
        RecyclerView list = root.findViewById(id);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void faqListsCategoriesThenTheirArticles() throws Exception {
        DeviceConfig.getPreferences().edit().putBoolean("enableconversation", false).apply();
        SalesIQActivity activity = start(SalesIQActivity.class, null);
        await(() -> count(activity.getWindow().getDecorView(), R.id.siq_category_view) == 2);
        RecyclerView categories = activity.findViewById(R.id.siq_category_view);
        categories.findViewHolderForAdapterPosition(0).itemView.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.siq_article_base_frame) instanceof com.zoho.livechat.android.ui.fragments.ArticlesFragment
                && count(activity.findViewById(R.id.siq_article_base_frame), R.id.siq_category_view) == 1);
    }

    @Test
    public void searchShowsMatchesOrTheEmptyState() throws Exception {
        DeviceConfig.getPreferences().edit().putBoolean("enableconversation", false).apply();
        SalesIQActivity activity = start(SalesIQActivity.class, null);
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
        WebView body = activity.findViewById(R.id.siq_article_content);
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("tap Book"));
        activity.findViewById(R.id.siq_article_like).performClick();
        await(() -> activity.findViewById(R.id.siq_article_vote_result).getVisibility() == View.VISIBLE);
        assertEquals(2, server.articleStat("a1", "liked"));
    }

    @Test
    public void articleOffersToStartAChat() throws Exception {
        ArticlesActivity activity = start(ArticlesActivity.class, new Intent().putExtra("article_id", "a2"));
        await(() -> activity.findViewById(R.id.siq_article_startchat).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.siq_article_startchat).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("temp_chid", started.getStringExtra("chid"));
    }
}
