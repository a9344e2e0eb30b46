/*
 * Binds one article to a list row. The constructor looks up the views once, gives the row a ripple
 * background on Lollipop and newer, sets the regular font, and tints the like icon a single fixed
 * colour. render() runs for each bind. It sets the theme's icon, the unescaped title, and the
 * singular or plural view count. It shows or hides the likes group and swaps in a click handler
 * that passes the article to the listener.
 */
package com.zoho.livechat.android.ui.adapters.viewholder;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.livechat.android.R;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.ui.listener.ArticlesClickListener;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.ResourceUtil;

public class ArticlesViewHolder extends RecyclerView.ViewHolder {

    private TextView nameView;
    private TextView viewsTextView;
    private ImageView iconView;
    private ImageView likesIcon;
    private TextView likesView;
    private View separatorView;
    private RelativeLayout articleparent;
    private ArticlesClickListener listener;

    public ArticlesViewHolder(View itemView, ArticlesClickListener listener) {
        super(itemView);
        this.listener = listener;
        articleparent = itemView.findViewById(R.id.siq_article_parent);
        // Unlike the category row, this lookup is not wrapped in a try, so a failure here
        // propagates out of the constructor. Below Lollipop the row keeps its layout background.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP) // Lollipop Device
            articleparent.setBackground(articleparent.getResources().getDrawable(R.drawable.salesiq_ripple));

        iconView = itemView.findViewById(R.id.siq_article_icon);
        nameView = itemView.findViewById(R.id.siq_article_name);
        nameView.setTypeface(DeviceConfig.getRegularFont());
        viewsTextView = itemView.findViewById(R.id.siq_article_views);
        viewsTextView.setTypeface(DeviceConfig.getRegularFont());
        likesView = itemView.findViewById(R.id.siq_article_likes);
        likesView.setTypeface(DeviceConfig.getRegularFont());
        separatorView = itemView.findViewById(R.id.siq_article_separatorview);
        likesIcon = itemView.findViewById(R.id.siq_articles_likes_icon);
        // The like icon's tint does not depend on the article, so it is applied once here rather
        // than on every bind.
        likesIcon.setImageDrawable(LiveChatUtil.changeDrawableColor(likesIcon.getContext(), R.drawable.salesiq_vector_like_flat, Color.parseColor("#b36f7c8e")));
    }

    public void render(final SalesIQArticle article) {
        // The theme name is compared case-insensitively. Every theme other than DARK gets the
        // light icon.
        if ("DARK".equalsIgnoreCase(ResourceUtil.getthemename(iconView.getContext()))) {
            iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(R.drawable.salesiq_vector_article_dark));
        } else {
            iconView.setImageDrawable(iconView.getContext().getResources().getDrawable(R.drawable.salesiq_vector_article));
        }
        nameView.setText(LiveChatUtil.unescapeHtml(article.getTitle()));
        // Only view counts above 1 use the plural string, so 0 and 1 both use the singular format.
        // For example, 12 gives the "many" text with 12, and 1 gives the "one" text with 1.
        String views = article.getViewed() > 1 ? String.format(viewsTextView.getContext().getString(R.string.articles_views_many), article.getViewed()) : String.format(viewsTextView.getContext().getString(R.string.articles_views_one), article.getViewed());
        viewsTextView.setText(views);
        // The separator, count and icon are shown or hidden together, and GONE removes their space
        // when there are no likes. Both branches set visibility because a recycled row may still
        // carry the previous article's state.
        if (article.getLiked() > 0) {
            separatorView.setVisibility(View.VISIBLE);
            likesView.setVisibility(View.VISIBLE);
            likesIcon.setVisibility(View.VISIBLE);
            likesView.setText(String.valueOf(article.getLiked()));
        } else {
            separatorView.setVisibility(View.GONE);
            likesView.setVisibility(View.GONE);
            likesIcon.setVisibility(View.GONE);
        }
        // The handler is replaced on every bind so that it captures the article currently shown.
        // With a null listener, clicks do nothing.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onArticleClicked(article);
                }
            }
        });
    }
}
