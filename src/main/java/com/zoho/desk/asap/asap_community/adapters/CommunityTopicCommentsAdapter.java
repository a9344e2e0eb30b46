/*
 * Renders a topic's detail page in one RecyclerView: the topic row, a comments header, one row per
 * comment or reply, and a trailing load-more row while the base adapter reports loading. Every
 * comment row maps to the comments list with an offset of 2, so getItemViewType,
 * onBindNormalItemView, loadComments and CommentHolder.onClick all depend on that offset. Edit and
 * delete appear only for the signed-in owner, reply only for signed-in users; both respect
 * isLocked and the optional configuration flags, and clicks go to the contract.
 */
package com.zoho.desk.asap.asap_community.adapters;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.ASAPUser;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.asap_community.utils.CommunityAppState;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_community.utils.ZDPCommunityConfiguration;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.richtexteditorjava.ZDEditorUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Lists a topic (position 0), the comments header (position 1) and the comments with their
 * replies flattened after them (from position 2).
 */
public final class CommunityTopicCommentsAdapter extends CommunityBaseAdapter {

    /**
     * View types for the fixed rows and the comment rows; the load-more type comes from the base
     * adapter.
     */
    private static final int TOPIC_ITEM = 0, HEADER_ITEM = 1, COMMENT_ITEM = 2;

    public ZDEditorUtils.OnPageFinishedListener pageFinishedListener;
    public CommunityFragmentContract.TopicDetailsFragmentAdapterContract contract;
    /**
     * May be null until loaded; while it is null, the topic row and the header are hidden.
     */
    public CommunityTopicEntity topicData;
    /**
     * When true, no edit, delete or reply actions are shown.
     */
    public boolean isLocked;
    public boolean isCategoryFollowing;
    /**
     * Display-ordered list in which replies are entries with isReply set; they are indented when
     * bound.
     */
    public List<CommunityTopicCommentEntity> comments = new ArrayList<>();

    private final Activity activity;

    public CommunityTopicCommentsAdapter(RecyclerView recyclerView, OnLoadMoreListener onLoadMoreListener, CommunityTopicEntity topicData,
                                         Activity activity, HashMap<String, String> colorMap, String topicId, boolean isLocked) {
        super(activity, recyclerView, onLoadMoreListener);
        this.topicData = topicData;
        this.activity = activity;
        this.isLocked = isLocked;
    }

    /**
     * Replaces all comments and redraws. A non-negative index scrolls to that comment, shifted
     * past the two fixed rows: index 3 scrolls to position 5, and -1 skips scrolling.
     */
    public void loadComments(List<CommunityTopicCommentEntity> comments, int newCommentNotifPos) {
        this.comments.clear();
        this.comments.addAll(comments);
        notifyDataSetChanged();
        if (newCommentNotifPos >= 0) {
            mRecyclerView.scrollToPosition(newCommentNotifPos + 2);
        }
    }

