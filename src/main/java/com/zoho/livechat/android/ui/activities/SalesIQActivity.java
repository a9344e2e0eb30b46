/*
 * This activity shows the conversation and article pages in a pager, with a tab bar only when both
 * pages are enabled, plus an article search overlay and a floating start-chat button. onCreate
 * wires up the toolbar, chat button, pager adapter, tabs and search list. onResume registers a
 * local broadcast receiver and onPause unregisters it. Search text reaches onQueryTextChange: on
 * the conversation page it goes to the conversation fragment; otherwise local articles are queried
 * at once and a remote search is scheduled 500 ms later. That search's "receivearticles" broadcast
 * refreshes the list only if searchQuery still matches, so searchQuery is the state that ties the
 * query, timer and receiver together.
 */
package com.zoho.livechat.android.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.PorterDuff.Mode;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SearchView.OnQueryTextListener;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.google.android.material.tabs.TabLayout;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.comm.GetAppStatus;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.ui.adapters.SalesIQPagerAdapter;
import com.zoho.livechat.android.ui.adapters.SearchArticlesAdapter;
import com.zoho.livechat.android.ui.customviews.CustomViewPager;
import com.zoho.livechat.android.ui.fragments.ArticlesCategoryFragment;
import com.zoho.livechat.android.ui.fragments.ArticlesFragment;
import com.zoho.livechat.android.ui.fragments.ConversationFragment;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SearchArticlesUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Entry screen of the SDK. It shows the conversations and the articles pages,
 * with a tab layout when both are enabled, an article search and a floating
 * button to start a chat with an operator.
 *
 */

public class SalesIQActivity extends SalesIQBaseActivity implements OnQueryTextListener {

    /**
     * Replaced on every article keystroke: a java.util.Timer cannot schedule again once cancelled,
     * so onQueryTextChange cancels it and creates a new one.
     */
    private Timer searchTimer = new Timer();
    /**
     * Holds the last trimmed search text. It starts empty, so an initial empty change is ignored,
     * and the receiver compares against it to drop results for older queries.
     */
    private String searchQuery = "";
    private boolean hide_chat_button = false;

    private TabLayout tabLayout;
    private SalesIQPagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private ActionBar mActionBar;
    private CustomViewPager viewPager;
    private FrameLayout startChatButton;
    private ImageView startChatIconView;

    private SearchArticlesAdapter searchArticlesAdapter;
    private SearchViewHolder searchViewHolder;

