/*
 * Base for community list adapters on top of DeskLoadmoreAdapter. At construction it resolves
 * theme colors and the shared preference helper that subclasses use.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

public abstract class CommunityBaseAdapter extends DeskLoadmoreAdapter {
    private Context context;
    private int secondaryTextColor;
    private int accentColor;
    protected ZohoDeskPrefUtil prefUtil;
    public CommunityBaseAdapter(Context context, RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener) {
        super(recyclerView,onLoadMoreListener);
        this.context = context;
        // Each theme color falls back to the light-theme resource when the current theme does not
        // define the attribute.
        secondaryTextColor = DeskCommonUtil.getThemeColor(context, android.R.attr.textColorSecondary, R.color.desk_light_theme_textColorSecondary);
        accentColor = DeskCommonUtil.getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor);
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }
}
