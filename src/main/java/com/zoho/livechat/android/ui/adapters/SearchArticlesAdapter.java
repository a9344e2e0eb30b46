/*
 * Shows articles in a RecyclerView, leaving row drawing and taps to SearchArticleViewHolder and
 * the listener given at construction. Three update methods replace the list and set flags that
 * tell the holder whether the first row is marked as recent or recently viewed, then rebind every
 * row.
 */
package com.zoho.livechat.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.adapters.viewholder.SearchArticleViewHolder;
import com.zoho.livechat.android.ui.listener.SearchArticleClickListener;

import java.util.ArrayList;

public class SearchArticlesAdapter extends RecyclerView.Adapter<SearchArticleViewHolder> {
    private ArrayList<SalesIQArticle> articles;
    private SearchArticleClickListener listener;
    private boolean recentArticle = false;
    private boolean recentlyViewed = false;

    public SearchArticlesAdapter(ArrayList<SalesIQArticle> articles, SearchArticleClickListener listener) {
        this.listener = listener;
        this.articles = articles;
    }

    @Override
    public SearchArticleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchArticleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_search_article, parent, false), listener);
    }

    @Override
    public void onBindViewHolder(SearchArticleViewHolder holder, int position) {
        // Only position 0 can get true for either flag; after updateRecentArticles, row 0 renders
        // with the recent marker and rows 1 onward without it.
        holder.render(articles.get(position), recentArticle && position == 0, recentlyViewed && position == 0);
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty.
        return articles != null ? articles.size() : 0;
    }

    public void updateArticles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        // Clears only recentArticle; recentlyViewed keeps whatever value it already had.
        this.recentArticle = false;
        notifyDataSetChanged();
    }

    public void updateRecentArticles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        this.recentArticle = true;
        notifyDataSetChanged();
    }

    public void updateRecentlyViewedArtciles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        this.recentlyViewed = true;
        notifyDataSetChanged();
    }
}
