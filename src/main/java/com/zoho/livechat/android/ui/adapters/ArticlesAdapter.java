/*
 * Lists articles in a RecyclerView, one row per article. Each row is inflated and given the shared
 * click listener through its view holder, and the holder's render call fills it with the article
 * at that position. Replacing the list through updateArticles triggers a full redraw.
 */
package com.zoho.livechat.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.adapters.viewholder.ArticlesViewHolder;
import com.zoho.livechat.android.ui.listener.ArticlesClickListener;

import java.util.ArrayList;

public class ArticlesAdapter extends RecyclerView.Adapter<ArticlesViewHolder> {

    private ArrayList<SalesIQArticle> articles;
    private ArticlesClickListener clickListener;

    public ArticlesAdapter(ArrayList<SalesIQArticle> articles, ArticlesClickListener clickListener) {
        this.articles = articles;
        this.clickListener = clickListener;
    }

    @Override
    public ArticlesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ArticlesViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.siq_item_article, parent, false), clickListener);
    }

    @Override
    public void onBindViewHolder(ArticlesViewHolder holder, int position) {
        holder.render(articles.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which keeps onBindViewHolder from indexing it.
        if (articles == null)
            return 0;
        return articles.size();
    }

    /**
     * Takes the new list by reference, so later edits to that same list show only after another
     * notify call.
     */
    public void updateArticles(ArrayList<SalesIQArticle> articles) {
        this.articles = articles;
        notifyDataSetChanged();
    }
}
