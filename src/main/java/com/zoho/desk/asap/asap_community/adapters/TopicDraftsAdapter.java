/*
 * Lists the user's draft topics with a load-more base adapter. Each row shows the draft subject
 * and a delete button. Both the row body and the delete button are tagged with the draft's id, so
 * taps send that id to the contract field, and nothing happens while the contract is null. Topics
 * are only ever appended, through addTopics.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;

import java.util.ArrayList;
import java.util.List;

public final class TopicDraftsAdapter extends DeskLoadmoreAdapter {

    /**
     * Null entries are allowed and map to view type 1; non-null topics map to type 0.
     */
    public List<CommunityTopic> topics = new ArrayList<>();


    private Context context;


    private boolean loading = false;

    public CommunityFragmentContract.TopicDraftsListAdapterContract contract;

    public TopicDraftsAdapter(final RecyclerView recyclerView, final OnLoadMoreListener onLoadMoreListener, Context context) {
        super(recyclerView, onLoadMoreListener);
        this.context = context;
    }

    public void addTopics(List<CommunityTopic> topics) {
        this.topics.addAll(topics);
        // Appends without removing duplicates, and redraws the whole list instead of just the new
        // range.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(topics.get(position) != null) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, int position) {
        // Only type 0 rows are bound with draft data.
        if(holder.getItemViewType() == 0) {
            TopicDraftViewHolder topicDraftViewHolder = (TopicDraftViewHolder) holder;
            final CommunityTopic communityTopic = topics.get(position);
            topicDraftViewHolder.subjectView.setText(communityTopic.getSubject());

            // The id goes on both clickable views so each listener can read it without reaching
            // the list.
            topicDraftViewHolder.metaLayout.setTag(communityTopic.getId());
            topicDraftViewHolder.deleteButton.setTag(communityTopic.getId());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Only type 0 gets a draft holder here; every other type returns null from this method.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.layout_topic_draft_list_holder, parent, false);
                return new TopicDraftViewHolder(view);

        }
        return null;
    }


    public final class TopicDraftViewHolder extends RecyclerView.ViewHolder {

        private TextView subjectView;
        private ImageView deleteButton;

        private ConstraintLayout metaLayout;

        public TopicDraftViewHolder(View itemView) {
            super(itemView);
            metaLayout = itemView.findViewById(R.id.desk_sdk_community_topic_draft_meta);
            subjectView = itemView.findViewById(R.id.desk_sdk_draft_subject);
            deleteButton = itemView.findViewById(R.id.desk_sdk_draft_delete);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(contract != null) {
                        // The position is read when the click happens, so it matches the row's
                        // current place after any inserts above it.
                        contract.onDraftsItemDeleteClicked((String) view.getTag(), getAdapterPosition());
                    }
                }
            });

            metaLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(contract != null) {
                        contract.onDraftsListItemClicked((String) view.getTag());
                    }
                }
            });
        }
    }
}
