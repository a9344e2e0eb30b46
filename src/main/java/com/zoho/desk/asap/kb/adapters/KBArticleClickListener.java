/*
 * Click handler for article rows. It reads the article id and title tags that KBListAdapter sets
 * on the row while binding, and reports them to the adapter's contracts.
 */
package com.zoho.desk.asap.kb.adapters;

import android.view.View;

import com.zoho.desk.asap.kb.R;

final class KBArticleClickListener implements View.OnClickListener{

    final KBListAdapter adapter;
    final View view;

    KBArticleClickListener(KBListAdapter adapter, View view) {
        this.adapter=adapter;
        this.view=view;
    }

    @Override
    public final void onClick(View v) {

        if(adapter.activityContract!=null) {
            String articleId = (String) view.getTag(R.id.kb_article_id);
            String articleTitle = (String) view.getTag(R.id.kb_article_title);
            if (adapter.adapterContract != null) {
                adapter.adapterContract.onArticleItemClicked(articleId, articleTitle);
            }
            // The activity contract takes the title before the id, the reverse of the adapter
            // contract's order.
            adapter.activityContract.onArticleItemClicked(articleTitle, articleId);
        }
    }
}