    /**
     * Reacts only to broadcasts whose "message" is "search_articles" and whose "search_query"
     * equals the current searchQuery. It refreshes the list from the local article table rather
     * than from the intent, so the remote search must have stored its results before broadcasting.
     */
    private final BroadcastReceiver articlesReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("message").equalsIgnoreCase("search_articles")) {
                String searchquery = intent.getStringExtra("search_query");
                if (searchQuery.equals(searchquery)) {
                    // Index 1 is the article page when both pages exist; when conversations are
                    // disabled and the adapter has one page, that page is the articles one, so the
                    // refresh also applies there.
                    if (viewPager.getCurrentItem() == 1 || (!LiveChatUtil.isConversationEnabled() && pagerAdapter.getCount() == 1)) {
                        ArrayList<SalesIQArticle> articlesList = getArticles(searchQuery);
                        searchArticlesAdapter.updateArticles(articlesList);
                        // After the remote search, no rows means nothing matched, so the empty
                        // state is shown. onQueryTextChange instead shows progress on an empty
                        // local result while the request is pending.
                        if (searchArticlesAdapter.getItemCount() == 0) {
                            setSearchViewState(SearchStates.EMPTY_STATE);
                        } else {
                            setSearchViewState(SearchStates.LIST);
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.siq_activity_salesiq);

        // The open event and the open flag are set on every creation; onBackPressed resets them
        // only when the article frame holds an ArticlesCategoryFragment.
        LiveChatUtil.triggerSalesIQListener("SUPPORT_OPEN",null,null);

        LDChatConfig.setSDKOpenStatus(true);

        // Built after setContentView because its constructor looks up views in the inflated layout
        // and would get nulls earlier.
        searchViewHolder = new SearchViewHolder();
        toolbar = findViewById(R.id.siq_livechattoolbar);
        setSupportActionBar(toolbar);

        mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowHomeEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setDisplayHomeAsUpEnabled(true);
            // The conversation title wins when conversations are enabled, falling back to the
            // bundled string when no custom title is set; otherwise the FAQ title is used.
            if (LiveChatUtil.isConversationEnabled()) {
                if (LiveChatUtil.getConversationTitle() != null) {
                    mActionBar.setTitle(LiveChatUtil.getConversationTitle());
                } else {
                    mActionBar.setTitle(R.string.livechat_conversation_title);
                }
            } else {
                mActionBar.setTitle(LiveChatUtil.getFAQTitle());
            }
            mActionBar.setSubtitle(null);

            LiveChatUtil.applyFontForToolbarTitle(toolbar);
        }

        // Status bar tinting needs API 21 or later, so older devices keep the theme's status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ResourceUtil.getColorAttribute(this, R.attr.siq_statusbar_color));
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(ResourceUtil.getColorAttribute(toolbar.getContext(), R.attr.siq_toolbar_iconcolor), Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(ResourceUtil.getColorAttribute(toolbar.getContext(), R.attr.siq_toolbar_iconcolor), Mode.SRC_ATOP);
        }
        viewPager = findViewById(R.id.siq_viewpager);
        // Below API 21 the pager is pushed down by a top margin of the toolbar height; from API 21
        // the toolbar gets a 10 dp elevation instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            LayoutParams layout = (LayoutParams) viewPager.getLayoutParams();
            layout.setMargins(0, DeviceConfig.getToolbarHeight(), 0, 0);
        } else {
            toolbar.setElevation(DeviceConfig.dpToPx(10));
        }

        // set listener for chat button
        startChatButton = findViewById(R.id.siq_fab_parent);
        startChatIconView = findViewById(R.id.siq_fab_icon);
        // An oval drawn in the launcher background colour sits behind the chat icon so the
        // floating button appears round.
        final GradientDrawable iconCircle = new GradientDrawable();
        iconCircle.setShape(GradientDrawable.OVAL);
        iconCircle.setColor(ResourceUtil.getColorAttribute(startChatIconView.getContext(), R.attr.siq_launcher_backgroundcolor));
        ViewCompat.setBackground(startChatIconView, iconCircle);
        Drawable icon = AppCompatResources.getDrawable(this, R.drawable.salesiq_vector_chat_floating);
        startChatIconView.setImageDrawable(icon);

        startChatButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View view) {
                // A chat opens when the recent chat may be opened offline or the device is online;
                // otherwise only a toast appears. The recent chat's chid is reused unless it is
                // missing or its status is 3 or 4, in which case "temp_chid" is sent.
                SalesIQChat recentChat = LiveChatUtil.getRecentChat();
                if (LiveChatUtil.canAllowOpenChatActivityInOfflineState(recentChat) || DeviceConfig.isConnectedToInternet()) {
                    Intent intent = new Intent(SalesIQActivity.this, ChatActivity.class);
                    if (recentChat != null && recentChat.getChid() != null && recentChat.getStatus() != ChatStatus.CLOSED && recentChat.getStatus() != ChatStatus.MISSED) {
                        intent.putExtra("chid", recentChat.getChid());
                    } else {
                        intent.putExtra("chid", "temp_chid");
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(SalesIQActivity.this, R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Run once here with the initial configuration; later calls come from the search state
        // changes.
        handleChatButtonVisibility();

        // The adapter decides the pages from the two enable flags, and the tab bar is set up only
        // when it reports both pages as showable.
        pagerAdapter = new SalesIQPagerAdapter(getSupportFragmentManager(), LiveChatUtil.isConversationEnabled(), LiveChatUtil.isFAQEnabled());
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.siq_siq_tabview);
        tabLayout.setSelectedTabIndicatorHeight(DeviceConfig.dpToPx(2));
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColorAttribute(tabLayout.getContext(), R.attr.siq_tabbar_activetab_iconcolor));
        // Raised above its siblings so the tab bar is drawn over the pager content beneath the
        // toolbar.
        tabLayout.bringToFront();

        if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
            initTabLayout();
        } else {
            tabLayout.setVisibility(View.GONE);
        }

        // Each page change invalidates the menu, so the search item is rebuilt for the new page.
        // The selected tab's custom view is highlighted and the other tab is dimmed.
        viewPager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                supportInvalidateOptionsMenu();
                TabLayout.Tab selectedTab = tabLayout.getTabAt(position);
                ImageView tabIcon = selectedTab.getCustomView().findViewById(R.id.siq_tab_icon);
                TextView tabText = selectedTab.getCustomView().findViewById(R.id.siq_tab_text);
                tabText.setTypeface(DeviceConfig.getRegularFont());
                tabIcon.setColorFilter(ResourceUtil.getColorAttribute(tabText.getContext(), R.attr.siq_tabbar_activetab_iconcolor), Mode.SRC_ATOP);
                tabText.setTextColor(ResourceUtil.getColorAttribute(tabText.getContext(), R.attr.siq_tabbar_activetab_textcolor));
                // Page 0 sets the conversation title directly, while page 1 delegates to
                // updateArticleViewTitle so a nested article fragment can supply its own title.
                if (position == 0) {
                    if (LiveChatUtil.getConversationTitle() != null && getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(LiveChatUtil.getConversationTitle());
                    } else if (getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(R.string.livechat_conversation_title);
                    }
                    TabLayout.Tab unSelectedTab = tabLayout.getTabAt(1);
                    if(unSelectedTab != null && unSelectedTab.getCustomView() != null) {
                        ImageView unSelectedIcon = unSelectedTab.getCustomView().findViewById(R.id.siq_tab_icon);
                        unSelectedIcon.setColorFilter(ResourceUtil.getColorAttribute(unSelectedIcon.getContext(), R.attr.siq_tabbar_inactivetab_iconcolor), Mode.SRC_ATOP);
                        TextView unSelectedText = unSelectedTab.getCustomView().findViewById(R.id.siq_tab_text);
                        unSelectedText.setTypeface(DeviceConfig.getRegularFont());
                        unSelectedText.setTextColor(ResourceUtil.getColorAttribute(unSelectedIcon.getContext(), R.attr.siq_tabbar_inactivetab_textcolor));
                    }
                } else if (position == 1) {
                    TabLayout.Tab unSelectedTab = tabLayout.getTabAt(0);
                    if(unSelectedTab != null && unSelectedTab.getCustomView() != null) {
                        ImageView unSelectedIcon = unSelectedTab.getCustomView().findViewById(R.id.siq_tab_icon);
                        unSelectedIcon.setColorFilter(ResourceUtil.getColorAttribute(unSelectedIcon.getContext(), R.attr.siq_tabbar_inactivetab_iconcolor), Mode.SRC_ATOP);
                        TextView unSelectedText = unSelectedTab.getCustomView().findViewById(R.id.siq_tab_text);
                        unSelectedText.setTypeface(DeviceConfig.getRegularFont());
                        unSelectedText.setTextColor(ResourceUtil.getColorAttribute(unSelectedIcon.getContext(), R.attr.siq_tabbar_inactivetab_textcolor));
                    }
                    updateArticleViewTitle();
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Unused event callback
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Unused event callback
            }
        });

        // The adapter starts with no articles. A tapped result is first recorded as recently
        // searched, so it appears in the recent list shown for an empty query, and then opened in
        // ArticlesActivity by its id.
        searchArticlesAdapter = new SearchArticlesAdapter(null, new SearchArticleClickListener() {

            @Override
            public void onSearchClicked(SalesIQArticle salesIQArticle) {
                LiveChatUtil.updateRecentlySearchedArticle(salesIQArticle.getId());
                Intent intent = new Intent(SalesIQActivity.this,ArticlesActivity.class);
                intent.putExtra("article_id",salesIQArticle.getId());
                startActivity(intent);
            }
        });
        searchViewHolder.searchRecyclerView.setAdapter(searchArticlesAdapter);
        searchViewHolder.searchRecyclerView.setHasFixedSize(true);
        searchViewHolder.searchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Acts only while page 1 is shown and only when the fragment manager holds exactly three
     * fragments, treating the third as the visible article fragment. The FAQ title is set first
     * and replaced by that fragment's title when it is non-null; with any other fragment count the
     * title is left unchanged.
     */
    public void updateArticleViewTitle() {

        if (viewPager.getCurrentItem() == 1) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if(fragmentList.size() == 3) {
                Fragment fragment = fragmentList.get(2);
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setTitle(LiveChatUtil.getFAQTitle());
                }
                if (fragment instanceof ArticlesCategoryFragment) {
                    String articleTitle = ((ArticlesCategoryFragment) fragment).getTitle();
                    if (articleTitle != null) {
                        getSupportActionBar().setTitle(articleTitle);
                    }
                } else if (fragment instanceof ArticlesFragment) {
                    String articleTitle = ((ArticlesFragment) fragment).getTitle();
                    if (articleTitle != null) {
                        getSupportActionBar().setTitle(articleTitle);
                    }
                }
            }
        }
    }

    /**
     * The close event and open flag are cleared only when the article base frame holds an
     * ArticlesCategoryFragment. On the conversation page the activity finishes; elsewhere default
     * back handling runs, which pops the fragment back stack before finishing.
     */
    @Override
    public void onBackPressed() {
        if(getSupportFragmentManager() != null) {
            Fragment articlesCategoryFragment =  getSupportFragmentManager().findFragmentById(R.id.siq_article_base_frame);
            if(articlesCategoryFragment instanceof ArticlesCategoryFragment) {
                LiveChatUtil.triggerSalesIQListener("SUPPORT_CLOSE",null,null);
                LDChatConfig.setSDKOpenStatus(false);
            }
        }
        // getItem on the adapter decides the page type from the current index.
        if (pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof ConversationFragment) {
            finish();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so search broadcasts are handled only while
        // the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(articlesReceiver);
    }

    @Override
    protected void onDestroy() {
        searchTimer.cancel();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // finish does not end this method, so the remaining resume steps still run before the
        // activity closes.
        if (!LiveChatUtil.isEmbedAllowed() || !LiveChatUtil.isAppEnabled()) {
            finish();
        }
        supportInvalidateOptionsMenu();
        LocalBroadcastManager.getInstance(this).registerReceiver(articlesReceiver, new IntentFilter("receivearticles"));
        // Every resume starts with the search overlay hidden and paging re-enabled, whatever state
        // was left when the activity paused.
        setSearchViewVisibility(false);
        // Starts a GetAppStatus request for the configured app id on each resume.
        new GetAppStatus(LiveChatUtil.getAppID()).start();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Cleared first because the menu is rebuilt on every invalidate, such as after each page
        // change.
        menu.clear();
        int conversationIndex = -1;
        int faqIndex = -1;
        // Page indexes follow the enabled pages: with both enabled the conversation page is 0 and
        // the FAQ page is 1; with only FAQ enabled the FAQ page is 0 and conversationIndex stays
        // -1.
        int index = 0;
        if (LiveChatUtil.isConversationEnabled()) {
            conversationIndex = index++;
        }
        if (LiveChatUtil.isFAQEnabled()) {
            faqIndex = index;
        }
        if (conversationIndex != -1) {
            ConversationFragment conversationFragment = (ConversationFragment) pagerAdapter.getItem(conversationIndex);
            // Returning before inflation leaves the menu without a search item while the
            // conversation fragment reports that search cannot be shown.
            if (viewPager.getCurrentItem() == conversationIndex && !conversationFragment.canShowSearch()) {
                return super.onCreateOptionsMenu(menu);
            }
        }
        if (faqIndex != -1) {
            if (viewPager.getCurrentItem() == faqIndex) {
                try {
                    List<Fragment> fragments = getSupportFragmentManager().getFragments();
                    // Every ArticlesCategoryFragment or ArticlesFragment in the manager is
                    // checked, so any one refusing search removes the search item from the FAQ
                    // page. An exception is only logged, and the search item is then still added.
                    for (Fragment fragment : fragments) {
                        if (fragment instanceof ArticlesCategoryFragment) {
                            if (!((ArticlesCategoryFragment) fragment).canShowSearch()) {
                                return super.onCreateOptionsMenu(menu);
                            }
                        } else if (fragment instanceof ArticlesFragment) {
                            if (!((ArticlesFragment) fragment).canShowSearch()) {
                                return super.onCreateOptionsMenu(menu);
                            }
                        }
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }
        getMenuInflater().inflate(R.menu.siq_menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);

        //Handling the theme with default background
        if(ResourceUtil.getthemename(viewPager.getContext()).equalsIgnoreCase("DARKACTIONBAR")){
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            SearchView searchView = (SearchView)menu.findItem(R.id.action_search).getActionView();
            if (null!=searchManager ){
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
            AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView.findViewById(androidx.appcompat.R.id.search_src_text);
            try {
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchPlate,R.drawable.cursor); //Replaces the search text cursor drawable through reflection
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
        }

        searchItem.getIcon().setColorFilter(ResourceUtil.getColorAttribute(toolbar.getContext(), R.attr.siq_toolbar_iconcolor), Mode.SRC_ATOP);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Shown expanded as a text field rather than an icon, and allowed to span the whole
        // toolbar width.
        searchView.setIconifiedByDefault(false);
        searchView.setMaxWidth(Integer.MAX_VALUE);
        // The magnifier icon inside the field is collapsed by giving it zero-by-zero layout
        // params.
        int searchImgId = androidx.appcompat.R.id.search_mag_icon;
        ImageView v = searchView.findViewById(searchImgId);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
        v.setLayoutParams(params);
        // Expanding or collapsing the search item toggles the overlay, which in turn disables or
        // enables pager swiping.
        searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                setSearchViewVisibility(false);
                return true; // Return true to collapse action view
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                setSearchViewVisibility(true);
                return true; // Return true to expand action view
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow runs the same logic as the back key, including finishing on the
        // conversation page.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        // The search item is consumed here because its action view handles the search itself.
        if (item.getItemId() == R.id.action_search) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The new text is trimmed before comparing, so a change that only adds or removes surrounding
     * spaces does nothing. Conversation search is sent the untrimmed text. For articles, typing
     * "ab" runs a local LIKE search for "ab" at once and sends a remote request after 500 ms
     * without further changes.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        if (!searchQuery.equals(newText.trim())) {
            searchQuery = newText.trim();
            boolean isConversationSearch = LiveChatUtil.isConversationEnabled() && viewPager.getCurrentItem() == 0;
            if (isConversationSearch) {
                ConversationFragment conversationFragment = (ConversationFragment) pagerAdapter.getItem(0);
                if (conversationFragment != null) {
                    conversationFragment.onSearch(newText);
                }
            } else {
                // search articles
                if (searchQuery.length() > 0) {
                    ArrayList<SalesIQArticle> articlesList = getArticles(searchQuery);
                    searchArticlesAdapter.updateArticles(articlesList);
                    if (searchArticlesAdapter.getItemCount() == 0) {
                        // With no local match, progress is shown until the remote result arrives
                        // through the receiver, which then shows the list or the empty state.
                        setSearchViewState(SearchStates.PROGRESS);
                    } else {
                        setSearchViewState(SearchStates.LIST);
                    }
                    searchTimer.cancel();
                    searchTimer = new Timer();
                    final String scheduledQuery = searchQuery;
                    searchTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {                        // send request
                            // The task sends the query captured when it was scheduled, so the
                            // timer thread does not read searchQuery.
                            new SearchArticlesUtil(scheduledQuery).start();
                        }
                    }, 500);
                } else {
                    // An empty query shows the recently searched articles instead of search
                    // results.
                    setSearchViewState(SearchStates.LIST);
                    searchArticlesAdapter.updateRecentArticles(LiveChatUtil.getRecentSearchedArticles());

                }
            }
        }
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; results already follow each
        // text change.
        return false;
    }

    /**
     * Returns articles whose ARTICLE_MESSAGE contains the query, most viewed first. Any failure is
     * logged and whatever rows were read so far are returned. The cursor is closed in finally on
     * every path.
     */
    private ArrayList<SalesIQArticle> getArticles(String searchQuery) {
        ArrayList<SalesIQArticle> articles = new ArrayList();
        // quotes are doubled so the search text stays inside the SQL literal
        String escapedQuery = searchQuery.replace("'", "''");
        String query = "SELECT * FROM SIQ_ARTICLES WHERE ARTICLE_MESSAGE LIKE '%" + escapedQuery + "%' ORDER BY VISITORS_VIEWED DESC";
        Cursor cursor = null;
        try {
            cursor = CursorUtility.INSTANCE.executeRawQuery(query);
            // On an empty result moveToFirst fails and isAfterLast is true, so the loop is skipped
            // and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                articles.add(new SalesIQArticle(cursor));
                cursor.moveToNext();
            }

        } catch (Exception e) {
            LiveChatUtil.log(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return articles;
    }

    /**
     * Showing disables swiping. For an article search it crossfades the pager out and the overlay
     * in over 200 ms, and fills the list with recent articles. A conversation search keeps the
     * pager visible, since that fragment filters its own list. The tab bar fades out when present,
     * and hiding reverses each step.
     */
    private void setSearchViewVisibility(boolean show) {

        boolean isConversationSearch = (LiveChatUtil.isConversationEnabled() && viewPager.getCurrentItem() == 0);
        hide_chat_button = false;
        if (show) {
            viewPager.setPagingEnabled(false);
            if (!isConversationSearch) {
                searchViewHolder.searchContainerLayout.setAlpha(0);
                searchViewHolder.searchContainerLayout.setVisibility(View.VISIBLE);
                searchViewHolder.searchContainerLayout.animate().alpha(1).setDuration(200).setListener(null);
                viewPager.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The view is set to GONE only after the fade finishes, so it stays drawn
                        // while its alpha animates.
                        viewPager.setVisibility(View.GONE);
                    }
                });
                setSearchViewState(SearchStates.LIST);
                searchArticlesAdapter.updateRecentArticles(LiveChatUtil.getRecentSearchedArticles());

            }

           if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
                tabLayout.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tabLayout.setVisibility(View.GONE);
                    }
                });
            }

        } else {
            viewPager.setPagingEnabled(true);
            if (!isConversationSearch) {
                searchViewHolder.searchContainerLayout.animate().alpha(0).setDuration(200).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchViewHolder.searchContainerLayout.setVisibility(View.GONE);
                    }
                });
                viewPager.setAlpha(0);
                viewPager.setVisibility(View.VISIBLE);
                viewPager.animate().alpha(1).setDuration(200).setListener(null);
                // The chat button is rechecked after leaving the article search overlay.
                handleChatButtonVisibility();
            }
            if (pagerAdapter.canShowArticles() && pagerAdapter.canShowConversation()) {
                tabLayout.setAlpha(0);
                tabLayout.setVisibility(View.VISIBLE);
                tabLayout.animate().alpha(1).setDuration(200).setListener(null);
            }

        }
    }

    /**
     * The button is shown only when canShowChatButton holds and conversations are disabled. With
     * conversations enabled it is always hidden on this screen.
     */
    private void handleChatButtonVisibility() {

        if (canShowChatButton()) {
            if (!LiveChatUtil.isConversationEnabled()) {
                startChatButton.setVisibility(View.VISIBLE);
            } else {
                startChatButton.setVisibility(View.GONE);
            }
        } else {
            startChatButton.setVisibility(View.GONE);
        }
    }

    /**
     * All three must hold: not hidden when offline, chat enabled, and chat allowed in offline
     * mode.
     */
    private boolean canShowChatButton() {
        return !LiveChatUtil.isHideWhenOffline() && LiveChatUtil.isChatEnabled() && LiveChatUtil.enableChatInOfflineMode();
    }

    /**
     * Exactly one of the list, progress bar and empty state is visible after each call, and the
     * chat button visibility is then rechecked.
     */
    private void setSearchViewState(int state) {
        hide_chat_button = false;
        if (state == SearchStates.LIST) {
            searchViewHolder.searchRecyclerView.setVisibility(View.VISIBLE);
            searchViewHolder.emptyState.setVisibility(View.GONE);
            searchViewHolder.searchProgress.setVisibility(View.GONE);
        } else if (state == SearchStates.PROGRESS) {
            searchViewHolder.searchRecyclerView.setVisibility(View.GONE);
            searchViewHolder.emptyState.setVisibility(View.GONE);
            searchViewHolder.searchProgress.setVisibility(View.VISIBLE);
        } else if (state == SearchStates.EMPTY_STATE) {
            searchViewHolder.searchRecyclerView.setVisibility(View.GONE);
            searchViewHolder.emptyState.setVisibility(View.VISIBLE);
            searchViewHolder.searchProgress.setVisibility(View.GONE);
            hide_chat_button = true;
        }
        handleChatButtonVisibility();
    }

    /**
     * setupWithViewPager creates the tabs from the adapter, so it needs the adapter to be attached
     * first. Tab 0 is styled active and tab 1 inactive, matching the pager's start on page 0.
     * Later highlighting is done in onPageSelected.
     */
    private void initTabLayout() {

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setSelectedTabIndicatorColor(ResourceUtil.getColorAttribute(this, R.attr.siq_tabbar_activetab_iconcolor));

        TabLayout.Tab tab = tabLayout.getTabAt(0);
        if (tab != null) {
            tab.setCustomView(R.layout.siq_item_salesiq_tab);
        }

        if (tab != null && tab.getCustomView() != null) {
           ImageView tabIcon = tab.getCustomView().findViewById(R.id.siq_tab_icon);
           tabIcon.setImageResource(R.drawable.salesiq_vector_chat);
            tabIcon.setColorFilter(ResourceUtil.getColorAttribute(tabIcon.getContext(), R.attr.siq_tabbar_activetab_iconcolor), Mode.SRC_ATOP);
            TextView tabText = tab.getCustomView().findViewById(R.id.siq_tab_text);
            tabText.setTypeface(DeviceConfig.getRegularFont());
            tabText.setText(R.string.livechat_conversation_title);
            tabText.setTextColor(ResourceUtil.getColorAttribute(this, R.attr.siq_tabbar_activetab_textcolor));
        }

        tab = tabLayout.getTabAt(1);
        if (tab != null) {
            tab.setCustomView(R.layout.siq_item_salesiq_tab);
        }

        if (tab != null && tab.getCustomView() != null) {
            ImageView tabIcon = tab.getCustomView().findViewById(R.id.siq_tab_icon);
            tabIcon.setImageResource(R.drawable.salesiq_vector_faq);
            tabIcon.setColorFilter(ResourceUtil.getColorAttribute(tabIcon.getContext(), R.attr.siq_tabbar_inactivetab_iconcolor), Mode.SRC_ATOP);
            TextView tabText = tab.getCustomView().findViewById(R.id.siq_tab_text);
            tabText.setTypeface(DeviceConfig.getRegularFont());
            tabText.setText(LiveChatUtil.getFAQTitle());
            tabText.setTextColor(ResourceUtil.getColorAttribute(tabText.getContext(), R.attr.siq_tabbar_inactivetab_textcolor));

        }

    }

    /**
     * True unless both conversations and FAQ are enabled, that is, whenever the screen has no tab
     * bar.
     */
    public boolean allowSetTitle() {
        return (!LiveChatUtil.isConversationEnabled() || !LiveChatUtil.isFAQEnabled());
    }

    /**
     * Plain int constants passed to setSearchViewState to choose which search view is visible.
     */
    private static final class SearchStates {
        static final int LIST = 1;
        static final int PROGRESS = 2;
        static final int EMPTY_STATE = 3;
    }

    /**
     * An inner class because its constructor uses the activity's findViewById, so it needs the
     * content view already set. The progress spinner is tinted with the accent colour.
     */
    private class SearchViewHolder {

        RelativeLayout searchContainerLayout;
        RecyclerView searchRecyclerView;
        ProgressBar searchProgress;
        LinearLayout emptyState;
        ImageView emptyStateIcon;
        TextView emptyStateText;

        SearchViewHolder() {
            searchContainerLayout = findViewById(R.id.siq_search_item_view);
            searchRecyclerView = findViewById(R.id.siq_search_item_list);
            searchProgress = findViewById(R.id.siq_search_progress);
            searchProgress.getIndeterminateDrawable().setColorFilter(ResourceUtil.fetchAccentColor(SalesIQActivity.this), Mode.SRC_ATOP);
            emptyState = findViewById(R.id.siq_search_empty_state);
            emptyStateIcon = findViewById(R.id.siq_empty_state_icon);
            emptyStateText = findViewById(R.id.siq_empty_state_text);
            emptyStateText.setTypeface(DeviceConfig.getRegularFont());
        }
    }


}
