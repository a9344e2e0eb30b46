/*
 * Reads the article row matching the intent's article_id through the content resolver and renders
 * it in a WebView, showing a spinner until a body is present. When the body is missing it starts
 * GetArticleInfoUtil, and a local broadcast receiver reruns loadArticle once that fetch or a vote
 * reports back for this id. Vote and start-chat taps start VoteApiUtil or open ChatActivity; the
 * receiver registered in onCreate is paired with the unregister in onDestroy.
 */
package com.zoho.livechat.android.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.constants.ArticleAction;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.utils.GetArticleInfoUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.VoteApiUtil;

/**
 * Shows one article (intent extra "article_id") from the local store, fetching it when its body is
 * missing, lets the visitor vote it helpful or not, and offers to start a chat.
 */
public class ArticlesActivity extends SalesIQBaseActivity implements View.OnClickListener {

    private String articleId;
    /**
     * Last row read from the store; stays null until a row exists, and a later read that finds no
     * row keeps the previous value.
     */
    private SalesIQArticle article;
    private TextView titleView;
    private WebView contentView;
    private ProgressBar progressBar;
    private LinearLayout voteLayout;
    private TextView likeView;
    private TextView dislikeView;
    private TextView voteResultView;
    private TextView startChatView;

    private final BroadcastReceiver articlesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            // Fetch broadcasts carry the id under "article_id" while vote broadcasts use
            // "articleId"; either must match this screen's id or the broadcast is ignored.
            if ("articles".equalsIgnoreCase(message) && articleId.equals(intent.getStringExtra("article_id"))) {
                loadArticle();
            } else if ("articles_vote".equalsIgnoreCase(message) && articleId.equals(intent.getStringExtra("articleId"))) {
                // A failed vote only shows the no-internet toast and leaves the screen as it was.
                if (intent.getBooleanExtra("status", false)) {
                    loadArticle();
                } else {
                    Toast.makeText(ArticlesActivity.this, R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siq_activity_article);
        Toolbar toolbar = findViewById(R.id.siq_livechattoolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(LiveChatUtil.getFAQTitle());
        }
        articleId = getIntent().getStringExtra("article_id");
        titleView = findViewById(R.id.siq_article_title);
        titleView.setTypeface(DeviceConfig.getMediumFont());
        contentView = findViewById(R.id.siq_article_content);
        progressBar = findViewById(R.id.siq_article_progress);
        voteLayout = findViewById(R.id.siq_article_vote_layout);
        likeView = findViewById(R.id.siq_article_like);
        dislikeView = findViewById(R.id.siq_article_dislike);
        voteResultView = findViewById(R.id.siq_article_vote_result);
        startChatView = findViewById(R.id.siq_article_startchat);
        likeView.setOnClickListener(this);
        dislikeView.setOnClickListener(this);
        startChatView.setOnClickListener(this);
        // Registered before the fetch starts, so an "articles" broadcast sent once it completes
        // reaches this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(articlesReceiver, new IntentFilter("receivearticles"));
        loadArticle();
        // Either no stored row or a row with a null body triggers a fetch; loadArticle has already
        // shown the spinner in that case.
        if (article == null || article.getContent() == null) {
            new GetArticleInfoUtil(articleId).start();
        }
        // A view is recorded on every creation, recreation included, passing the stored view count
        // or 0 when no row exists yet.
        new VoteApiUtil(articleId, ArticleAction.VIEWED, article != null ? article.getViewed() : 0).start();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(articlesReceiver);
        super.onDestroy();
    }

    private void loadArticle() {
        Cursor cursor = getContentResolver().query(ZohoLDContract.Articles.contenturi, null, "ARTICLE_ID=?", new String[]{articleId}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                article = new SalesIQArticle(cursor);
            }
            cursor.close();
        }
        // The body decides readiness: without it the spinner stays and nothing else is touched, so
        // a later broadcast must call this again.
        boolean loaded = article != null && article.getContent() != null;
        progressBar.setVisibility(loaded ? View.GONE : View.VISIBLE);
        if (!loaded) {
            return;
        }
        titleView.setText(LiveChatUtil.unescapeHtml(article.getTitle()));
        String css = DeviceConfig.getPreferences().getString("article_css", "");
        // The stored article_css preference, empty when unset, goes in a style block ahead of the
        // body HTML.
        contentView.loadDataWithBaseURL(null, "<html><head><style>" + css + "</style></head><body>" + article.getContent() + "</body></html>", "text/html", "UTF-8", null);
        // Rated types 3 and 4 swap the vote buttons for the result text; any other value shows the
        // buttons again.
        if (article.getRated_type() == 3 || article.getRated_type() == 4) {
            voteLayout.setVisibility(View.GONE);
            voteResultView.setVisibility(View.VISIBLE);
        } else {
            voteLayout.setVisibility(View.VISIBLE);
            voteResultView.setVisibility(View.GONE);
        }
        // The chat button shows only when all four settings allow it; its label switches to the
        // continue-chat text when a recent chat exists.
        boolean canChat = LiveChatUtil.isConversationEnabled() && !LiveChatUtil.isHideWhenOffline() && LiveChatUtil.isChatEnabled() && LiveChatUtil.enableChatInOfflineMode();
        startChatView.setVisibility(canChat ? View.VISIBLE : View.GONE);
        startChatView.setText(LiveChatUtil.getRecentChat() != null ? R.string.articles_pursuechat : R.string.articles_startchat);
    }

    @Override
    public void onClick(View view) {
        // Vote taps are ignored until a row has loaded, and each sends that vote's current stored
        // count.
        if (view == likeView && article != null) {
            new VoteApiUtil(articleId, ArticleAction.LIKED, article.getLiked()).start();
        } else if (view == dislikeView && article != null) {
            new VoteApiUtil(articleId, ArticleAction.DISLIKED, article.getDisliked()).start();
        } else if (view == startChatView) {
            SalesIQChat chat = LiveChatUtil.getRecentChat();
            // The toast appears only when the recent chat cannot open offline and the device has
            // no connection; otherwise ChatActivity opens.
            if (!LiveChatUtil.canAllowOpenChatActivityInOfflineState(chat) && !DeviceConfig.isConnectedToInternet()) {
                Toast.makeText(this, R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                // With no recent chat, or one without an id, the placeholder "temp_chid" is
                // passed.
                intent.putExtra("chid", chat != null && chat.getChid() != null ? chat.getChid() : "temp_chid");
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
