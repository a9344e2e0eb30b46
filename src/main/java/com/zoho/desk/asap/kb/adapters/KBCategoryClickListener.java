/*
 * Click handler for category and subcategory rows. It reads the six tags that KBListAdapter sets
 * on the row view while binding and forwards them to the adapter's contracts.
 */
package com.zoho.desk.asap.kb.adapters;

import android.view.View;

import com.zoho.desk.asap.kb.R;

final class KBCategoryClickListener implements View.OnClickListener {
    
    final View view;
    final KBListAdapter adapter;

    KBCategoryClickListener(KBListAdapter adapter, View view) {
        this.adapter=adapter;
        this.view=view;
    }

    @Override
    public final void onClick(View v) {

        // Nothing happens without an activity contract, even when an adapter contract is set. The
        // adapter contract receives only the id and title, while the activity gets all six values.
        if(adapter.activityContract!=null) {
            String parentCatgId = (String) view.getTag(R.id.kb_parent_category_id);
            String rootCatgId = (String) view.getTag(R.id.kb_root_category_id);
            String catgId = (String) view.getTag(R.id.kb_category_id);
            String catgTitle = (String) view.getTag(R.id.kb_category_title);
            String artCount = (String) view.getTag(R.id.kb_articles_count);
            String secCount = (String) view.getTag(R.id.kb_sections_count);
            if(adapter.adapterContract !=null) {
                adapter.adapterContract.onCategoryItemClicked(catgId, catgTitle);
            }
            adapter.activityContract.onKBCategoryItemClicked(catgTitle, catgId, parentCatgId, rootCatgId, artCount, secCount);
        }
    }
}
