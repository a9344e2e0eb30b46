/*
 * Shows community categories in a RecyclerView. Each row shows the name, an optional description,
 * post and sub-forum counts, a logo, and a follow toggle that appears only for signed-in users.
 * Binding stores each row's fields as view tags. Listeners read those tags, so a holder's single
 * click listener always acts for the item bound to it now. Clicks go to the contract field, and
 * nothing happens while it is null. When hasFab() is true, one extra row with view type 103
 * follows the categories.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.HashMap;
import java.util.List;

/**
 * This adapter class will manage community category screen
 * Used to show all the list of the Categories
 */
public final class CommunityCategoryAdapter extends CommunityBaseAdapter {

    /**
     * The list is held by reference, not copied, so changes the caller makes show after a notify
     * call.
     */
    public List<CommunityCategoryEntity> categories;
    private HashMap<String, String> extras;
    private  int  backgroundColor,accentColor,secondaryTextColor;

    private Context context;

    /**
     * Receives category taps and follow toggles; it must be set before clicks have any effect.
     */
    public CommunityFragmentContract.CategoryFragmentAdapterContract contract;

    public CommunityCategoryAdapter(List<CommunityCategoryEntity> categories, Context context, HashMap<String, String> extras, RecyclerView recyclerView) {
        super(context, recyclerView, null);
        this.context = context;
        this.categories = categories;
        this.extras = extras;
        backgroundColor =  DeskCommonUtil.getThemeColor(context,R.attr.deskLayoutColor, R.color.desk_light_theme_background);
         accentColor =  DeskCommonUtil.getThemeColor(context, R.attr.positive_indicator, R.color.desk_light_theme_accentColor);
         secondaryTextColor =  DeskCommonUtil.getThemeColor(context , android.R.attr.textColorSecondary, R.color.desk_light_theme_textColorSecondary);
    }

    @Override
    public int getItemCount() {
        // For example, 5 categories with a fab gives 6 rows, and the last one is the extra fab
        // row.
        return categories.size() + (hasFab()?1:0);
    }

