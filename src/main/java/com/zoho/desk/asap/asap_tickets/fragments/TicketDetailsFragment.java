/*
 * Shows one ticket's conversation, a list of threads and comments, and a floating action menu to
 * reply, comment or close the ticket. The ticket comes in as JSON in the arguments and is rebuilt
 * in onCreate. onActivityCreated then wires the view models and fetches the ticket and the
 * department's ticket fields; the fields decide the closed status name and whether the ticket is
 * already closed. Conversations are fetched in pages of 20 into conversationResponseList, and
 * replies returned from TicketReplyActivity are merged into that list. The flags isClosed,
 * hasBluePrint, isDraft and dataSetToAdapter are shared across callbacks and decide which menu
 * options appear and when the list may be changed.
 */
package com.zoho.desk.asap.asap_tickets.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalTicketsAPI;
import com.zoho.desk.asap.api.response.ASAPAttachment;
import com.zoho.desk.asap.api.response.TicketField;
import com.zoho.desk.asap.api.response.TicketStatusMapping;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.activities.TicketReplyActivity;
import com.zoho.desk.asap.asap_tickets.adapters.TicketDetailsAdapter;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketConversationEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.utils.TicketsFragmentContract;
import com.zoho.desk.asap.asap_tickets.utils.ZDPTicketConfiguration;
import com.zoho.desk.asap.asap_tickets.utils.TicketFieldsManager;
import com.zoho.desk.asap.asap_tickets.viewmodels.AddEditTicketViewModel;
import com.zoho.desk.asap.asap_tickets.viewmodels.TicketDetailsViewModel;
import com.zoho.desk.asap.common.adapters.DeskLoadmoreAdapter;
import com.zoho.desk.asap.common.fragments.DeskBaseFragment;
import com.zoho.desk.asap.common.utils.ASAPContractUtil;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the list adapter's contract, so the adapter calls back here to start replies, delete
 * comments, load a thread, send a draft or change priority.
 */
public class TicketDetailsFragment extends DeskBaseFragment implements TicketsFragmentContract.ListFragmentAdapterContract {


    /**
     * Argument key under which newInstance stores the whole ticket as Gson JSON.
     */
    private final static String THREAD_RESPONSE = "threadResponse";
    private final static String TICKET_ID_KEY = "ticketId";
    /**
     * Values sent to TicketReplyActivity as the "conversationType" extra.
     */
    private final static int REPLY = 0, COMMENT = 1;

    /**
     * Conversations with the newest added entry at index 0. The code treats adapter row n as list
     * index n - 1, because adapter row 0 does not hold a list entry.
     */
    List<TicketConversationEntity> conversationResponseList = new ArrayList<>();

    private View rootView;
    private String mTicketId;

    TicketDetailsAdapter mConversationAdapter;

    RecyclerView mConversationRecyclerView;
    View progressbar;
    /**
     * Only saved to and restored from instance state in this class.
     */
    private boolean notifyList = false;
    /**
     * isDraft and position are set by findIsDraft: the draft flag of the first thread in the list
     * and that thread's list index.
     */
    private boolean isDraft;
    private int position;
    private DeskRecyclerViewScrollListener mConversationScrollListener;
    private TicketEntity mTicketDetailsResponse;
    private TicketsFragmentContract.DetailsActivityContract activityContract;
    /**
     * True when the last page came back full (exactly 20 items), meaning another page may exist.
     */
    private boolean isLoadingNeeded;
    private ZDPTicketConfiguration ticketConfiguration;
    /**
     * updatedPriority and updatedStatus keep local edits across recreation;
     * getUpdatedTicketDetails reapplies them to the ticket rebuilt from arguments.
     */
    private String updatedPriority;
    private String updatedStatus;
    /**
     * Set from the status field mapping when fields arrive, and set to true after a successful
     * close; while true, the close option is not offered.
     */
    private boolean isClosed;
    private AddEditTicketViewModel newTicketViewModel;
    private TicketDetailsViewModel ticketDetailsViewModel;
    /**
     * Name of the first status mapping whose mapping value is "closed", ignoring case; used as the
     * status to send when closing.
     */
    private String closedStatus;
    /**
     * Taken from the observed ticket; while true, the close option is hidden.
     */
    private boolean hasBluePrint = false;

