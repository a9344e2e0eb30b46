/*
 * Binds one article category to a list row. The constructor looks up the row's views once, gives
 * the row a ripple background on Lollipop and newer, and sets the regular font on both text views.
 * render() is called for each bind; it picks the theme's icon, fills in the name and count, and
 * resets the click handler. That handler passes the category to the listener given to the
 * constructor.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.ui.listener.ArticleCategoryClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

public class ArticleCategoryViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView articlesCountView;
    private ImageView iconView;
    private RelativeLayout deptparent;
    private ArticleCategoryClickListener clickListener;

    public ArticleCategoryViewHolder(View itemView, ArticleCategoryClickListener listener) {
        super(itemView);
        clickListener = listener;
        deptparent = itemView.findViewById(R.id.siq_dept_parent);
        // Any failure while loading the ripple drawable is logged and ignored. The row keeps its
        // layout background and construction still completes.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) // Lollipop Device
                deptparent.setBackground(deptparent.getResources().getDrawable(R.drawable.salesiq_ripple));
        } catch (Exception exception) {
            LiveChatUtil.log(exception);
        }
        nameView = itemView.findViewById(R.id.siq_dept_name);
        nameView.setTypeface(DeviceConfig.getRegularFont());
        articlesCountView = itemView.findViewById(R.id.siq_articles_count);
        articlesCountView.setTypeface(DeviceConfig.getRegularFont());
        iconView = itemView.findViewById(R.id.siq_dept_icon);
    }

    public void render(final SalesIQArticleCategory category) {
        // The theme name is compared case-insensitively. Any theme other than DARK, including an
        // unknown one, gets the light icon.
        if ("DARK".equalsIgnoreCase(ResourceUtil.getthemename(iconView.getContext()))) {
            iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(R.drawable.salesiq_vector_article_dark));
        } else {
            iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(R.drawable.salesiq_vector_article));
        }
        nameView.setText(LiveChatUtil.unescapeHtml(category.getCategoryname()));
        // Only counts above 1 use the plural string, so 0 and 1 both use the singular format. For
        // example, 5 gives the "many" text filled with 5, and 0 gives the "one" text filled with
        // 0.
        String count = category.getCount() > 1 ? String.format(articlesCountView.getContext().getString(R.string.articles_counts_many), category.getCount()) : String.format(articlesCountView.getContext().getString(R.string.articles_counts_one), category.getCount());
        articlesCountView.setText(count);
        // A new handler is set on every bind and captures that call's category, so a recycled row
        // reports the item it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, clicks are silently ignored.
                if (clickListener != null) {
                    clickListener.onCategoryClicked(category);
                }
            }
        });
    }
}
