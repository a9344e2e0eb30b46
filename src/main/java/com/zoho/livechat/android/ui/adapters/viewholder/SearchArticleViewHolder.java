/*
 * Binds one search-result article to a row with an optional section header and makes its title
 * tappable. The caller decides, through two flags, whether this row starts the recent-searches
 * section or the recently-viewed section.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;

/**
 * One row of the article search results, headed on the first row of a recent list by its title.
 */
public class SearchArticleViewHolder extends RecyclerView.ViewHolder {

    private TextView headerView;
    private TextView titleView;
    private SearchArticleClickListener listener;

    public SearchArticleViewHolder(View itemView, SearchArticleClickListener listener) {
        super(itemView);
        this.listener = listener;
        headerView = itemView.findViewById(R.id.siq_search_article_header);
        headerView.setTypeface(DeviceConfig.getMediumFont());
        titleView = itemView.findViewById(R.id.siq_search_article_title);
        titleView.setTypeface(DeviceConfig.getRegularFont());
    }

    public void render(final SalesIQArticle article, boolean isRecentHeader, boolean isRecentlyViewedHeader) {
        // Either flag shows the header; when both are true, the recent-searches text wins.
        if (isRecentHeader || isRecentlyViewedHeader) {
            headerView.setText(isRecentHeader ? R.string.articles_recent_searches : R.string.articles_recently_viewed);
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
        // The title is HTML-unescaped before display. Only the title view, not the whole row,
        // reports taps, passing the bound article to the listener if one was given.
        titleView.setText(LiveChatUtil.unescapeHtml(article.getTitle()));
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSearchClicked(article);
                }
            }
        });
    }
}
