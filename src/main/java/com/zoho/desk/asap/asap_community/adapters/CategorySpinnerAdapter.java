/*
 * Supplies community categories to a Spinner, showing each category's name as a single TextView.
 * The adapter keeps its own copy of the list, which getCount and both view methods read. The view
 * for the selected item also carries the category's id, name, post count and lock state as view
 * tags.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public final class CategorySpinnerAdapter extends ArrayAdapter<CommunityCategoryEntity> {

    private LayoutInflater inflater;
    /**
     * Filled once in the constructor, because the super call is given no list and so the base
     * ArrayAdapter holds no items of its own.
     */
    private List<CommunityCategoryEntity> items = new ArrayList<>();

    public CategorySpinnerAdapter(Context context, int resource, List<CommunityCategoryEntity> objects) {
        super(context, resource);
        inflater = LayoutInflater.from(context);
        // The elements are copied into a new list, so later adds or removes on the caller's list
        // do not reach the spinner.
        items.addAll(objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_community_sub_category_drop_down_item, parent, false);
        }
        CommunityCategoryEntity category = items.get(position);
        // The cast requires the drop-down layout's root view to be a TextView.
        TextView textView = (TextView) convertView;
        textView.setText(category.getName());
        return textView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_community_sub_category_drop_down_item, parent, false);
        }
        CommunityCategoryEntity category = items.get(position);

        // These tags let code that holds the selected view read the category's fields back without
        // going to the list.
        convertView.setTag(R.id.community_sub_category_id, category.getId());
        convertView.setTag(R.id.community_sub_category_name, category.getName());
        convertView.setTag(R.id.community_post_count, category.getPostCount());
        convertView.setTag(R.id.community_is_locked, category.isLocked());

        TextView textView = (TextView) convertView;
        textView.setText(category.getName());
        return textView;
    }

    @Override
    public int getCount() {
        // Overridden because the base adapter's own store is empty; without it the spinner would
        // show no rows.
        return items.size();
    }
}
