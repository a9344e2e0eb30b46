/*
 * Drives the ticket detail list: a header row for the ticket, one row per thread or comment, and
 * extra rows for loading, an empty result and a floating-button spacer. getItemCount and
 * getItemViewType turn the ticket, the conversation list and the loading and fab flags into row
 * positions. onCreateNormalItemViewHolder inflates a layout per type, and onBindNormalItemView
 * fills it. Taps go to the listener classes or to inline listeners, which call back through
 * listContract and detailsContract. The adapter must be attached to its RecyclerView before
 * setConversations runs, since that method sizes the view cache through it.
 */
package com.zoho.desk.asap.asap_tickets.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.asap_tickets.utils.ZDPTicketConfiguration;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.utils.DeskAttachmentUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TicketDetailsAdapter extends BaseTicketAdapter {
    /**
     * The ticket shown in the header. While it is null there is no header row, and every
     * conversation index equals its row position instead of row minus one.
     */
    TicketEntity ticket;

    /**
     * Threads and comments in display order. getType tells them apart, and the bind code casts
     * each one to TicketThreadEntity or TicketCommentEntity to match. setConversations replaces
     * the whole list.
     */
    public List<TicketConversationEntity> conversations = new ArrayList<>();

    private HashMap<String, String> colorMap = DeskCommonUtil.getColorMap();
    /**
     * Stays false until setConversations first runs, so the empty-state row cannot appear before
     * any conversations have been fetched.
     */
    private boolean conversationsLoaded = false;

    private DeskCommonUtil commonUtil;

    /**
     * Taken from TicketFieldsManager when the adapter is built. Where it is null, every permission
     * check below treats the action as allowed.
     */
    private ZDPTicketConfiguration configuration;
    /**
     * Set once the first thread has been fetched automatically during binding. While it is false,
     * the next thread row bound starts that fetch.
     */
    public boolean threadLoaded;
    private Context context;

    public TicketsFragmentContract.DetailsActivityContract detailsContract;
    public TicketsFragmentContract.ListFragmentAdapterContract listContract;
    /**
     * Built in bindPriority when the priority field is editable and updates are allowed, and shown
     * by PriorityClickListener. It stays null until the first such build.
     */
    AlertDialog.Builder priorityDialog;
    /**
     * Assigned in onAttachedToRecyclerView and used by setConversations to size the view cache.
     */
    RecyclerView recyclerView;

    public TicketDetailsAdapter(Context context, RecyclerView recyclerView, DeskLoadmoreAdapter.OnLoadMoreListener onLoadMoreListener) {
        super(context, recyclerView, onLoadMoreListener);
        this.context = context;
        // The configuration reference is copied once here, so assigning a new one on
        // TicketFieldsManager later does not reach this adapter.
        this.configuration = TicketFieldsManager.getInstance().configuration;
        this.commonUtil = DeskCommonUtil.getInstance();

    }

    public final void setTicket(TicketEntity ticket) {
        this.ticket = ticket;
        // A full refresh is needed because setting or clearing the ticket adds or drops the header
        // row, which shifts every other position by one.
        notifyDataSetChanged();
    }

    public final void setConversations(List<TicketConversationEntity> conversations, boolean reloadThreadWise) {
        // Marked before the list is swapped so the empty-state row may show from now on, even when
        // the new list is empty.
        conversationsLoaded = true;
        this.conversations = conversations;
        // RecyclerView then keeps up to one off-screen row per conversation without recycling it.
        // Rows scrolled away can come back without a rebind and keep their expanded or collapsed
        // views.
        recyclerView.setItemViewCacheSize(conversations.size());
        // Without the flag nothing is redrawn here, and the rows change only when something else
        // notifies the adapter.
        if (reloadThreadWise)
            notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        // Header, conversations, loader, empty-state row and fab spacer
        int itemCount = 0;
        itemCount += (ticket != null) ? 1 : 0;
        itemCount += conversations.size();
        itemCount += isLoading() ? 1 : 0;
        // The empty-state row appears only when a load has finished with no conversations and no
        // load is running.
        itemCount += conversations.size() == 0 && !isLoading() && conversationsLoaded ? 1 : 0;
        itemCount += hasFab() ? 1:0;
        // Example: a ticket, three conversations, loading and a fab give 1 + 3 + 1 + 0 + 1 = 5
        // rows. With no conversations, a finished load and a fab, the count is 1 + 0 + 0 + 1 + 1 =
        // 3.
        return itemCount;
    }

    @Override
    public final int getItemViewType(int position) {
        // offset is 1 when a header row comes before the conversations, so row p maps to
        // conversations index p - offset.
        int offset = ticket != null ? 1 : 0;
        if (position == 0 && ticket != null) return 1;
        // The loader and fab checks come before any list lookup, because those rows lie past the
        // end of conversations and indexing them would go out of range. Example: with a ticket,
        // two conversations, loading and a fab, row 3 is the loader (102) and row 4 the spacer
        // (103).
        if (isLoading() && position == conversations.size() + offset) return 102;
        if (hasFab() && position == getItemCount()-1) return 103;
        // Reached only with an empty list. There, the row right after the header, or row 0 without
        // a header, is the empty-state row.
        if (conversations.size() == 0 && position == offset) return 4;
        // Thread rows get type 2 and comment rows type 3. A conversation of any other type falls
        // through to the base class's type.
        if ("thread".equals(conversations.get(position - (ticket != null ? 1 : 0)).getType())) return 2;
        else if ("comment".equals(conversations.get(position - (ticket != null ? 1 : 0)).getType()))
            return 3;
        return super.getItemViewType(position);
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so setConversations can size the view cache, which is why that method must not run
        // before this one.
        this.recyclerView = recyclerView;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onBindNormalItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // Each case casts the holder to the class that onCreateNormalItemViewHolder built for the
        // same type, so the two switches must stay in step.
        switch (getItemViewType(position)) {
            case 1: {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                TicketEntity ticketEntity = ticket;

                headerViewHolder.statusText.setText(ticketEntity.getStatus());
                headerViewHolder.subjectText.setText(ticketEntity.getSubject());

                // The ticket's modified time is first converted to display time, then shown as
                // time elapsed rather than as a date.
                Long modifiedTime = commonUtil.getDisplayTime(context, ticketEntity.getModifiedTime());
                headerViewHolder.createdTimeText.setText(commonUtil.calculateTimeElapsed(context, modifiedTime, false));
                // A result of -1 means the channel has no icon. In that case the image is cleared,
                // since a recycled header could still show the previous ticket's icon.
                if(TicketFieldsManager.getInstance().getChannelIconResId(ticketEntity.getChannel()) != -1) {
                    headerViewHolder.channelIcon.setImageResource(TicketFieldsManager.getInstance().getChannelIconResId(ticketEntity.getChannel()));
                }else{
                    headerViewHolder.channelIcon.setImageBitmap(null);
                }

                headerViewHolder.priorityText.setOnClickListener(new PriorityClickListener( this, headerViewHolder));


                // Sets the priority text now and builds the dialog that a priority tap will show.
                // PriorityClickListener re-runs this before showing it.
                bindPriority(headerViewHolder.priorityText);

                break;
            }
            case 2: {
                final ThreadViewHolder threadViewHolder = (ThreadViewHolder) viewHolder;
                final TicketConversationEntity threadEntity = conversations.get(position - (ticket != null ? 1 : 0));
                // A fresh popup is made on each bind, anchored on the drop-down icon. Items are
                // added only for drafts below, so for other threads it stays empty.
                final PopupMenu popup = new PopupMenu(context, threadViewHolder.dropDown);
                // The position captured here is the adapter row, not the list index, and the
                // listeners pass it on as it is.
                popup.setOnMenuItemClickListener(new ThreadMenuItemClickListener( this, threadEntity, position, (TicketThreadEntity) threadEntity));
                threadViewHolder.threadId = Long.valueOf(((TicketThreadEntity) threadEntity).getId());

                // The attachment icon asks the details screen to scroll to this row through
                // detailsContract, when one is set.
                threadViewHolder.attachmentAvailable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailsContract != null) {
                            detailsContract.scrollThread(position);
                        }
                    }
                });
                // A thread counts as having attachments when it is flagged so or carries a
                // non-empty attachment list. The same test decides the attachment area below.
                if (((TicketThreadEntity) threadEntity).hasAttach() || (((TicketThreadEntity) threadEntity).getAttachments() != null && ((TicketThreadEntity) threadEntity).getAttachments().size() > 0)) {
                    threadViewHolder.attachmentAvailable.setVisibility(View.VISIBLE);
                } else {
                    threadViewHolder.attachmentAvailable.setVisibility(View.GONE);
                }

                String name = ((TicketThreadEntity) threadEntity).getResponder().getName().trim();
                TextView threadCreator = (TextView) threadViewHolder.itemView.findViewById(R.id.desk_community_topic_riser_name);

                // Capitalises only the first letter of the trimmed name. For example, "  alice
                // smith " becomes "Alice smith".
                threadCreator.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
                // For drafts, the drop-down is hidden when replies are not allowed. When replies
                // are allowed, or there is no configuration, it shows the more icon, and the popup
                // gets edit and send-draft items that ThreadMenuItemClickListener handles.
                if (((TicketThreadEntity) threadEntity).isDraft()) {
                    if (configuration != null && !configuration.isReplyAllowed())
                        threadViewHolder.dropDown.setVisibility(View.GONE);
                    else {
                        threadViewHolder.dropDown.setVisibility(View.VISIBLE);
                        threadViewHolder.dropDown.setImageResource(R.drawable.ic_action_more);
                        popup.getMenu().add(1, R.id.edit, 1, R.string.DeskPortal_Options_edit);
                        popup.getMenu().add(1, R.id.sendDraft, 1, R.string.DeskPortal_Options_edit_draft);
                    }
                    TextView createdTime = (TextView) threadViewHolder.itemView.findViewById(R.id.desk_community_thread_full_date);
                    // Drafts show the localised draft label in front of the full creation date.
                    // Other threads show the date alone.
                    createdTime.setText(commonUtil.getLocalisedString(context, R.string.DeskPortal_Label_draft_at) + commonUtil.getFullDisplayDate(context, commonUtil.getDisplayTime(context, ((TicketThreadEntity) threadEntity).getCreatedTime())));
                } else {
                    threadViewHolder.dropDown.setVisibility(View.GONE);
                    TextView createdTime = (TextView) threadViewHolder.itemView.findViewById(R.id.desk_community_thread_full_date);
                    createdTime.setText(commonUtil.getFullDisplayDate(context, commonUtil.getDisplayTime(context, ((TicketThreadEntity) threadEntity).getCreatedTime())));
                }

                String photoURL = ((TicketThreadEntity) threadEntity).getResponder().getPhotoURL();

                // Fills the responder's avatar views from the responder name and photo URL, also
                // passing the thread id and the base class's currentToken.
                DeskCommonUtil.showLogoText(context, ((TicketThreadEntity) threadEntity).getResponderName(), threadViewHolder.responderImage, threadViewHolder.responderLogo, photoURL, ((TicketThreadEntity) threadEntity).getId(), currentToken);

                // The sender address is written only when present. Whether its wrapper shows is
                // decided by the expanded or collapsed state below.
                if (((TicketThreadEntity) threadEntity).getFromEmail() != null) {
                    TextView fromEmailText = threadViewHolder.fromWrapper.findViewById(R.id.emailId);
                    fromEmailText.setText(((TicketThreadEntity) threadEntity).getFromEmail());
                }

                // Taps on the drop-down go to ThreadClickListener, which opens this row's popup
                // for drafts.
                threadViewHolder.dropDown.setOnClickListener(new ThreadClickListener( this, (TicketThreadEntity) threadEntity, popup, threadEntity, position));

                if (((TicketThreadEntity) threadEntity).isDraft()) {
                    threadViewHolder.topicType.setImageResource(R.drawable.ic_thread_draft);
                } else {
                    threadViewHolder.topicType.setVisibility(View.VISIBLE);
                    // Direction "in" selects the incoming icon, and any other value selects the
                    // outgoing one.
                    if (((TicketThreadEntity) threadEntity).getDirection().equals("in")) {
                        threadViewHolder.topicType.setImageResource(R.drawable.ic_thread_in);
                    } else {
                        threadViewHolder.topicType.setImageResource(R.drawable.ic_thread_out);
                    }
                }
                // The body view starts hidden on every bind, so a recycled row does not keep
                // showing another thread's content.
                threadViewHolder.threadContent.setVisibility(View.GONE);
                // Expanded state: a thread is drawn with its body, sender and attachments only
                // when its content has arrived and its showing flag is set. Setting loaded here
                // lets later taps toggle the row instead of fetching again.
                if (((TicketThreadEntity) threadEntity).getContent() != null && ((TicketThreadEntity) threadEntity).isShowing()) {
                    threadViewHolder.progressWrapper.setVisibility(View.GONE);
                    threadViewHolder.threadDescription.setVisibility(View.GONE);
                    threadViewHolder.threadContent.setThreadContent(((TicketThreadEntity) threadEntity).getContent(), true);
                    threadViewHolder.threadContent.setVisibility(View.VISIBLE);
                    ((TicketThreadEntity) threadEntity).setLoaded(true);
                    if (((TicketThreadEntity) threadEntity).getFromEmail() != null) {
                        threadViewHolder.fromWrapper.setVisibility(View.VISIBLE);
                    } else {
                        threadViewHolder.fromWrapper.setVisibility(View.GONE);
                    }

                    if (((TicketThreadEntity) threadEntity).hasAttach() || (((TicketThreadEntity) threadEntity).getAttachments() != null && ((TicketThreadEntity) threadEntity).getAttachments().size() > 0)) {
                        threadViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
                        threadViewHolder.attachmentsList.setVisibility(View.VISIBLE);

                    } else {
                        threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
                        threadViewHolder.attachmentsList.setVisibility(View.GONE);

                    }
                    // The summary text is set even though it is hidden, so collapsing the row by a
                    // tap can show it without a rebind.
                    if (((TicketThreadEntity) threadEntity).getSummary() != null && ((TicketThreadEntity) threadEntity).getSummary().length() > 0) {
                        threadViewHolder.threadDescription.setText(((TicketThreadEntity) threadEntity).getSummary());
                    }
                } else {
                    // Collapsed state: only the summary, when it is non-empty, stays visible.
                    threadViewHolder.fromWrapper.setVisibility(View.GONE);
                    if (((TicketThreadEntity) threadEntity).getSummary() != null && ((TicketThreadEntity) threadEntity).getSummary().length() > 0) {
                        threadViewHolder.threadDescription.setText(((TicketThreadEntity) threadEntity).getSummary());
                        threadViewHolder.threadDescription.setVisibility(View.VISIBLE);
                    } else {
                        threadViewHolder.threadDescription.setVisibility(View.GONE);
                    }
                    threadViewHolder.progressWrapper.setVisibility(View.GONE);
                    threadViewHolder.threadContent.setVisibility(View.GONE);
                    threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
                    threadViewHolder.attachmentsList.setVisibility(View.GONE);
                }

                // The first thread is loaded automatically once
                if (!threadLoaded) {
                    // Runs once while threadLoaded is false and a ticket is set. The thread row
                    // bound first shows its progress, is marked as showing and has its content
                    // requested, passing the list index (position - 1) and the row position.
                    if (ticket != null) {
                        threadLoaded = true;
                        threadViewHolder.progressWrapper.setVisibility(View.VISIBLE);
                        ((TicketThreadEntity) threadEntity).setShowing(true);
                        if (listContract != null)
                            listContract.getThread(position - 1, position, ticket.getId(), ((TicketThreadEntity) threadEntity).getId());
                    }
                }

                threadViewHolder.threadMeta.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Before content has arrived, a tap shows progress, marks the thread as
                        // showing and requests it again. The next bind after the content arrives
                        // draws the row expanded.
                        if (!((TicketThreadEntity) threadEntity).isLoaded()) {
                            threadViewHolder.progressWrapper.setVisibility(View.VISIBLE);
                            ((TicketThreadEntity) threadEntity).setShowing(true);
                            if (listContract != null)
                                listContract.getThread(position - 1, position, ticket.getId(), ((TicketThreadEntity) threadEntity).getId());
                        } else {
                            // Once the thread is loaded, taps only flip view visibility.
                            // Collapsing hides the body, attachments and sender and shows a
                            // non-empty summary, and expanding does the reverse. The entity's
                            // showing flag stays set, so a rebind draws the thread expanded again.
                            threadViewHolder.progressWrapper.setVisibility(View.GONE);
                            if (threadViewHolder.threadContent.getVisibility() == View.VISIBLE) {
                                threadViewHolder.threadContent.setVisibility(View.GONE);
                                threadViewHolder.attachmentsContainer.setVisibility(View.GONE);
                                threadViewHolder.attachmentsList.setVisibility(View.GONE);
                                if (threadViewHolder.fromWrapper.getVisibility() == View.VISIBLE) {
                                    threadViewHolder.fromWrapper.setVisibility(View.GONE);
                                }
                                if (((TicketThreadEntity) threadEntity).getSummary() != null && ((TicketThreadEntity) threadEntity).getSummary().length() > 0) {
                                    threadViewHolder.threadDescription.setVisibility(View.VISIBLE);
                                }
                            } else {
                                threadViewHolder.threadContent.setVisibility(View.VISIBLE);
                                threadViewHolder.threadDescription.setVisibility(View.GONE);
                                if (threadViewHolder.fromWrapper.getVisibility() == View.GONE && ((TicketThreadEntity) threadEntity).getFromEmail() != null) {
                                    threadViewHolder.fromWrapper.setVisibility(View.VISIBLE);
                                }

                                // On expand, attachments show only for non-drafts, while the bind
                                // above applies no draft check.
                                if (!((TicketThreadEntity) threadEntity).isDraft() && (((TicketThreadEntity) threadEntity).hasAttach() || (((TicketThreadEntity) threadEntity).getAttachments() != null && ((TicketThreadEntity) threadEntity).getAttachments().size() > 0))) {
                                    threadViewHolder.attachmentsContainer.setVisibility(View.VISIBLE);
                                    threadViewHolder.attachmentsList.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                });

                // Renders this thread's attachment list on every bind. It passes the ticket id, or
                // "-1" when no ticket is set, and the thread id.
                DeskAttachmentUtil.renderAttachmentsList(context, threadViewHolder.attachmentsList, ((TicketThreadEntity) threadEntity).getAttachments(), ticket != null ? ticket.getId() : "-1", ((TicketThreadEntity) threadEntity).getId(), 4);
                break;
            }
            case 3: {
                final CommentViewHolder commentViewHolder = (CommentViewHolder) viewHolder;
                final TicketConversationEntity commentEntity = conversations.get(position - (ticket != null ? 1 : 0));
                // Every comment must carry a commenter and a non-null attachment list, since both
                // are used directly here and below.
                String photoURL = ((TicketCommentEntity) commentEntity).getCommenter().getPhotoURL();

                // Comments decide on attachments by list size alone, while threads also check the
                // hasAttach flag.
                if (((TicketCommentEntity) commentEntity).getAttachments().size() > 0) {
                    commentViewHolder.attachmentAvailable.setVisibility(View.VISIBLE);
                    commentViewHolder.threadAttachmentsContainer.setVisibility(View.VISIBLE);
                    commentViewHolder.commentAttachments.setVisibility(View.VISIBLE);
                } else {
                    commentViewHolder.attachmentAvailable.setVisibility(View.GONE);
                    commentViewHolder.threadAttachmentsContainer.setVisibility(View.GONE);
                    commentViewHolder.commentAttachments.setVisibility(View.GONE);
                }
                commentViewHolder.attachmentAvailable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (detailsContract != null) {
                            detailsContract.scrollThread(position);
                        }
                    }
                });
                commentViewHolder.commentId = Long.valueOf(((TicketCommentEntity) commentEntity).getId());
                String name = ((TicketCommentEntity) commentEntity).getCommenter().getName().trim();
                // Unlike the thread branch, the avatar helper gets the trimmed commenter name.
                DeskCommonUtil.showLogoText(context, name, commentViewHolder.commenterLogo, commentViewHolder.altCommenterPic, photoURL, ((TicketCommentEntity) commentEntity).getId(), currentToken);


                commentViewHolder.commenterName.setText(name.substring(0, 1).toUpperCase() + name.substring(1));
                commentViewHolder.commentedTime.setText(commonUtil.getFullDisplayDate(context, DeskCommonUtil.getInstance().getDisplayTime(context, ((TicketCommentEntity) commentEntity).getCommentedTime())));
                commentViewHolder.commentContent.setThreadContent(((TicketCommentEntity) commentEntity).getContent(), true);
                // Edit and delete are offered only on the current user's own comments, meaning a
                // non-empty commenter id equal to the user id stored in ZohoDeskPrefUtil.
                if (!TextUtils.isEmpty(((TicketCommentEntity) commentEntity).getCommenterId()) && ((TicketCommentEntity) commentEntity).getCommenterId().equals(ZohoDeskPrefUtil.getInstance(context).getCurrentUserID())) {
                    // Without a configuration, both actions count as allowed. Each item is added
                    // only if its own permission holds, with edit ordered before delete, and the
                    // more icon hides when neither is allowed.
                    if (configuration == null || configuration.isCommentEditAllowed() || configuration.isCommentDeleteAllowed()) {
                        final PopupMenu popup = new PopupMenu(context, commentViewHolder.moreAction);
                        if (configuration == null || configuration.isCommentEditAllowed())
                            popup.getMenu().add(1, R.id.edit, 1, R.string.DeskPortal_Options_edit);
                        if (configuration == null || configuration.isCommentDeleteAllowed())
                            popup.getMenu().add(1, R.id.delete, 2, R.string.DeskPortal_Options_delete);
                        // CommentMenuItemClickListener receives the comment twice, once typed as a
                        // comment and once as a conversation, plus the row position.
                        popup.setOnMenuItemClickListener(new CommentMenuItemClickListener( this, (TicketCommentEntity) commentEntity, position, commentEntity));

                        commentViewHolder.moreAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popup.show();
                            }
                        });
                        commentViewHolder.moreAction.setVisibility(View.VISIBLE);
                    } else
                        commentViewHolder.moreAction.setVisibility(View.GONE);
                } else {
                    commentViewHolder.moreAction.setVisibility(View.GONE);
                }
                // Comment attachments render on every bind, using the ticket id, or "-1" without a
                // ticket, and the comment id.
                DeskAttachmentUtil.renderAttachmentsList(context, commentViewHolder.commentAttachments, ((TicketCommentEntity) commentEntity).getAttachments(), ticket != null ? ticket.getId() : "-1", ((TicketCommentEntity) commentEntity).getId(), 5);
                break;
            }
            case 4: {
                ErrorViewHolder errorViewHolder = (ErrorViewHolder) viewHolder;
                // The empty-state row's text and image were set once when its holder was built, so
                // binding only makes it visible.
                errorViewHolder.itemView.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    void bindPriority(final TextView priority) {
        // Without the ticket field list from the base class nothing is bound, not even the
        // fallback text at the end.
        if (deskTicketFieldResponses == null)
            return;

        // Only the first field whose API name is "priority", in any letter case, is used, and the
        // method returns right after it.
        for (int i = 0; i < deskTicketFieldResponses.size(); i++) {
            final TicketField field = deskTicketFieldResponses.get(i);
            if (field.getApiName().equalsIgnoreCase("priority")) {
                // Falls back to the field's default value when the ticket's priority is null or
                // empty.
                priority.setText(ticket.getPriority() == null || ticket.getPriority().length() <= 0 ? field.getDefaultValue() : ticket.getPriority());
                CharSequence[] items = new String[field.getAllowedValues().size()];
                items = field.getAllowedValues().toArray(items);
                // indexOf gives -1 when the ticket's priority is null or not among the allowed
                // values, and the dialog then starts with no item checked. Example: allowed values
                // Low, Medium and High with priority High give 2.
                int defaultItem = field.getAllowedValues().indexOf(ticket.getPriority());
                // The picker is built only for an editable field, and only when updates are
                // allowed or there is no configuration. Otherwise no dialog is built here.
                if (!field.isReadOnly()) {
                    if (configuration == null || configuration.isTicketUpdateAllowed()) {
                        priorityDialog = DeskCommonUtil.getAlertDialog(context);
                        priorityDialog.setTitle(commonUtil.getLocalisedString(context, R.string.DeskPortal_Label_priority));
                        priorityDialog.setSingleChoiceItems(items, defaultItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int item) {
                                // The tapped index maps back into the same allowed-value list the
                                // items came from. The label changes at once, before the contract
                                // is asked to save the value, and the TextView is passed along
                                // with the request.
                                String selectedValue = field.getAllowedValues().get(item);
                                priority.setText(selectedValue);
                                if (listContract != null) {
                                    listContract.updatePriority(ticket.getId(), selectedValue, priority);
                                }
                                dialog.dismiss();
                            }
                        });
                        priorityDialog.create();
                    }
                }
                return;
            }
        }
        // Reached only when there is no priority field. A blank label then takes the ticket's
        // priority, and the label is hidden when that is empty too.
        if (TextUtils.isEmpty(priority.getText())) {
            if (!TextUtils.isEmpty(ticket.getPriority())) {
                priority.setText(ticket.getPriority());
            } else {
                priority.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateNormalItemViewHolder(final ViewGroup parent, final int viewType) {
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case 1:
                // Layouts are inflated with attachToRoot set to false because RecyclerView adds
                // each row to the parent itself.
                itemView = inflater.inflate(R.layout.layout_ticket_details_header, parent, false);
                viewHolder = new HeaderViewHolder(itemView);
                break;
            case 2: {
                itemView = inflater.inflate(R.layout.layout_ticket_details_thread, parent, false);

                viewHolder = new ThreadViewHolder(itemView);
                break;
            }
            case 3: {
                itemView = inflater.inflate(R.layout.layout_ticket_details_comment, parent, false);
                viewHolder = new CommentViewHolder(itemView);
                break;
            }
            case 4: {
                itemView = inflater.inflate(R.layout.layout_error_msg, parent, false);
                viewHolder = new ErrorViewHolder(itemView);
                break;
            }

        }
        // View types with no case here, such as the loader and fab types, return null.
        return viewHolder;
    }

    /**
     * Looks up the header views once, so each bind only sets their contents.
     */
    final class HeaderViewHolder extends RecyclerView.ViewHolder {
        private HeaderViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.desk_sdk_status);
            priorityText = (TextView) itemView.findViewById(R.id.desk_sdk_priority);
            subjectText = (TextView) itemView.findViewById(R.id.desk_sdk_subject);
            createdTimeText = (TextView) itemView.findViewById(R.id.desk_sdk_created_time);
            channelIcon = itemView.findViewById(R.id.desk_sdk_channel_type);

        }

        TextView statusText;
        TextView priorityText;
        TextView subjectText;
        TextView createdTimeText;
        ImageView channelIcon;
    }

    /**
     * Comment row views. commentId is stored on each bind from the comment's id.
     */
    final class CommentViewHolder extends RecyclerView.ViewHolder {

        TextView commentedTime;
        TextView commenterName;
        ZDRichTextEditor commentContent;
        LinearLayout commentAttachments;
        LinearLayout threadAttachmentsContainer;
        ImageView attachmentAvailable;
        TextView altCommenterPic;
        ImageView commenterLogo;
        ImageView moreAction;
        long commentId;

        private CommentViewHolder(View itemView) {
            super(itemView);
            commenterLogo = (ImageView) itemView.findViewById(R.id.desk_sdk_commenter_logo);
            commenterName = (TextView) itemView.findViewById(R.id.desk_sdk_commenter_name);
            commentedTime = (TextView) itemView.findViewById(R.id.desk_sdk_commented_time);
            commentContent = itemView.findViewById(R.id.desk_sdk_comment_content);
            // The rich-text view is set up once when the holder is created, not on every bind. The
            // setup uses the adapter's context, which the holder can reach as an inner class.
            DeskCommonUtil.getInstance().setWebViewProps(context, commentContent);
            altCommenterPic = (TextView) itemView.findViewById(R.id.desk_sdk_alt_commenter_pic);
            moreAction = (ImageView) itemView.findViewById(R.id.desk_sdk_more_action);
            commentAttachments = itemView.findViewById(R.id.desk_forum_comment_attachments);
            attachmentAvailable = itemView.findViewById(R.id.desk_sdk_attachment_available);
            threadAttachmentsContainer = itemView.findViewById(R.id.desk_thread_attachments_container);
        }
    }


    /**
     * Thread row views. threadId is set on each bind, and threadMeta is the tappable area that
     * loads or toggles the body.
     */
    final class ThreadViewHolder extends RecyclerView.ViewHolder {
        long threadId;
        TextView responderLogo;
        ImageView responderImage;
        TextView threadDescription;
        ImageView dropDown;
        ZDRichTextEditor threadContent;
        ImageView topicType;
        ImageView attachmentAvailable;

        RelativeLayout fromWrapper;
        FrameLayout progressWrapper;
        ConstraintLayout threadMeta;
        LinearLayout attachmentsContainer;
        LinearLayout attachmentsList;

        private ThreadViewHolder(View itemView) {
            super(itemView);
            responderLogo = (TextView) itemView.findViewById(R.id.desk_community_topics_comment_creator_logo);
            responderImage = (ImageView) itemView.findViewById(R.id.desk_community_topics_comments_creator_image);
            threadDescription = (TextView) itemView.findViewById(R.id.desk_community_thread_description);
            dropDown = (ImageView) itemView.findViewById(R.id.desk_community_thread_drop_down);
            topicType = (ImageView) itemView.findViewById(R.id.desk_community_topic_type);
            threadContent = itemView.findViewById(R.id.desk_community_topics_comments);
            // The same one-time rich-text setup as for comments.
            DeskCommonUtil.getInstance().setWebViewProps(context, threadContent);
            fromWrapper = itemView.findViewById(R.id.from_wrapper);
            progressWrapper = itemView.findViewById(R.id.progressWrapper);
            threadMeta = itemView.findViewById(R.id.desk_community_thread_meta);
            attachmentsList = itemView.findViewById(R.id.desk_forum_comment_attachments);
            attachmentAvailable = itemView.findViewById(R.id.desk_sdk_attachment_available);
            attachmentsContainer = itemView.findViewById(R.id.desk_thread_attachments_container);
        }
    }

    /**
     * The empty-state row, built from the shared error layout.
     */
    final class ErrorViewHolder extends RecyclerView.ViewHolder {

        private ErrorViewHolder(View itemView) {
            super(itemView);
            // Hides the retry control and sets the no-data image and the conversations message
            // once, since binding only toggles visibility.
            itemView.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
            ((ImageView) itemView.findViewById(R.id.desk_community_error_img)).setImageResource(R.drawable.ic_desk_no_data);
            TextView errorTextView = (TextView) itemView.findViewById(R.id.desk_community_error_msg);
            errorTextView.setText(R.string.DeskPortal_Nodatamsg_conversations);
        }
    }
}
