/*
 * Shows the articles of one category, chosen by the "category_id" argument, as a list, a loading
 * spinner, or an empty state with a chat button. When the activity is created, it reads the
 * category id and title, starts GetArticles for that category unless the cache marks it updated,
 * and sets up the adapter. handleListVisibility then picks the state from LiveChatUtil's stored
 * articles for the category. While resumed, it listens for the local "receivearticles" broadcast
 * and refreshes on an "articles" message. Tapping an article opens ArticlesActivity with its id.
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.ui.activities.ArticlesActivity;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.ui.activities.SalesIQActivity;
import com.zoho.livechat.android.ui.adapters.ArticlesAdapter;
import com.zoho.livechat.android.ui.listener.ArticlesClickListener;
import com.zoho.livechat.android.utils.GetArticles;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.ArrayList;

public class ArticlesFragment extends BaseFragment {
    private RecyclerView articlesView;
    private LinearLayout emptyStateParent;
    private ProgressBar articlesProgress;
    /**
     * Taken from the arguments. It is the key for both the cache's updated check and the article
     * lookup, so both use the same category.
     */
    private String category_id;
    private String title;
    private ArticlesAdapter articlesAdapter;
    private RelativeLayout emptyStateButtonLayout;
    private ImageView emptyStateButtonIcon;
    private TextView emptyStateButtonText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.siq_fragment_articles_list, container, false);
        articlesView = (RecyclerView) view.findViewById(R.id.siq_category_view);
        emptyStateParent = (LinearLayout) view.findViewById(R.id.siq_articles_emptystate);
        emptyStateButtonLayout = (RelativeLayout) view.findViewById(R.id.siq_empty_state_startchat_layout);
        emptyStateButtonLayout.setBackground(ResourceUtil.getBackgroundShape(0, ResourceUtil.getColorAttribute(emptyStateButtonLayout.getContext(), R.attr.siq_emptyview_button_backgroundcolor), DeviceConfig.dpToPx(4.0f), 0, 0));
        emptyStateButtonIcon = (ImageView) view.findViewById(R.id.siq_empty_state_button_icon);
        emptyStateButtonIcon.setColorFilter(ResourceUtil.getColorAttribute(emptyStateButtonIcon.getContext(), R.attr.siq_emptyview_button_iconcolor));
        emptyStateButtonText = (TextView) view.findViewById(R.id.siq_empty_state_startchat);
        emptyStateButtonText.setTypeface(DeviceConfig.getMediumFont());

        articlesProgress = (ProgressBar) view.findViewById(R.id.siq_articles_progress);
        articlesProgress.getIndeterminateDrawable().setColorFilter(ResourceUtil.fetchAccentColor(getContext()), PorterDuff.Mode.SRC_ATOP);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null) {
            // These keys match the ones ArticlesCategoryFragment puts in when a category is
            // tapped.
            this.category_id = bundle.getString("category_id");
            this.title = bundle.getString("title");
        }
        // The fetch is skipped when this category is already marked updated in the cache or FAQ is
        // disabled, and the stored list is then shown as is.
        if(!SalesIQCache.isArticlesUpdated(category_id) && LiveChatUtil.isFAQEnabled()) {
            new GetArticles(category_id, 99).start();
        }
        // The adapter starts with no data and is filled by updateArticles, both here through
        // handleListVisibility and again on every resume.
        articlesAdapter = new ArticlesAdapter(null, new ArticlesClickListener() {
            @Override
            public void onArticleClicked(SalesIQArticle article) {
                Intent intent = new Intent(getActivity(), ArticlesActivity.class);
                intent.putExtra("article_id", article.getId());
                startActivity(intent);
            }
        });
        articlesView.setAdapter(articlesAdapter);
        articlesView.setHasFixedSize(true);
        articlesView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter now exists, so this call passes the null guard and sets the first visible
        // state.
        handleListVisibility();
        emptyStateButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SalesIQChat mChat = LiveChatUtil.getRecentChat();
                // The toast appears only when the offline-open check fails and there is no
                // connection. Otherwise ChatActivity opens with the recent chat id, or with
                // "temp_chid" when no id exists.
                if(!LiveChatUtil.canAllowOpenChatActivityInOfflineState(mChat) && !DeviceConfig.isConnectedToInternet()) {
                    Toast.makeText(getContext(), R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                }
                else {
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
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
        // This is paired with the unregister in onPause, so the receiver is active only while the
        // fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(articlesReceiver, new IntentFilter("receivearticles"));
        // Reloads the adapter from stored articles on each resume without changing which view is
        // visible. Visibility changes only through handleListVisibility.
        articlesAdapter.updateArticles(LiveChatUtil.getArticles(category_id));
        // Sets this fragment's title on the action bar when the host allows it. Otherwise the host
        // updates its article title itself.
        if(((SalesIQActivity)getActivity()).allowSetTitle()) {
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(title);
        }
        else {
            ((SalesIQActivity)getActivity()).updateArticleViewTitle();
        }
        // Asks the host to rebuild its options menu for the current list state.
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(articlesReceiver);
    }
    public String getTitle() {
        return this.title;
    }
    @Override
    public void onNetworkChange(boolean isConnected) {

    }

    /**
     * Has three states. If articles exist, the list is shown. If there are none and the category
     * is marked updated, the empty state is shown. If there are none and it is not yet updated,
     * the spinner is shown. For example, when a fetch completes with 0 articles, the spinner gives
     * way to the empty state.
     */
    private void handleListVisibility() {
        if(this.articlesAdapter == null) {
            return;
        }
        ArrayList<SalesIQArticle> articles = LiveChatUtil.getArticles(category_id);

        if (articles != null && articles.size() > 0) {
            articlesView.setVisibility(View.VISIBLE);
            emptyStateParent.setVisibility(View.GONE);
            articlesProgress.setVisibility(View.GONE);
            articlesAdapter.updateArticles(articles);
        }
        else {
            if (SalesIQCache.isArticlesUpdated(category_id) ) {
                articlesView.setVisibility(View.GONE);
                emptyStateParent.setVisibility(View.VISIBLE);
                articlesProgress.setVisibility(View.GONE);
                // The chat button is hidden if conversation, chat or offline chat is disabled, or
                // if hide-when-offline is set.
                if(!LiveChatUtil.isConversationEnabled() || LiveChatUtil.isHideWhenOffline() || !LiveChatUtil.isChatEnabled() || !LiveChatUtil.enableChatInOfflineMode()) {
                    emptyStateButtonLayout.setVisibility(View.GONE);
                }
                else {
                    emptyStateButtonLayout.setVisibility(View.VISIBLE);
                    // The text reads pursue-chat when a recent chat exists, and start-chat
                    // otherwise.
                    if(LiveChatUtil.getRecentChat() != null) {
                        emptyStateButtonText.setText(R.string.articles_pursuechat);
                    }
                    else {
                        emptyStateButtonText.setText(R.string.articles_startchat);
                    }
                }
            }
            else {
                articlesView.setVisibility(View.GONE);
                emptyStateParent.setVisibility(View.GONE);
                articlesProgress.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only once the adapter holds at least one article.
     */
    public boolean canShowSearch() {
        if(articlesAdapter != null && articlesAdapter.getItemCount() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Always returns false, leaving the back press unhandled by this fragment.
     */
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Only an "articles" message, compared without case, triggers a refresh.
     */
    private BroadcastReceiver articlesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("message");
            if(message.equalsIgnoreCase("articles")) {
                handleListVisibility();
                try {
                    getActivity().invalidateOptionsMenu();
                }
                catch (Exception e) {
                    // A failure while rebuilding the menu is logged under "Mobilisten" and not
                    // rethrown.
                    Log.e("Mobilisten", e.getMessage(), e);
                }
            }
        }
    };
}