    @Override
    public int getItemCount() {
        return 2 + comments.size() + (isLoading() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TOPIC_ITEM;
        } else if (position == 1) {
            return HEADER_ITEM;
        } else if (position - 2 < comments.size()) {
            return COMMENT_ITEM;
        }
        return LOAD_MORE_VIEW_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateNormalItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TOPIC_ITEM) {
            return new TopicHolder(inflater.inflate(R.layout.layout_community_topic_details_holder, parent, false));
        } else if (viewType == HEADER_ITEM) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_community_comments_header, parent, false)) {
            };
        }
        return new CommentHolder(inflater.inflate(R.layout.layout_community_topic_comment_holder, parent, false));
    }

    @Override
    public void onBindNormalItemView(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TopicHolder) {
            bindTopic((TopicHolder) holder);
        } else if (holder instanceof CommentHolder) {
            bindComment((CommentHolder) holder, comments.get(position - 2));
        } else {
            // Only the header reaches here; it shows once the topic is loaded and at least one
            // comment exists.
            holder.itemView.setVisibility(topicData != null && !comments.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Compares the user's id as a string with the stored current user id; false when signed out or
     * when the user is null.
     */
    private boolean isOwn(ASAPUser user) {
        return prefUtil.isUserSignedIn() && user != null && String.valueOf(user.getId()).equals(prefUtil.getCurrentUserID());
    }

    /**
     * A null user clears name, logo and image, so a recycled row doesn't keep the previous person.
     */
    private void bindUser(ASAPUser user, String id, ImageView image, TextView logo, TextView name) {
        if (user != null) {
            name.setText(user.getName());
            DeskCommonUtil.showLogoText(activity, user.getName(), image, logo, user.getPhotoURL(), id, currentToken);
        } else {
            name.setText("");
            logo.setText("");
            image.setImageDrawable(null);
        }
    }

    /**
     * Converts the time string and shows the elapsed time; an empty or null string clears the
     * view.
     */
    private void bindTime(String time, TextView timeView) {
        if (!TextUtils.isEmpty(time)) {
            long displayTime = DeskCommonUtil.getInstance().getDisplayTime(activity, time);
            timeView.setText(DeskCommonUtil.getInstance().calculateTimeElapsed(activity, displayTime, false));
        } else {
            timeView.setText("");
        }
    }

    private void bindTopic(TopicHolder holder) {
        holder.itemView.setVisibility(topicData != null ? View.VISIBLE : View.GONE);
        if (topicData == null) {
            return;
        }
        holder.subject.setText(topicData.getSubject());
        bindUser(topicData.getCreator(), topicData.getId(), holder.personImage, holder.personLogo, holder.creatorName);
        bindTime(topicData.getCreatedTime(), holder.time);
        holder.type.setImageResource(CommunityAppState.getInstance().getTopicTypeIcon(topicData.getType()));
        holder.content.setText(topicData.getContent() != null ? Html.fromHtml(topicData.getContent()) : "");
        bindAttachments(topicData.getAttachments(), holder.attachments);
        ZDPCommunityConfiguration configuration = CommunityAppState.getInstance().configuration;
        // Edit and delete need the signed-in owner, an unlocked topic and non-empty content; a
        // null configuration allows both.
        boolean canChange = isOwn(topicData.getCreator()) && !isLocked && !TextUtils.isEmpty(topicData.getContent());
        holder.edit.setVisibility(canChange && (configuration == null || configuration.isTopicEditAllowed()) ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(canChange && (configuration == null || configuration.isTopicDeleteAllowed()) ? View.VISIBLE : View.GONE);
        // Posted to the RecyclerView so the listener runs after this bind rather than during it.
        // This method doesn't set the topic's content-loaded flag, so each bind repeats the call
        // until something else sets it.
        if (!TextUtils.isEmpty(topicData.getContent()) && !topicData.isContentLoaded() && pageFinishedListener != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    pageFinishedListener.onPageFinished();
                }
            });
        }
    }

    /**
     * Clears old children first because holders are recycled, then adds one TextView per
     * attachment with its name; a null list leaves the layout empty.
     */
    private void bindAttachments(List<ASAPAttachment> attachments, LinearLayout layout) {
        layout.removeAllViews();
        if (attachments != null) {
            for (ASAPAttachment attachment : attachments) {
                TextView name = new TextView(activity);
                name.setText(attachment.getName());
                layout.addView(name);
            }
        }
    }

    private void bindComment(CommentHolder holder, CommunityTopicCommentEntity comment) {
        bindUser(comment.getCreator(), comment.getId(), holder.personImage, holder.personLogo, holder.creatorName);
        bindTime(comment.getCreatedTime(), holder.time);
        holder.content.setText(comment.getContent() != null ? Html.fromHtml(comment.getContent()) : "");
        // Every bind marks the comment's content as loaded.
        comment.setContentLoaded(true);
        bindAttachments(comment.getAttachments(), holder.attachments);
        // Padding is set on every bind, so a top-level comment reusing a reply's holder is reset
        // to 0.
        int indent = comment.isReply() ? holder.itemView.getResources().getDimensionPixelSize(R.dimen.community_reply_indent) : 0;
        holder.itemView.setPaddingRelative(indent, 0, 0, 0);
        ZDPCommunityConfiguration configuration = CommunityAppState.getInstance().configuration;
        // Reply is offered only on top-level comments, to signed-in users, while unlocked. Edit
        // and delete need the unlocked owner and use the reply configuration flags for comments
        // and replies alike.
        boolean isOwn = isOwn(comment.getCreator()) && !isLocked;
        holder.reply.setVisibility(!comment.isReply() && prefUtil.isUserSignedIn() && !isLocked
                && (configuration == null || configuration.isReplyAllowed()) ? View.VISIBLE : View.GONE);
        holder.edit.setVisibility(isOwn && (configuration == null || configuration.isReplyEditAllowed()) ? View.VISIBLE : View.GONE);
        holder.delete.setVisibility(isOwn && (configuration == null || configuration.isReplyDeleteAllowed()) ? View.VISIBLE : View.GONE);
    }

    /**
     * The click handlers read topicData at click time, so they act on whatever topic is current.
     */
    final class TopicHolder extends RecyclerView.ViewHolder {
        final TextView subject, creatorName, time, personLogo, content, edit, delete;
        final ImageView personImage, type;
        final LinearLayout attachments;

        TopicHolder(View itemView) {
            super(itemView);
            subject = itemView.findViewById(R.id.desk_community_topic_details_subject);
            creatorName = itemView.findViewById(R.id.desk_community_topic_details_creator);
            time = itemView.findViewById(R.id.desk_community_topic_details_time);
            personImage = itemView.findViewById(R.id.desk_community_topic_details_image);
            personLogo = itemView.findViewById(R.id.desk_community_topic_details_logo);
            type = itemView.findViewById(R.id.desk_community_topic_details_type);
            content = itemView.findViewById(R.id.desk_community_topic_details_content);
            attachments = itemView.findViewById(R.id.desk_community_topic_details_attachments);
            edit = itemView.findViewById(R.id.desk_community_topic_details_edit);
            delete = itemView.findViewById(R.id.desk_community_topic_details_delete);
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contract != null) {
                        contract.editTopic(topicData);
                    }
                }
            });
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (contract != null) {
                        contract.deleteTopic(topicData.getId());
                    }
                }
            });
        }
    }

    final class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView creatorName, time, personLogo, content, reply, edit, delete;
        final ImageView personImage;
        final LinearLayout attachments;

        CommentHolder(View itemView) {
            super(itemView);
            creatorName = itemView.findViewById(R.id.desk_community_comment_creator);
            time = itemView.findViewById(R.id.desk_community_comment_time);
            personImage = itemView.findViewById(R.id.desk_community_comment_image);
            personLogo = itemView.findViewById(R.id.desk_community_comment_logo);
            content = itemView.findViewById(R.id.desk_community_comment_content);
            attachments = itemView.findViewById(R.id.desk_community_comment_attachments);
            reply = itemView.findViewById(R.id.desk_community_comment_reply);
            edit = itemView.findViewById(R.id.desk_community_comment_edit);
            delete = itemView.findViewById(R.id.desk_community_comment_delete);
            reply.setOnClickListener(this);
            edit.setOnClickListener(this);
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // position < 2 rejects the fixed rows and NO_POSITION (-1), which a holder being
            // removed reports.
            int position = getAdapterPosition();
            if (contract == null || position < 2) {
                return;
            }
            CommunityTopicCommentEntity comment = comments.get(position - 2);
            if (view == reply) {
                contract.commentReply(comment.getId());
            } else if (view == edit) {
                contract.editComment(comment, position);
            } else if (comment.isReply()) {
                contract.deleteComment(comment.getCommentId(), comment.getId(), position);
            } else {
                contract.deleteComment(comment.getId(), null, position);
            }
        }
    }
}
