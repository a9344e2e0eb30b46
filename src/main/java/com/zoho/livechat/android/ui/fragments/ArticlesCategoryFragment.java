/*
 * Shows the list of article categories above a list of recently viewed articles, or a loading
 * spinner, or an empty state with a chat button when there are no categories. When the activity is
 * created, it starts a background category fetch unless the cache already records a finished load,
 * builds both adapters and calls handleListVisibility to pick one of the three states. While
 * resumed, it listens on the local "receivearticles" broadcast and reruns handleListVisibility
 * when the message is "articles", so a finished fetch replaces the spinner. Tapping a category
 * swaps in an ArticlesFragment for it, while tapping a recent article or the empty-state button
 * starts another activity.
 */
package com.zoho.livechat.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.ui.adapters.ArticleCategoryAdapter;
import com.zoho.livechat.android.ui.adapters.SearchArticlesAdapter;
import com.zoho.livechat.android.ui.listener.ArticleCategoryClickListener;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;
import com.zoho.livechat.android.utils.GetArticleCategories;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.ArrayList;

public class ArticlesCategoryFragment extends BaseFragment {
    private RecyclerView categoryView;
    private RecyclerView recentlyViewed;
    private LinearLayout emptyStateParent;
    private NestedScrollView articlesViewParent;
    private ProgressBar articlesProgress;
    private ArticleCategoryAdapter articleCategoryAdapter;
    private SearchArticlesAdapter recentViewedAdapter;
    private RelativeLayout emptyStateButtonLayout;
    private ImageView emptyStateButtonIcon;
    private TextView emptyStateButtonText;
    /**
     * Read from the "title" argument, set on the action bar in onResume when the host allows it,
     * and returned by getTitle.
     */
    private String title;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.siq_fragment_article_category, container, false);
        // These views are kept in fields because handleListVisibility and the broadcast receiver
        // toggle their visibility long after inflation.
        articlesViewParent = (NestedScrollView) view.findViewById(R.id.siq_articles_view);
        categoryView = (RecyclerView) view.findViewById(R.id.siq_category_view);
        recentlyViewed = (RecyclerView) view.findViewById(R.id.siq_recently_viewed);
        emptyStateParent = (LinearLayout) view.findViewById(R.id.siq_articles_emptystate);
        emptyStateButtonLayout = (RelativeLayout) view.findViewById(R.id.siq_empty_state_startchat_layout);
        // The button background is built at runtime from a theme color attribute, so its color
        // follows the host theme rather than a fixed resource.
        emptyStateButtonLayout.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(emptyStateButtonLayout.getContext(), R.attr.siq_emptyview_button_backgroundcolor), DeviceConfig.dpToPx(4.0f), 0, 0));
        emptyStateButtonIcon = (ImageView) view.findViewById(R.id.siq_empty_state_button_icon);
        emptyStateButtonIcon.setColorFilter(ResourceUtil.getColorAttribute(emptyStateButtonIcon.getContext(), R.attr.siq_emptyview_button_iconcolor));
        emptyStateButtonText = (TextView) view.findViewById(R.id.siq_empty_state_startchat);
        emptyStateButtonText.setTypeface(DeviceConfig.getMediumFont());

        articlesProgress = (ProgressBar) view.findViewById(R.id.siq_articles_progress);
        // SRC_ATOP keeps the spinner drawable's shape but paints it in the accent color.
        articlesProgress.getIndeterminateDrawable().setColorFilter(ResourceUtil.fetchAccentColor(getContext()), PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fetch is skipped when the cache already marks categories as loaded or FAQ is
        // disabled, and in that case the list comes straight from LiveChatUtil's stored
        // categories.
        if(!SalesIQCache.getArticlesCategoryStatus() && LiveChatUtil.isFAQEnabled()) {
            new GetArticleCategories().start();
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.title = bundle.getString("title");
        }
        // The adapter starts with no data and is filled only through updateData in
        // handleListVisibility.
        articleCategoryAdapter = new ArticleCategoryAdapter(null, new ArticleCategoryClickListener() {
            @Override
            public void onCategoryClicked(SalesIQArticleCategory category) {
                Bundle bundle = new Bundle();
                // These keys match what ArticlesFragment reads from its arguments in
                // onActivityCreated.
                bundle.putString("category_id", category.getCategoryid());
                bundle.putString("title", category.getCategoryname());
                ArticlesFragment articlesFragment = new ArticlesFragment();
                articlesFragment.setArguments(bundle);
                // Adding to the back stack lets Back return to this category list, and
                // commitAllowingStateLoss lets the swap go through even after the activity has
                // saved its state, in which case the transaction may be lost on restore.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.siq_article_base_frame, articlesFragment, ArticlesFragment.class.getName()).addToBackStack(ArticlesFragment.class.getName()).commitAllowingStateLoss();
            }
        });
        categoryView.setAdapter(articleCategoryAdapter);
        categoryView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the enclosing NestedScrollView scrolls both lists
        // together as one page.
        categoryView.setNestedScrollingEnabled(false);
        categoryView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Before this point the adapter field was null and handleListVisibility would have
        // returned early, so this is the first call that can fill the list.
        handleListVisibility();
        // The recent list is built only here, once per activity creation, and with zero entries
        // the whole section stays hidden.
        ArrayList<SalesIQArticle> list = LiveChatUtil.getRecentViewedArticles();
        if(list.size() > 0) {
            recentlyViewed.setVisibility(View.VISIBLE);
            recentViewedAdapter = new SearchArticlesAdapter(null, new SearchArticleClickListener() {
                @Override
                public void onSearchClicked(SalesIQArticle article) {
                    // The tap is recorded before the article opens, and the article's id travels
                    // as "article_id".
                    LiveChatUtil.updateRecentlySearchedArticle(article.getId());
                    Intent intent = new Intent(getActivity(), ArticlesActivity.class);
                    intent.putExtra("article_id", article.getId());
                    startActivity(intent);
                }
            });
            recentlyViewed.setAdapter(recentViewedAdapter);
            recentlyViewed.setHasFixedSize(true);
            recentlyViewed.setNestedScrollingEnabled(false);
            recentlyViewed.setLayoutManager(new LinearLayoutManager(getActivity()));
            recentViewedAdapter.updateRecentlyViewedArtciles(list);
        }
        else {
            recentlyViewed.setVisibility(View.GONE);
        }

        emptyStateButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The most recent chat decides both whether chat may open offline and which id is
                // passed along.
                SalesIQChat mChat = LiveChatUtil.getRecentChat();
                // The toast appears only when the offline-open check fails and there is also no
                // connection. If either condition allows it, ChatActivity opens.
                if(!LiveChatUtil.canAllowOpenChatActivityInOfflineState(mChat) && !DeviceConfig.isConnectedToInternet()) {
                    Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    // If there is no recent chat, or it has no id, the literal "temp_chid" is sent
                    // instead.
                    if(mChat != null && mChat.getChid() != null) {
                        intent.putExtra("chid",mChat.getChid());
                    }
                    else {
                        intent.putExtra("chid","temp_chid");
                    }
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the host allows it, this fragment's title goes on the action bar. Otherwise the host
        // activity updates its own article title. The cast requires the host to be a
        // SalesIQActivity.
        if(getActivity() != null && ((SalesIQActivity)getActivity()).allowSetTitle()) {
            if(((AppCompatActivity)getActivity()).getSupportActionBar() != null) {
                ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
            }
        }
        else {
            if(getActivity() != null) {
                ((SalesIQActivity)getActivity()).updateArticleViewTitle();
            }
        }
        if(getActivity() != null) {
            getActivity().invalidateOptionsMenu();
            // Registering here and unregistering in onPause limits broadcast handling to the
            // foreground. The handleListVisibility call that follows picks up any load that
            // finished while the fragment was paused.
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(articlesReceiver, new IntentFilter("receivearticles"));
            handleListVisibility();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(articlesReceiver);
        }
    }
    public String getTitle() {
        return this.title;
    }
    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    /**
     * Picks one of three states. If categories exist, the list is shown. If there are none and the
     * cache says loading finished, the empty state is shown. If there are none and loading has not
     * finished, the spinner is shown. For example, a finished fetch that returned 0 categories
     * leads to the empty state.
     */
    private void handleListVisibility() {
        if(this.articleCategoryAdapter == null) {
            return;
        }
        ArrayList<SalesIQArticleCategory> categories = LiveChatUtil.getArticleCategory();

        if (categories != null && categories.size() > 0) {
            articlesViewParent.setVisibility(View.VISIBLE);
            emptyStateParent.setVisibility(View.GONE);
            articlesProgress.setVisibility(View.GONE);
            articleCategoryAdapter.updateData(categories);
        }
        else {
            if (SalesIQCache.getArticlesCategoryStatus() ) {
                articlesViewParent.setVisibility(View.GONE);
                emptyStateParent.setVisibility(View.VISIBLE);
                articlesProgress.setVisibility(View.GONE);
                // The chat button shows only when conversation, chat and offline chat are all
                // enabled and hide-when-offline is off. Any one of these four checks failing hides
                // it.
                if(!LiveChatUtil.isConversationEnabled() || LiveChatUtil.isHideWhenOffline() || !LiveChatUtil.isChatEnabled() || !LiveChatUtil.enableChatInOfflineMode()) {
                    emptyStateButtonLayout.setVisibility(View.GONE);
                }
                else {
                    emptyStateButtonLayout.setVisibility(View.VISIBLE);
                    // The label is the pursue-chat text when a recent chat exists, and the
                    // start-chat text otherwise.
                    if(LiveChatUtil.getRecentChat() != null) {
                        emptyStateButtonText.setText(R.string.articles_pursuechat);
                    }
                    else {
                        emptyStateButtonText.setText(R.string.articles_startchat);
                    }
                }
            }
            else {
                articlesViewParent.setVisibility(View.GONE);
                emptyStateParent.setVisibility(View.GONE);
                articlesProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns false until handleListVisibility has put at least one category in the adapter.
     */
    public boolean canShowSearch() {
        if(articleCategoryAdapter != null && articleCategoryAdapter.getItemCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Always returns false, so this fragment never consumes a back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Any message other than "articles", compared without case, is ignored.
     */
    private BroadcastReceiver articlesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if(message.equalsIgnoreCase("articles")) {
                handleListVisibility();
                try {
                    if(getActivity() != null) {
                        getActivity().invalidateOptionsMenu();
                    }
                }
                catch (Exception e) {
                    // A failure while rebuilding the menu is only logged under the "Mobilisten"
                    // tag and does not stop the receiver.
                    Log.e("Mobilisten", e.getMessage(), e);
                }
            }
        }
    };
}
