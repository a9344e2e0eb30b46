/*
 * Shows article categories in a RecyclerView, with one inflated row per category. Each row's view
 * holder gets the shared click listener when it is created and draws its category when bound, so
 * the adapter only maps positions to list entries. updateData can swap in a different list later,
 * and every row is then redrawn.
 */
package com.zoho.livechat.android.ui.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.ui.adapters.viewholder.ArticleCategoryViewHolder;
import com.zoho.livechat.android.ui.listener.ArticleCategoryClickListener;

import java.util.ArrayList;

public class ArticleCategoryAdapter extends RecyclerView.Adapter<ArticleCategoryViewHolder> {
    private ArrayList<SalesIQArticleCategory> categories;
    private ArticleCategoryClickListener clickListener;

    public ArticleCategoryAdapter(ArrayList<SalesIQArticleCategory> categories, ArticleCategoryClickListener clickListener) {
        this.categories = categories;
        this.clickListener = clickListener;
    }

    @Override
    public ArticleCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return new ArticleCategoryViewHolder(
                LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.siq_item_article_dept, viewGroup, false), clickListener);
    }

    @Override
    public void onBindViewHolder(ArticleCategoryViewHolder holder, int position) {
        holder.render(categories.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never called and the null list is
        // never indexed.
        if (categories == null)
            return 0;
        return categories.size();
    }

    /**
     * Keeps the caller's list by reference and redraws all rows, because no per-item change is
     * known.
     */
    public void updateData(ArrayList<SalesIQArticleCategory> categories) {
        this.categories = categories;
        notifyDataSetChanged();
    }
}