    @Override
    public int getItemViewType(int position) {
        // Extra row after the categories when a fab is shown
        if(categories != null && position == categories.size() && hasFab()) {
            return 103;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        final CommunityCategoryEntity entity = categories.get(position);

        TypedValue typedValue = new TypedValue();

        categoryViewHolder.nameView.setText(entity.getName());
        categoryViewHolder.descriptionView.setText(entity.getDescription());
        // The holder may be recycled from a row that hid its description, so visibility is set
        // back to visible before the empty check.
        categoryViewHolder.descriptionView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(entity.getDescription())) {
            categoryViewHolder.descriptionView.setVisibility(View.GONE);
        }

        int postCount = entity.getPostCount();
        int subForumCount = entity.getSubForumCount();
        categoryViewHolder.postsView.setText(context.getString(R.string.DeskPortal_Community_posts_count_multiple, postCount));
        categoryViewHolder.forumsView.setText(context.getString(R.string.DeskPortal_Community_forums_count_multiple, subForumCount));
        categoryViewHolder.repliesView.setVisibility(View.GONE);
        categoryViewHolder.secondaryImageView.setVisibility(View.GONE);

        // Hidden first so that a recycled holder does not keep a follow toggle when no user is
        // signed in.
        categoryViewHolder.followingIndicator.setVisibility(View.GONE);
        if(ZohoDeskPrefUtil.getInstance(context.getApplicationContext()).isUserSignedIn()) {
            final boolean following = entity.isFollowing();
            categoryViewHolder.followingIndicator.setTag(R.id.community_category_id, entity.getId());
            categoryViewHolder.followingIndicator.setTag(R.id.community_follow, following);
            categoryViewHolder.followingIndicator.setTag(R.id.adapter_position, position);

            // On click, the entity's flag is flipped and the row redrawn, and then the contract
            // gets the value from before the flip. For example, a followed category becomes
            // unfollowed and the contract receives follow=true.
            categoryViewHolder.followingIndicator.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(contract != null) {
                        entity.setFollowing(!following);
                        notifyItemChanged(position);
                        String categoryId = (String) view.getTag(R.id.community_category_id);
                        // This is the position when the row was last bound, not when the click
                        // happens.
                        int pos = (int) view.getTag(R.id.adapter_position);
                        boolean follow = (boolean) view.getTag(R.id.community_follow);
                        contract.onFollowClicked(categoryId, follow, pos);
                    }
                }
            });
            categoryViewHolder.followingIndicator.setVisibility(View.VISIBLE);
            // A followed category shows the unfollow icon and "following" text in the secondary
            // text color; otherwise it shows the follow icon and text in the accent color.
            Drawable drawable = context.getResources().getDrawable(following ? R.drawable.ic_action_unfollow : R.drawable.ic_action_follow);
            categoryViewHolder.followingText.setText(context.getString(following ? R.string.DeskPortal_Community_Options_following : R.string.DeskPortal_Community_Options_follow));
            categoryViewHolder.followingText.setTextColor(following ? secondaryTextColor : accentColor);
            categoryViewHolder.followingImage.setImageDrawable(drawable);
            categoryViewHolder.followingImage.setColorFilter(following ? secondaryTextColor : accentColor);
        }

        String imageUrl = entity.getPhotoUrl();
        String name = entity.getName();

        DeskCommonUtil.showLogoText(context, name, categoryViewHolder.imageView, categoryViewHolder.logoView, imageUrl, entity.getId(),currentToken);

        // The click listener set in CategoryViewHolder reads back these five tags, so all of them
        // must be set on every bind.
        categoryViewHolder.itemView.setTag(R.id.community_category_id, entity.getId());
        categoryViewHolder.itemView.setTag(R.id.community_category_name, entity.getName());
        categoryViewHolder.itemView.setTag(R.id.community_post_count, entity.getPostCount());
        categoryViewHolder.itemView.setTag(R.id.community_category_child_count, entity.getSubForumCount());
        categoryViewHolder.itemView.setTag(R.id.community_is_locked,entity.isLocked());
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;

            view = inflater.inflate(R.layout.layout_community_category_holder, parent, false);
            // The row background is then cast to GradientDrawable and tinted, so the layout's
            // background must be a GradientDrawable or creating the holder throws.
            CategoryViewHolder categoryViewHolder = new CategoryViewHolder(view);
            ((GradientDrawable)view.getBackground()).setColor(backgroundColor);
            return categoryViewHolder;

    }

    /**
     * Looks up the row's views once, and its click listener turns the bound item's tags into an
     * onCommunityCategoryItemClicked call.
     */
    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView, descriptionView, postsView, forumsView;
        public ImageView imageView;
        private TextView logoView;
        private View separatorView;
        private View followingIndicator;
        private TextView repliesView;
        private View secondaryImageView;
        private TextView followingText ;
        public ImageView followingImage ;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_name);
            descriptionView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_description);
            postsView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_Posts);
            forumsView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_forums);
            imageView = (ImageView) itemView.findViewById(R.id.desk_community_category_holder_image);
            logoView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_logo);
            separatorView = itemView.findViewById(R.id.imageView3);
            followingIndicator = itemView.findViewById(R.id.following_indicator);
             followingText = (TextView) itemView.findViewById(R.id.following_txt);
             followingImage = (ImageView)itemView.findViewById(R.id.following_img);
            repliesView = (TextView) itemView.findViewById(R.id.desk_community_category_holder_replies);
            secondaryImageView = (ImageView) itemView.findViewById(R.id.imageView2);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(contract != null) {
                        String categoryId = (String) view.getTag(R.id.community_category_id);
                        // The unboxing casts depend on these tags being set as Integer and Boolean
                        // in onBindNormalItemView.
                        int postCount = (int) view.getTag(R.id.community_post_count);
                        int childCount = (int) view.getTag(R.id.community_category_child_count);
                        boolean isLocked = (boolean) view.getTag(R.id.community_is_locked);
                        String categoryName = view.getTag(R.id.community_category_name).toString();
                        contract.onCommunityCategoryItemClicked(categoryId, postCount, childCount, isLocked, categoryName);
                    }
                }
            });
        }
    }
}
