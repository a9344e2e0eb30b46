/*
 * Feeds a RecyclerView that lists community topics, optionally preceded by search-history
 * suggestions, with extra rows counted by DeskLoadmoreAdapter. Positions run history entries
 * first, then topics, then a loading row while isLoading() is true, then a row when hasFab() is
 * true. getItemCount and getItemViewType both rely on this order, and onBindNormalItemView
 * subtracts the history count to find a topic. Binding stores each topic's id, category, lock flag
 * and JSON as tags on its row, and a click reads them back for topicItemListener. The first match
 * of searchQuery in a subject is tinted with the theme accent.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.utils.CommunityAppState;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.entities.DeskSearchHistoryEntity;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TopicListAdapter extends DeskLoadmoreAdapter {
    /**
     * Receives topic row clicks; while null, clicks are ignored.
     */
    public CommunityFragmentContract.TopicListFragmentAdapterContract topicItemListener;
    /**
     * When non-null its entries take the first positions, ahead of every topic.
     */
    public List<DeskSearchHistoryEntity> searchHistory;
    /**
     * Matched against the lowercased subject exactly as given, so a query with capitals finds
     * nothing.
     */
    public String searchQuery;
    /**
     * Shared by all history rows; the clicked row's tag holds its search text.
     */
    public View.OnClickListener suggestionClickListener;
    public List<CommunityTopic> topics = new ArrayList();
    /**
     * One flag for the whole list, copied onto every topic row and passed on click as the lock
     * state.
     */
    public boolean locked;
    final Context context;
    HashMap<String, String> params;
    /**
     * A "#RRGGBB" string built once in the constructor and parsed for each highlight span.
     */
    private String highlightColor;
    private Gson gson;

    public TopicListAdapter(RecyclerView recycleView, OnLoadMoreListener onLoadMoreListener, Context context, HashMap<String, String> params) {
        super(recycleView, onLoadMoreListener);
        this.context = context;
        this.params = params;
        gson = new Gson();
        int colorAccentId = DeskCommonUtil.getThemeColor(context, R.attr.colorAccent, R.color.desk_light_theme_accentColor);
        // toHexString of an opaque ARGB int gives eight digits, and substring(2) drops the alpha
        // pair. Example: 0xFF1E88E5 gives "ff1e88e5", then "#1e88e5".
        highlightColor = "#" + Integer.toHexString(colorAccentId).substring(2);
    }

    /**
     * Empties history and topics in place and redraws, leaving only the extra rows the base class
     * counts.
     */
    public void clearAll() {
        if (searchHistory != null) {
            searchHistory.clear();
        }
        topics.clear();
        notifyDataSetChanged();
    }

    public void setTopics(List<CommunityTopic> topics, boolean fromCreateOrEdit) {
        // count is the number of rows ahead of the first new topic, if the new list extends the
        // old one.
        int count = this.topics.size();
        if (searchHistory != null) {
            count += searchHistory.size();
        }
        this.topics.clear();
        this.topics.addAll(topics);
        // An empty start, a count at least the new topic count, or a create/edit refresh redraws
        // everything; otherwise the extra topics are treated as appended. Example: 2 history rows
        // and 10 old topics give count 12; 20 new topics insert 20 + 2 - 12 = 10 rows starting at
        // position 12.
        if (count <= 0 || count >= topics.size() || fromCreateOrEdit) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(count, topics.size() + (searchHistory != null ? searchHistory.size() : 0) - count);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row each for the loader and for hasFab(), plus history. Example: 2 history
        // entries and 5 topics while loading with a fab give 9.
        return topics.size() + ((isLoading() ? 1 : 0) + (hasFab() ? 1 : 0)) + ((searchHistory != null) ? searchHistory.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int searchCount = 0;
        if ((searchHistory != null) && (searchHistory.size() > 0)) {
            searchCount = searchHistory.size();
        }
        // Example with 2 history entries and 5 topics: positions 0-1 are type 1 and 2-6 type 0.
        // While loading, 7 is 102 and 8 is 103; when not loading, 7 is 103.
        if ((searchHistory != null) && (position < searchHistory.size())) {
            return 1;
        }
        if ((position == searchCount + 1 + topics.size()) || !isLoading() && (position == searchCount + topics.size())) {
            return 103;
        } else if (position == searchCount + topics.size()) {
            return 102;
        }
        return 0;
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            // Topic positions are shifted by the history count, so position 4 with 2 history
            // entries binds topics.get(2).
            case 0:
                TopicHolder topicHolder = (TopicHolder) holder;
                int searchCount = 0;
                if (searchHistory != null) {
                    searchCount = searchHistory.size();
                }
                CommunityTopic topic = topics.get(position - searchCount);
                String postedBy = topic.getCreator().getName();
                TypedValue tv = new TypedValue();
                int contentIndex = 0;
                TextView tv1 = topicHolder.subject;
                String topicSubject = topic.getSubject();
                SpannableString ss1 = new SpannableString(topicSubject);
                String subject = topicSubject.toLowerCase();
                // Only the first occurrence is coloured, over searchQuery's length from that index
                // in the displayed subject.
                if ((!TextUtils.isEmpty(searchQuery)) && (subject.indexOf(searchQuery, contentIndex) != -1)) {

                    int first_pos = subject.indexOf(searchQuery);

                    ss1.setSpan(new ForegroundColorSpan(Color.parseColor(highlightColor)), first_pos, searchQuery.length() + first_pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                tv1.setText(ss1);
                topicHolder.commentCount.setText(String.valueOf(topic.getCommentCount()));
                // Elapsed time uses the latest comment time when present, otherwise the creation
                // time; with neither, the text view is left as it was.
                if (topic.getLatestCommentTime() != null) {
                    Long time = DeskCommonUtil.getInstance().getDisplayTime(context, topic.getLatestCommentTime());
                    topicHolder.updateDate.setText(DeskCommonUtil.getInstance().calculateTimeElapsed(context, time, false));
                } else if (!TextUtils.isEmpty(topic.getCreatedTime())) {
                    Long time = DeskCommonUtil.getInstance().getDisplayTime(context, topic.getCreatedTime());
                    topicHolder.updateDate.setText(DeskCommonUtil.getInstance().calculateTimeElapsed(context, time, false));
                }
                topicHolder.creatorName.setText(postedBy);
                String imgUrl = topic.getCreator().getPhotoURL();
                String initName = topic.getCreator().getName();
                DeskCommonUtil.showLogoText(context, initName, topicHolder.personImage, topicHolder.personLogo, imgUrl, topic.getId(), currentToken);
                topicHolder.levelIcon.setImageResource(CommunityAppState.getInstance().getTopicTypeIcon(topic.getType()));
                // These tags are what TopicHolder's click listener reads back, so every bind sets
                // all four.
                topicHolder.itemView.setTag(R.id.community_topic_id, topic.getId());
                topicHolder.itemView.setTag(R.id.community_is_locked, locked);
                topicHolder.itemView.setTag(R.id.community_category_id, topic.getCategoryId());
                topicHolder.itemView.setTag(R.id.community_topic_data, gson.toJson(topic));
                break;
            case 1:
                SearchHistoryHolder searchHistoryHolder = (SearchHistoryHolder) holder;
                // History rows come first, so the adapter position indexes searchHistory directly.
                String searchData = searchHistory.get(position).getValue();
                searchHistoryHolder.label.setText(searchData);
                searchHistoryHolder.icon.setImageResource(R.drawable.ic_action_search);
                searchHistoryHolder.itemView.setTag(searchData);
                searchHistoryHolder.itemView.setOnClickListener(suggestionClickListener);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only view types 0 and 1 are built here; for any other type this method returns null.
        switch (viewType) {
            case 0:
                View holderLayout = inflater.inflate(R.layout.layout_topic_holder, parent, false);
                holder = new TopicHolder(holderLayout);
                break;
            case 1:
                View historyLayout = inflater.inflate(R.layout.layout_search_history_holder, parent, false);
                holder = new SearchHistoryHolder(historyLayout);
                break;
        }
        return holder;
    }

    public final class TopicHolder extends RecyclerView.ViewHolder {

        final TextView subject;
        final TextView creatorName;
        final TextView commentCount;
        final TextView updateDate;
        final ImageView personImage;
        final ImageView levelIcon;
        final TextView personLogo;
        final ImageView dotsTop;
        final ImageView dotsButton;

        public TopicHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.desk_community_topic);
            creatorName = itemView.findViewById(R.id.desk_community_topic_riser_name);
            commentCount = itemView.findViewById(R.id.desk_community_topics_comment_count);
            updateDate = itemView.findViewById(R.id.desk_community_topics_update_date);
            personImage = itemView.findViewById(R.id.desk_community_topics_person_image);
            levelIcon = itemView.findViewById(R.id.desk_community_topics_level);
            // The topic-type badge background is tinted with the theme layout colour through
            // whichever of these drawable classes the resource yields; any other drawable keeps
            // its own colour.
            Drawable bgTopicLevel = context.getResources().getDrawable(R.drawable.bg_topic_type);
            int colorLayoutId = DeskCommonUtil.getThemeColor(context, R.attr.deskLayoutColor, R.color.desk_light_theme_background);
            if (bgTopicLevel instanceof ShapeDrawable) {
                ((ShapeDrawable) bgTopicLevel).getPaint().setColor(colorLayoutId);
            } else if (bgTopicLevel instanceof GradientDrawable) {
                ((GradientDrawable) bgTopicLevel).setColor(colorLayoutId);
            } else if (bgTopicLevel instanceof ColorDrawable) {
                ((ColorDrawable) bgTopicLevel).setColor(colorLayoutId);
            }
            levelIcon.setBackground(bgTopicLevel);
            personLogo = itemView.findViewById(R.id.desk_community_topics_person_logo);
            dotsTop = itemView.findViewById(R.id.desk_community_topics_dots1);
            dotsButton = itemView.findViewById(R.id.desk_community_topics_dots);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Values come from the tags of the last bind, so a recycled row reports the
                    // topic it currently shows.
                    if(topicItemListener != null){
                        String topicId = (String) itemView.getTag(R.id.community_topic_id);
                        String categoryId = (String) itemView.getTag(R.id.community_category_id);
                        boolean isTopicLocked = (boolean) itemView.getTag(R.id.community_is_locked);
                        String topicDetails = (String) itemView.getTag(R.id.community_topic_data);
                        topicItemListener.onTopicItemClicked(topicId,categoryId,isTopicLocked,topicDetails);
                    }
                }
            });
        }
    }

    public final class SearchHistoryHolder extends RecyclerView.ViewHolder {

        TextView label;
        ImageView icon;

        public SearchHistoryHolder(View view) {
            super(view);
            label = view.findViewById(R.id.deskhelpsearch);
            icon = view.findViewById(R.id.deskSuggestionType);
        }
    }

}