    /**
     * Serializes the whole ticket so onCreate can rebuild it without a fetch. The id is also
     * stored under its own key. The ticket must not be null.
     */
    public static TicketDetailsFragment newInstance(final TicketEntity ticketResponse) {
        final Bundle args = new Bundle();
        args.putString(TICKET_ID_KEY, ticketResponse.getId());
        args.putString(THREAD_RESPONSE, new Gson().toJson(ticketResponse));
        TicketDetailsFragment fragment = new TicketDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no saved state, so the flags keep their defaults (false and
        // null).
        if (savedInstanceState != null) {
            notifyList = savedInstanceState.getBoolean("notifyList");
            updatedPriority = savedInstanceState.getString("updatedPriority");
            updatedStatus = savedInstanceState.getString("updatedStatus");
        }

        // Relies on the arguments set by newInstance.
        Bundle args = getArguments();
        mTicketId = args.getString(TICKET_ID_KEY);
        mTicketDetailsResponse = new Gson().fromJson(args.getString(THREAD_RESPONSE), TicketEntity.class);
        // The configuration may be null, and every check in this class treats null as "all actions
        // allowed".
        ticketConfiguration = TicketFieldsManager.getInstance().configuration;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ticket_details, container, false);
        // mErrorLayout is inherited from the base fragment, which shows it on errors.
        mErrorLayout = rootView.findViewById(R.id.desk_tickets_empty_view);
        mConversationRecyclerView = rootView.findViewById(R.id.ticets_conversation_list);
        mConversationRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // The load-more offset is 1-based: with 20 conversations loaded, the next request asks
        // from 21.
        mConversationAdapter = new TicketDetailsAdapter(getContext(), mConversationRecyclerView, new DeskLoadmoreAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadConversation(conversationResponseList.size() + 1);
            }
        });
        // The adapter calls back into this fragment for list actions and into the activity
        // contract for ticket-level events.
        mConversationAdapter.listContract = this;
        mConversationAdapter.detailsContract = getActivityContract();
        mConversationRecyclerView.setAdapter(mConversationAdapter);
        // The scroll listener drives fab1, and checkAndShowOptionsFAB switches it on or off
        // through canShow.
        mConversationScrollListener = new DeskRecyclerViewScrollListener((FloatingActionButton) rootView.findViewById(R.id.fab1), false);
        mConversationRecyclerView.setOnScrollListener(mConversationScrollListener);
        // fab1 stays hidden until a load finishes and checkAndShowOptionsFAB decides whether any
        // option exists.
        rootView.findViewById(R.id.fab1).setVisibility(View.GONE);
        // fab1 toggles the option menu: the wrapper overlay and the fab2 (reply), fab3 (comment)
        // and fab4 (close) buttons with their labels.
        rootView.findViewById(R.id.fab1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() != null && getActivity().getCurrentFocus() != null) {
                    getActivity().getCurrentFocus().clearFocus();
                }
                // Close is offered only for a ticket that is not closed, has no blueprint, and
                // allows updates (or has no configuration).
                if (!isClosed && !hasBluePrint && (ticketConfiguration == null || ticketConfiguration.isTicketUpdateAllowed())) {
                    rootView.findViewById(R.id.fab4).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab4_text).setVisibility(View.VISIBLE);
                }

                // Recomputed on each open, so the button reads "edit" when the first thread is a
                // draft and "reply" otherwise.
                findIsDraft();
                if (isDraft) {
                    ((FloatingActionButton) rootView.findViewById(R.id.fab2)).setImageResource(R.drawable.ic_action_edit);
                    ((TextView) rootView.findViewById(R.id.fab2_text)).setText(R.string.DeskPortal_Options_edit);
                } else {
                    ((FloatingActionButton) rootView.findViewById(R.id.fab2)).setImageResource(R.drawable.ic_action_reply);
                    ((TextView) rootView.findViewById(R.id.fab2_text)).setText(R.string.DeskPortal_Options_reply);
                }

                if (ticketConfiguration == null || ticketConfiguration.isReplyAllowed()) {
                    rootView.findViewById(R.id.fab2).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab2_text).setVisibility(View.VISIBLE);
                }

                if (ticketConfiguration == null || ticketConfiguration.isCommentAllowed()) {
                    rootView.findViewById(R.id.fab3).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.fab3_text).setVisibility(View.VISIBLE);
                }

                // A visible wrapper means the menu is open, so this tap closes it; otherwise fab1
                // switches to the close icon through a hide/show pair and the wrapper is shown.
                if (rootView.findViewById(R.id.desk_sdk_fab_wrapper).isShown()) {
                    dismissOption(rootView);
                } else {
                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).hide();
                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_close));
                    ((FloatingActionButton) rootView.findViewById(R.id.fab1)).show();
                    rootView.findViewById(R.id.desk_sdk_fab_wrapper).setVisibility(View.VISIBLE);
                }

            }
        });
        // A tap on the overlay outside the buttons closes the menu.
        rootView.findViewById(R.id.desk_sdk_fab_wrapper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissOption(rootView);
            }
        });
        // The reply button and its label both go through threadReply, which picks a draft to edit
        // or a thread to reply to.
        rootView.findViewById(R.id.fab2).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                threadReply();
            }
        });
        rootView.findViewById(R.id.fab2_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                threadReply();
            }
        });

        // A new comment has no base conversation, so the variant that sends a placeholder thread
        // is used.
        rootView.findViewById(R.id.fab3).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callReply(COMMENT, 0);
            }
        });
        rootView.findViewById(R.id.fab3_text).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                callReply(COMMENT, 0);
            }
        });

        // The close button and its label both ask for confirmation before closing.
        rootView.findViewById(R.id.fab4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTicket();
            }
        });

        rootView.findViewById(R.id.fab4_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeTicket();
            }
        });

        progressbar = rootView.findViewById(R.id.ticket_details_progressbar);
        return rootView;
    }

    /**
     * Asks for confirmation, then sends a status update for this ticket and reacts to the result
     * through a LiveData created for this one call.
     */
    private void closeTicket() {
        DeskCommonUtil.getAlertDialog(getContext(), getString(R.string.DeskPortal_Tickets_Label_close_ticket_hint),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String ticketId = mTicketDetailsResponse.getId();
                        TicketRepository ticketRepository = ticketDetailsViewModel.ticketRepository;
                        MutableLiveData<DeskModelWrapper<Boolean>> data = new MutableLiveData<>();
                        DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
                        HashMap<String, Object> map = new HashMap<>();
                        // Falls back to the literal "Closed" when no status mapping named a closed
                        // status.
                        map.put("status", TextUtils.isEmpty(closedStatus) ? "Closed" : closedStatus);
                        // The callback receives the wrapper and data, and the observer below
                        // reacts to whatever value lands in data.
                        ZDPortalTicketsAPI.updateTicket(new TicketRepository.UpdateStatusCallback(ticketRepository, ticketId, closedStatus, wrapper, data), ticketId, map, null);
                        // Registering after the call has started loses nothing, because LiveData
                        // hands its current value to a newly active observer.
                        data.observe(TicketDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                                // Only an explicit true counts as success; a null wrapper, null
                                // data or false shows the failure toast.
                                if (booleanDeskModelWrapper != null && booleanDeskModelWrapper.getData() != null && booleanDeskModelWrapper.getData()) {
                                    if (getActivityContract() != null) {
                                        getActivityContract().onTicketUpdated();
                                    }
                                    Toast.makeText(getContext(), R.string.DeskPortal_Tickets_Toastmsg_close_ticket_success, Toast.LENGTH_SHORT).show();
                                    // updatedStatus is stored so the closed status survives
                                    // recreation, and isClosed keeps the close option from coming
                                    // back.
                                    updatedStatus = closedStatus;
                                    mTicketDetailsResponse.setStatus(closedStatus);
                                    mConversationAdapter.notifyDataSetChanged();
                                    dismissOption(rootView);
                                    isClosed = true;
                                } else {
                                    Toast.makeText(getContext(), R.string.DeskPortal_Tickets_Toastmsg_close_ticket_failure, Toast.LENGTH_SHORT).show();
                                }
                                // Runs on success and on failure, so fab1 reflects the new
                                // isClosed value.
                                checkAndShowOptionsFAB();
                            }
                        });
                    }
                }
        ).create().show();
    }

    /**
     * Uses the application context for the shared repository and scopes both view models to this
     * fragment. This must run before any callback that uses ticketDetailsViewModel or
     * newTicketViewModel.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TicketRepository ticketRepository = TicketRepository.getInstance(getContext().getApplicationContext());
        ticketDetailsViewModel = new ViewModelProvider(this).get(TicketDetailsViewModel.class);
        ticketDetailsViewModel.ticketRepository = ticketRepository;
        newTicketViewModel = new ViewModelProvider(this).get(AddEditTicketViewModel.class);
        newTicketViewModel.initialize(getContext());
        fetchAndObserverTicketsFields();
    }

    /**
     * Any OK result tells the activity the ticket changed. The list is merged only for request
     * code 1, the code every callReply uses, and only once conversations have been set on the
     * adapter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (getActivityContract() != null) {
                getActivityContract().onTicketUpdated();
            }

            if (dataSetToAdapter) {
                if (requestCode == 1) {
                    Gson gson = new Gson();
                    // Type 0 is a comment and type 1 is a thread; any other value, including the
                    // -1 default, changes no entry but still refreshes the adapter.
                    int type = data.getIntExtra("type", -1);
                    boolean isEdited = data.getBooleanExtra("isEdited", false);
                    // The returned position is an adapter row, so the list index is position - 1;
                    // for example, an edited comment at row 3 is list index 2.
                    int indexPosition = data.getIntExtra("position", 0);
                    TicketConversationEntity conversation = null;
                    boolean notifyItem = false;
                    if (type == 0) {
                        TicketCommentEntity ticketConversationEntity = gson.fromJson(data.getStringExtra("comment"), TicketCommentEntity.class);
                        conversation = ticketConversationEntity;
                        conversation.setType("comment");
                        TicketsFragmentContract.DetailsActivityContract activityContract = this.activityContract;
                        if (isEdited) {
                            if (activityContract != null) {
                                activityContract.onTicketCommentEdited();
                            }
                            notifyItem = true;
                            // An edit updates the existing entry in place, copying its new content
                            // and attachments, and marks its content as not loaded.
                            TicketCommentEntity editedComment = (TicketCommentEntity) conversationResponseList.get(indexPosition - 1);
                            editedComment.setContent(ticketConversationEntity.getContent());
                            editedComment.setAttachments(ticketConversationEntity.getAttachments());
                            editedComment.setContentLoaded(false);
                            // Removing and re-adding at the same index keeps the entry where it
                            // was in the list.
                            conversationResponseList.remove(indexPosition - 1);
                            conversationResponseList.add(indexPosition - 1, editedComment);
                        } else {
                            if (activityContract != null) {
                                activityContract.onTicketCommentAdded();
                            }
                            // A new comment goes to the front by building a new list, matching the
                            // newest-first order.
                            List<TicketConversationEntity> updatedConversationResponseList = new ArrayList<>();
                            updatedConversationResponseList.add(conversation);
                            updatedConversationResponseList.addAll(conversationResponseList);
                            conversationResponseList = updatedConversationResponseList;
                        }
                    } else if (type == 1) {
                        TicketsFragmentContract.DetailsActivityContract activityContract = this.activityContract;
                        if (activityContract != null) {
                            activityContract.onThreadAdded();
                        }
                        TicketThreadEntity thread = gson.fromJson(data.getStringExtra("thread"), TicketThreadEntity.class);
                        conversation = thread;
                        thread.setType("thread");
                        thread.setShowing(true);
                        // An edited thread, such as a sent draft, is removed from its old index so
                        // its new version appears only once, at the front.
                        if (isEdited) {
                            conversationResponseList.remove(indexPosition - 1);
                        }
                        List<TicketConversationEntity> updatedConversationResponseList = new ArrayList<>();
                        updatedConversationResponseList.add(conversation);
                        updatedConversationResponseList.addAll(conversationResponseList);
                        conversationResponseList = updatedConversationResponseList;
                    }
                    // Edits refresh their own row; additions announce row 1, the first list row. A
                    // full refresh follows in both cases.
                    mConversationAdapter.setConversations(conversationResponseList, false);
                    if (notifyItem) {
                        mConversationAdapter.notifyItemChanged(indexPosition);
                    } else {
                        mConversationAdapter.notifyItemInserted(1);
                    }
                    mConversationAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs for every result, including cancellation, so the menu always closes after
        // returning.
        dismissOption(rootView);
    }

    /**
     * Resets fab1 to the reply icon through a hide/show pair and hides all three options, their
     * labels and the overlay.
     */
    private void dismissOption(View rootView) {
        ((FloatingActionButton) rootView.findViewById(R.id.fab1)).hide();
        ((FloatingActionButton) rootView.findViewById(R.id.fab1)).setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_action_reply));
        ((FloatingActionButton) rootView.findViewById(R.id.fab1)).show();
        rootView.findViewById(R.id.fab4_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab3_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab2_text).setVisibility(View.GONE);
        rootView.findViewById(R.id.desk_sdk_fab_wrapper).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab2).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab3).setVisibility(View.GONE);
        rootView.findViewById(R.id.fab4).setVisibility(View.GONE);
    }


    /**
     * Used when there is no conversation to base the reply on. A placeholder thread with id
     * "firstThread" and blank content is sent, and no position extra is added, so the result's
     * position defaults to 0.
     */
    @Override
    public void callReply(int conversationType, int eventType) {
        Intent intent = new Intent(getActivity(), TicketReplyActivity.class);
        Gson gson = new Gson();
        TicketThreadEntity t = new TicketThreadEntity();
        t.setId("firstThread");
        t.setContent(" ");
        intent.putExtra("conversation", gson.toJson(t));
        intent.putExtra("ticketId", mTicketDetailsResponse.getId());
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("eventType", eventType);
        startActivityForResult(intent, 1);
    }

    /**
     * The position extra comes back in the result, where onActivityResult uses it as an adapter
     * row to find the entry to update.
     */
    @Override
    public void callReply(TicketConversationEntity conversation, final int conversationType, final int eventType, final int position) {
        Intent intent = new Intent(getActivity(), TicketReplyActivity.class);
        Gson gson = new Gson();
        String repliedConversation = gson.toJson(conversation);
        intent.putExtra("ticketId", mTicketDetailsResponse.getId());
        intent.putExtra("conversation", repliedConversation);
        intent.putExtra("conversationType", conversationType);
        intent.putExtra("eventType", eventType);
        intent.putExtra("position", position);
        startActivityForResult(intent, 1);
    }

    /**
     * Here position is a list index, so the adapter row is position + 1; deleting list index 0
     * removes row 1 and rebinds the rows after it.
     */
    @Override
    public void deleteComment(final String ticketId, final String id, final int position) {

        DeskCommonUtil.getAlertDialog(getContext(),
                getString(R.string.DeskPortal_Tickets_Label_delete_ticket_hint), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        TicketRepository ticketRepository = ticketDetailsViewModel.ticketRepository;
                        MutableLiveData<DeskModelWrapper<Boolean>> data = new MutableLiveData<>();
                        DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
                        ZDPortalTicketsAPI.deleteTicketComment(new TicketRepository.DeleteCommentCallback(ticketRepository, id, wrapper, data), ticketId, id, null);
                        data.observe(TicketDetailsFragment.this, new Observer<DeskModelWrapper<Boolean>>() {
                            @Override
                            public void onChanged(final DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                                if (booleanDeskModelWrapper.getException() != null) {
                                    // The inherited serverMsgResource is set before handleError,
                                    // so the base fragment can show the comment-specific failure
                                    // message.
                                    serverMsgResource = R.string.DeskPortal_Toastmsg_comment_delete_failure;
                                    handleError(booleanDeskModelWrapper.getException(), true);
                                } else {
                                    if (booleanDeskModelWrapper.getData()) {
                                        if (getActivityContract() != null) {
                                            getActivityContract().onTicketCommentDeleted();
                                        }
                                        // The entry is removed from the adapter's own list, not
                                        // from conversationResponseList.
                                        mConversationAdapter.conversations.remove(position);
                                        mConversationAdapter.notifyItemRemoved(position + 1);
                                        mConversationAdapter.notifyItemRangeChanged(position + 1, mConversationAdapter.conversations.size());
                                        Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_comment_delete_success, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                    }
                }).create().show();
    }

    /**
     * Fetches one thread in full, marks it as a visible thread, puts it into the list at position,
     * and refreshes the adapter row given by the type argument.
     */
    @Override
    public void getThread(final int position, final int type, final String ticketId, String threadId) {
        ticketDetailsViewModel.getThread(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<TicketThreadEntity>>() {

            @Override
            public void onChanged(DeskModelWrapper<TicketThreadEntity> ticketThreadEntityDeskModelWrapper) {
                if (ticketThreadEntityDeskModelWrapper != null && ticketThreadEntityDeskModelWrapper.getData() != null) {
                    TicketThreadEntity threadResponse = ticketThreadEntityDeskModelWrapper.getData();
                    threadResponse.setType("thread");
                    threadResponse.setShowing(true);
                    conversationResponseList.set(position, threadResponse);
                    mConversationAdapter.notifyItemChanged(type);
                } else if (ticketThreadEntityDeskModelWrapper != null && ticketThreadEntityDeskModelWrapper.getException() != null) {
                    handleError(ticketThreadEntityDeskModelWrapper.getException(), true);

                }
            }
        });
    }

    // Loads the full thread and then sends it as a non-draft with its attachments
    private void getThreadContent(final int position, final String ticketId, final String threadId) {
        // Each call adds an observer to the LiveData returned for this fetch.
        ticketDetailsViewModel.getThread(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<TicketThreadEntity>>() {

            @Override
            public void onChanged(DeskModelWrapper<TicketThreadEntity> ticketThreadEntityDeskModelWrapper) {
                if (ticketThreadEntityDeskModelWrapper != null && ticketThreadEntityDeskModelWrapper.getData() != null) {
                    TicketThreadEntity threadResponse = ticketThreadEntityDeskModelWrapper.getData();
                    List<ASAPAttachment> attachmentList = new ArrayList<>();
                    // Only name, id and size (as a string) are copied, enough for the attachment
                    // ids that sendDraftDetails sends.
                    for (ASAPAttachment attachment : threadResponse.getAttachments()) {
                        ASAPAttachment asapAttachments = new ASAPAttachment();
                        asapAttachments.setName(attachment.getName());
                        asapAttachments.setSize(String.valueOf(attachment.getSize()));
                        asapAttachments.setId(attachment.getId());
                        attachmentList.add(asapAttachments);
                    }
                    sendDraftDetails(ticketId, threadId, threadResponse.getContent(), attachmentList, position);
                    // Returning here skips the error check for a successful result.
                    return;
                }
                if (ticketThreadEntityDeskModelWrapper != null && ticketThreadEntityDeskModelWrapper.getException() != null) {
                    handleError(ticketThreadEntityDeskModelWrapper.getException(), true);
                }
            }
        });
    }

    /**
     * Shows progress, hides the error view, then fetches the fields again and reloads the first
     * page.
     */
    @Override
    protected void retry() {
        progressbar.setVisibility(View.VISIBLE);
        mErrorLayout.setVisibility(View.GONE);
        fetchAndObserverTicketsFields();
        loadConversation(1);

    }

    /**
     * With no message, the thread is fetched first and its stored content and attachments are
     * sent; otherwise the given values are sent directly.
     */
    @Override
    public void sendDraft(String ticketID, String threadId, String Message, List<ASAPAttachment> attachments, final int position) {

        if (Message == null) {
            getThreadContent(position, ticketID, threadId);
        } else {
            sendDraftDetails(ticketID, threadId, Message, attachments, position);
        }
    }

    /**
     * Updates the thread with isDraft false, its content and its upload ids. On success the sent
     * thread moves to the front of the adapter's list. Here position is an adapter row: with
     * position 2, list index 1 is removed and the thread is inserted at index 0, shown as row 1.
     */
    private void sendDraftDetails(final String ticketId, String threaId, String message, final List<ASAPAttachment> attachments, final int position) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("content", message);
        map.put("isDraft", false);
        map.put("uploads", DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachments));

        ticketDetailsViewModel.ticketRepository.updateThread(ticketId, threaId, map).observe(this, new Observer<DeskModelWrapper<TicketThreadEntity>>() {
            @Override
            public void onChanged(DeskModelWrapper<TicketThreadEntity> ticketThreadEntityDeskModelWrapper) {
                if (ticketThreadEntityDeskModelWrapper.getException() != null) {
                    handleError(ticketThreadEntityDeskModelWrapper.getException(), true);
                } else {
                    if (ticketThreadEntityDeskModelWrapper.getData() != null) {
                        if (getActivityContract() != null) {
                            getActivityContract().onTicketUpdated();
                        }
                        ticketThreadEntityDeskModelWrapper.getData().setType("thread");
                        ticketThreadEntityDeskModelWrapper.getData().setShowing(true);
                        mConversationAdapter.conversations.remove(position - 1);
                        mConversationAdapter.notifyItemRemoved(position);
                        mConversationAdapter.conversations.add(0, ticketThreadEntityDeskModelWrapper.getData());
                        mConversationAdapter.notifyItemInserted(1);
                        Toast.makeText(getContext(), "Thread updated", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * On success the priority is stored in updatedPriority so it survives recreation, and it is
     * also set on the ticket used by getUpdatedTicketDetails.
     */
    @Override
    public void updatePriority(final String ticketId, final String priority, final TextView dataPrivate) {
        TicketRepository ticketRepository = ticketDetailsViewModel.ticketRepository;
        MutableLiveData<DeskModelWrapper<Boolean>> data = new MutableLiveData<>();
        DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("priority", priority);
        ZDPortalTicketsAPI.updateTicket(new TicketRepository.UpdatePriorityCallback(ticketRepository, ticketId, priority, wrapper, data), ticketId, map, null);
        data.observe(this, new Observer<DeskModelWrapper<Boolean>>() {
            @Override
            public void onChanged(DeskModelWrapper<Boolean> booleanDeskModelWrapper) {
                if (booleanDeskModelWrapper.getException() != null) {
                    // Set before handleError so the base fragment can show the priority-specific
                    // failure message.
                    serverMsgResource = R.string.DeskPortal_Toastmsg_priority_update_failure;
                    handleError(booleanDeskModelWrapper.getException(), true);
                } else {
                    if (booleanDeskModelWrapper.getData()) {
                        updatedPriority = priority;
                        mTicketDetailsResponse.setPriority(priority);
                        if (getActivityContract() != null) {
                            getActivityContract().onTicketUpdated();
                        }
                        Toast.makeText(getContext(), R.string.DeskPortal_Toastmsg_priority_update_success, Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Scans from the front for the first entry of type "thread". For [comment, comment, draft
     * thread], isDraft becomes true and position 2. If no thread exists, both fields keep their
     * previous values.
     */
    final void findIsDraft() {
        int size = conversationResponseList.size();
        TicketConversationEntity conversation;
        for (int i = 0; i < size; i++) {
            conversation = conversationResponseList.get(i);
            if ("thread".equals(conversation.getType())) {
                isDraft = ((TicketThreadEntity) conversation).isDraft();
                position = i;
                break;
            }
        }
    }

    /**
     * Fetches up to 20 conversations starting at the 1-based offset and merges them into
     * conversationResponseList through one observer per call.
     */
    private void loadConversation(final int offset) {
        TicketRepository ticketRepository = ticketDetailsViewModel.ticketRepository;
        MutableLiveData<DeskModelWrapper<List<TicketConversationEntity>>> data = new MutableLiveData<>();
        DeskModelWrapper<List<TicketConversationEntity>> wrapper = new DeskModelWrapper<>();
        // The first page is served from the local cache while the server is refreshed
        if (offset == 1) {
            // The cached list is marked as background-refreshing and delivered at once; the server
            // result then arrives through the same data object.
            List<TicketConversationEntity> cachedConversations = ticketRepository.conversationsDao.getConversations(mTicketId);
            if (!cachedConversations.isEmpty()) {
                wrapper.setBgRefreshing(true);
                wrapper.setData(cachedConversations);
                data.setValue(wrapper);
            }
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("from", String.valueOf(offset));
        // Must stay equal to the size checked below, or load-more will stop too early or never
        // stop.
        map.put("limit", "20");
        ZDPortalTicketsAPI.getTicketConversation(new TicketRepository.TicketConversationCallback(ticketRepository, mTicketId, offset, wrapper, data), mTicketId, map, true);
        data.observe(this, new Observer<DeskModelWrapper<List<TicketConversationEntity>>>() {

            @Override
            public void onChanged(final DeskModelWrapper<List<TicketConversationEntity>> listDeskModelWrapper) {
                // Each delivery, cached or from the server, hides progress and ends the load-more
                // spinner.
                progressbar.setVisibility(View.GONE);
                mConversationAdapter.setLoadMoreFinished();
                if (listDeskModelWrapper.getException() != null) {
                    // On error the menu button stays hidden while the base fragment shows the
                    // error.
                    mConversationScrollListener.canShow(false);
                    handleError(listDeskModelWrapper.getException(), true);
                } else {
                    // A full page of 20 means more may exist; 19 ends paging. When the total is
                    // exactly a multiple of 20, one more request returns the empty last page.
                    isLoadingNeeded = listDeskModelWrapper.getData().size() == 20;
                    mConversationAdapter.setHasLoadMoreData(isLoadingNeeded);
                    // The first page replaces the list, so a cached delivery is followed by a
                    // fresh copy of the server page; later pages append.
                    if (offset == 1) {
                        conversationResponseList = new ArrayList<>(listDeskModelWrapper.getData());
                    } else {
                        conversationResponseList.addAll(listDeskModelWrapper.getData());
                    }
                    findIsDraft();
                    mConversationAdapter.setConversations(conversationResponseList, false);
                    mConversationAdapter.notifyDataSetChanged();
                    // From here on onActivityResult merges results into the list, and field or
                    // ticket updates may re-evaluate the menu button.
                    dataSetToAdapter = true;
                    checkAndShowOptionsFAB();
                }

            }
        });
    }

    /**
     * Picks what the reply button acts on. It uses the first thread in the list: a draft is edited
     * (event type 1, adapter row position + 1), and otherwise that thread is replied to (event
     * type 0). The counter j counts comments, so if every entry is a comment, j reaches the list
     * size on the last pass and a reply without a base thread is started. An empty list does the
     * same.
     */
    private void threadReply() {
        if (conversationResponseList.size() > 0) {
            int size = conversationResponseList.size();
            for (int i = 0, j = 0; i < size; i++) {
                final TicketConversationEntity conversation = conversationResponseList.get(i);
                if (!conversation.getType().equals("thread")) {
                    j++;
                } else if (isDraft) {
                    callReply(conversation, REPLY, 1, position + 1);
                    break;
                } else {
                    callReply(conversation, REPLY, 0, 0);
                    break;

                }

                if (j == conversationResponseList.size()) {
                    callReply(REPLY, 0);
                }
            }
        } else {
            callReply(REPLY, 0);
        }
    }

    /**
     * Only the flag and the two locally changed values are saved; the ticket itself is rebuilt
     * from the arguments.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("notifyList", notifyList);
        outState.putString("updatedPriority", updatedPriority);
        outState.putString("updatedStatus", updatedStatus);
    }

    /**
     * The arguments hold the ticket as it was when the fragment was created, so restored priority
     * and status changes are laid over it. Null or empty values leave the fields as they are.
     */
    private TicketEntity getUpdatedTicketDetails() {
        if (!TextUtils.isEmpty(updatedPriority)) {
            mTicketDetailsResponse.setPriority(updatedPriority);
        }
        if (!TextUtils.isEmpty(updatedStatus)) {
            mTicketDetailsResponse.setStatus(updatedStatus);
        }
        return mTicketDetailsResponse;
    }

    /**
     * Hides fab1 and then shows it only if some option is available; a null configuration always
     * shows it. The condition matches the checks used when the menu opens, so the button never
     * opens an empty menu.
     */
    final void checkAndShowOptionsFAB() {
        mConversationScrollListener.canShow(false);
        ((FloatingActionButton) rootView.findViewById(R.id.fab1)).hide();
        if (ticketConfiguration == null) {
            ((FloatingActionButton) rootView.findViewById(R.id.fab1)).show();
            mConversationScrollListener.canShow(true);
        } else {
            if (ticketConfiguration.isReplyAllowed() || ticketConfiguration.isCommentAllowed() || (ticketConfiguration.isTicketUpdateAllowed() && !hasBluePrint && !isClosed)) {
                ((FloatingActionButton) rootView.findViewById(R.id.fab1)).show();
                mConversationScrollListener.canShow(true);
            }
        }
    }

    /**
     * The contract is looked up lazily and cached once found; while the lookup yields null, it is
     * tried again on each call.
     */
    private TicketsFragmentContract.DetailsActivityContract getActivityContract() {
        if (activityContract == null) {
            activityContract = new ASAPContractUtil<TicketsFragmentContract.DetailsActivityContract>().checkAndGetContract(this);
        }
        return activityContract;
    }

    /**
     * Becomes true after the first successful conversation load and is never reset in this class.
     */
    boolean dataSetToAdapter = false;

    /**
     * Observes the ticket to learn whether it has a blueprint, then fetches the department's
     * ticket fields. Cached fields are shown first and replaced when the server answers.
     */
    private void fetchAndObserverTicketsFields() {

        LiveData<TicketEntity> ticketEntityLiveData = ticketDetailsViewModel.getTicket(mTicketId);
        // Guards against a second observer on retry when the view model hands back the same
        // LiveData.
        if (!ticketEntityLiveData.hasObservers()) {
            ticketEntityLiveData.observe(this, new Observer<TicketEntity>() {
                @Override
                public void onChanged(TicketEntity out) {
                    if (out != null) {
                        hasBluePrint = out.isHasBlueprint();
                        // Before conversations are set, the menu button is left to
                        // loadConversation.
                        if (dataSetToAdapter) {
                            checkAndShowOptionsFAB();
                        }
                    }
                }
            });
        }


        String departmentId = mTicketDetailsResponse.getDepartmentId();
        // Fields come through the add/edit view model's repository, whose ticketFieldsMap caches
        // them by department id.
        TicketRepository ticketRepository = newTicketViewModel.ticketRepository;
        MutableLiveData<DeskModelWrapper<ArrayList<TicketField>>> ticketFieldRes = new MutableLiveData<>();
        DeskModelWrapper<ArrayList<TicketField>> wrapper = new DeskModelWrapper<>();
        // Cached fields of the department are shown before the server answers
        if (ticketRepository.ticketFieldsMap.get(departmentId) != null) {
            wrapper.setData(ticketRepository.ticketFieldsMap.get(departmentId));
            ticketFieldRes.setValue(wrapper);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("departmentId", String.valueOf(departmentId));
        ZDPortalTicketsAPI.getTicketFields(new TicketRepository.TicketFieldsCallback(ticketRepository, departmentId, wrapper, ticketFieldRes), map, "apiName");
        if (!ticketFieldRes.hasObservers()) {
            ticketFieldRes.observe(this, new Observer<DeskModelWrapper<ArrayList<TicketField>>>() {
                @Override
                public void onChanged(DeskModelWrapper<ArrayList<TicketField>> out) {
                    // Any delivery, with or without data, hides progress and shows the list.
                    progressbar.setVisibility(View.GONE);
                    mConversationRecyclerView.setVisibility(View.VISIBLE);
                    if (out.getData() != null) {
                        mConversationAdapter.setDeskTicketFieldResponses(out.getData());
                        mConversationAdapter.hasFab(true);
                        mConversationAdapter.setTicket(getUpdatedTicketDetails());
                        // Reads the status field's mappings. For [Open/open, Closed/closed,
                        // Resolved/closed] and a ticket in "Resolved", closedStatus becomes
                        // "Closed" and isClosed becomes true.
                        for (TicketField ticketField : out.getData()) {
                            if ("status".equals(ticketField.getApiName())) {
                                for (TicketStatusMapping mapping : ticketField.getStatusMapping()) {
                                    if (mapping.getMappingValue().equalsIgnoreCase("closed")) {
                                        // Only the first closed mapping is kept, so later
                                        // deliveries do not change closedStatus.
                                        if (TextUtils.isEmpty(closedStatus)) {
                                            closedStatus = mapping.getName();
                                        }
                                    }
                                    if (mapping.getName().equals(mTicketDetailsResponse.getStatus())) {
                                        isClosed = mapping.getMappingValue().equalsIgnoreCase("closed");
                                    }
                                }
                            }
                        }
                        // The menu is re-evaluated here only after conversations are set;
                        // otherwise loadConversation does it.
                        if (dataSetToAdapter) {
                            checkAndShowOptionsFAB();
                        }

                    } else {
                        // Without fields, the adapter still gets the ticket with local changes
                        // applied.
                        mConversationAdapter.setTicket(getUpdatedTicketDetails());

                    }
                }
            });

        }

    }
}
