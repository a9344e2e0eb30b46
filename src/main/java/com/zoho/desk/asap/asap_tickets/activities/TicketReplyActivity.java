/*
 * Lets the user write a reply thread or a comment on a ticket, or edit an existing comment or
 * draft thread, then submits it and returns the saved entity to the caller. Two intent integers
 * drive everything: conversationType (0 for a reply thread, anything else for a comment) and
 * eventType (1 to edit). Together they decide how the editor is prefilled, which analytics source
 * is reported and which view model call checkAndSend makes. On recreation, the ids and modes are
 * read back from saved state and the conversation JSON is not parsed again. Attachments upload one
 * at a time, and the header counts them.
 */
package com.zoho.desk.asap.asap_tickets.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.zoho.desk.asap.asap_tickets.R;
import com.zoho.desk.asap.asap_tickets.entities.TicketCommentEntity;
import com.zoho.desk.asap.asap_tickets.entities.TicketThreadEntity;
import com.zoho.desk.asap.asap_tickets.localdata.DeskTicketsDatabase;
import com.zoho.desk.asap.asap_tickets.repositories.TicketRepository;
import com.zoho.desk.asap.asap_tickets.viewmodels.AddEditTicketViewModel;
import com.zoho.desk.asap.asap_tickets.viewmodels.TicketDetailsViewModel;
import com.zoho.desk.asap.asap_tickets.viewmodels.TicketReplyViewModel;
import com.zoho.desk.asap.common.activities.AddEditReplyBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

public class TicketReplyActivity extends AddEditReplyBaseActivity {

    /**
     * Submits new reply threads and both adds and updates comments.
     */
    private TicketReplyViewModel ticketReplyViewModel;

    /**
     * Fetches a thread's full content when the passed entity has none, and submits replies against
     * an existing threadId.
     */
    private TicketDetailsViewModel ticketDetailsViewModel;
    /**
     * Used here only to upload attachments.
     */
    private AddEditTicketViewModel addEditTicketViewModel;

    /**
     * Taken from the intent and then overwritten from saved state when the activity is recreated.
     */
    private String ticketId;
    /**
     * Set only in reply mode, from the parsed thread's id.
     */
    private String threadId;
    /**
     * Set only when an existing comment is edited (comment mode with eventType 1).
     */
    private String commentId;

    private DeskCommonUtil commonUtil = DeskCommonUtil.getInstance();

    /**
     * Reassigned in onCreate for each mode, then passed to analytics events and to the back-press
     * dialog.
     */
    private ZDeskEvents.SourceOfTheEvent sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The repository and database fields below are assigned straight after get(), before
        // getThread or any submit call can use them.
        ticketDetailsViewModel = new ViewModelProvider(this).get(TicketDetailsViewModel.class);
        ticketDetailsViewModel.ticketRepository = TicketRepository.getInstance(getApplicationContext());

        addEditTicketViewModel = new ViewModelProvider(this).get(AddEditTicketViewModel.class);
        addEditTicketViewModel.initialize(getApplicationContext());

        ticketReplyViewModel = new ViewModelProvider(this).get(TicketReplyViewModel.class);
        ticketReplyViewModel.ticketsDatabase = DeskTicketsDatabase.getInstance(getApplicationContext());

        ticketId = getIntent().getStringExtra("ticketId");
        // position is not used here except to echo it back in the result intent, so the caller can
        // find the edited row.
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");

        // Restored path: the editor is filled from typedContent as left by saveFromInstanceState,
        // instead of from the conversation extra.
        if (savedInstanceState != null) {

            saveFromInstanceState(savedInstanceState);

            // conversationType 0 is a reply thread, 1 is a comment
            if (conversationType == 0) {
                content.setHint(getString(R.string.DeskPortal_Label_reply_hint));
            } else {
                content.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
            }
            content.setThreadContent(typedContent, true);

            // Only comment mode retitles the screen; reply mode keeps the layout's title.
            if (conversationType != 0) {
                TextView title = findViewById(R.id.desk_title);
                title.setText(R.string.DeskPortal_Options_comment);
            }

        } else {

            String conversationObj;
            // Reply mode: the conversation extra is a TicketThreadEntity serialised as JSON.
            if (conversationType == 0) {
                conversationObj = getIntent().getExtras().getString("conversation");
                TicketThreadEntity thread = gson.fromJson(conversationObj, TicketThreadEntity.class);
                threadId = thread.getId();
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY;

                // The passed entity fills the editor directly when its id is the "firstThread"
                // placeholder (matched ignoring case) or when it already has content. Otherwise
                // the full thread is fetched, and the editor is filled when it arrives.
                boolean isfirstThread = threadId.equalsIgnoreCase("firstThread");
                if (isfirstThread || !TextUtils.isEmpty(thread.getContent())) {
                    setContentFromThread(thread, eventType);
                } else {
                    // Each emission calls setContentFromThread again, which replaces typedContent.
                    // Attachments from the fetched thread are loaded only if it is a draft.
                    ticketDetailsViewModel.getThread(ticketId, threadId).observe(this, new Observer<DeskModelWrapper<TicketThreadEntity>>() {
                        @Override
                        public void onChanged(DeskModelWrapper<TicketThreadEntity> threadModel) {
                            if (threadModel != null && threadModel.getData() != null) {
                                setContentFromThread(threadModel.getData(), eventType);
                                if (threadModel.getData().isDraft()) {
                                    loadAttachment(threadModel.getData().getAttachments());
                                }
                            }
                        }
                    });
                }

                // A draft thread counts as an edit: its attachments load at once. The header text
                // uses attachmentList's size after loading, but the header is made visible only
                // when the entity listed attachments.
                if (thread.isDraft()) {
                    sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.TICKET_REPLY_EDIT;
                    loadAttachment(thread.getAttachments());
                    attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                    if (thread.getAttachments() != null && !thread.getAttachments().isEmpty()) {
                        attachmentsHeader.setVisibility(View.VISIBLE);
                    }
                }

                this.content.setHint(getString(R.string.DeskPortal_Label_reply_hint));

            } else {
                // Comment mode starts with an empty editor. Only eventType 1 parses the
                // conversation extra as a comment; other event types leave commentId null and the
                // editor empty.
                TextView title = findViewById(R.id.desk_title);
                title.setText(R.string.DeskPortal_Options_comment);
                sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT;

                this.content.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
                this.content.setThreadContent("", true);
                // eventType 1 edits an existing comment
                if (eventType == 1) {
                    conversationObj = getIntent().getExtras().getString("conversation");
                    TicketCommentEntity comment = gson.fromJson(conversationObj, TicketCommentEntity.class);
                    commentId = comment.getId();
                    typedContent = comment.getContent();
                    content.setThreadContent(typedContent, true);
                    sourceOfTheEvent = ZDeskEvents.SourceOfTheEvent.TICKET_COMMENT_EDIT;
                    loadAttachment(comment.getAttachments());
                    attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                    if (comment.getAttachments() != null && !comment.getAttachments().isEmpty()) {
                        attachmentsHeader.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    /**
     * Builds the editor text from a thread. Blank or whitespace-only content leaves the editor
     * empty and typedContent unchanged. eventType 1 uses the raw content. Any other eventType
     * wraps it in a blockquote preceded by two line breaks, and eventType 0 with a sender email
     * also adds an attribution line. Example: eventType 0, content "Hi" and email E give "<br
     * /><br /><blockquote …><br />----&nbsp On &nbsp<date>&nbspE&nbsp wrote &nbsp----<br /><br
     * />Hi</blockquote>".
     */
    private void setContentFromThread(TicketThreadEntity thread, int eventType) {
        // This local shadows the content field, which is why the editor is reached as this.content
        // at the end.
        String content = "";

        if (thread.getContent() != null && !TextUtils.isEmpty(thread.getContent().trim())) {
            typedContent = thread.getContent();
            // Unless editing, the original thread is quoted below the reply
            if(eventType != 1) {
                String quoteAppend = "<br /><br /><blockquote style=" +
                        "\"border-left: 1px dotted rgb(229, 229, 229); margin-left: 5px; padding-left: 5px\">";
                String quoteStart = quoteAppend;
                String emailID = thread.getFromEmail();
                if (emailID != null) {
                    if (eventType == 0 && emailID != null) {
                        // The created time is first converted to display time, then formatted as a
                        // full display date.
                        quoteStart = quoteStart + "<br />----&nbsp On &nbsp"
                                + commonUtil.getFullDisplayDate(getApplicationContext(), commonUtil.getDisplayTime(getApplicationContext(), thread.getCreatedTime())) + "&nbsp" + emailID + "&nbsp wrote &nbsp----<br /><br />";
                    }
                }

                typedContent = quoteStart + thread.getContent() + "</blockquote>";
            }
            content = typedContent;
        }
        this.content.setThreadContent(content, true);
    }

    @Override
    protected void checkAndSend() {

        if (TextUtils.isEmpty(contentText)) {

            int errMesge;
            if(conversationType == 1) {
                errMesge = R.string.DeskPortal_Errormsg_comment_empty;
            } else {
                errMesge = R.string.DeskPortal_Errormsg_reply_content_empty;
            }
            Toast.makeText(getApplicationContext(), errMesge, Toast.LENGTH_SHORT).show();
        } else if(contentText != null && contentText.trim().length() > 30000) {
            Toast.makeText(getApplicationContext(), R.string.DeskPortal_Errormsg_content_length_exceeds, Toast.LENGTH_SHORT).show();
        }else {

            hideKeyboardAndShowLoader();

            // On success it reports the submit event and returns the thread JSON with type 1, the
            // position and isEdited (true only for eventType 1), then finishes. On failure it sets
            // the reply-failure message, passes the exception to handleError, and still finishes.
            final Observer<DeskModelWrapper<TicketThreadEntity>> addThreadObserver = new Observer<DeskModelWrapper<TicketThreadEntity>>() {
                @Override
                public void onChanged(DeskModelWrapper<TicketThreadEntity> threadEntity) {

                    if (threadEntity.getException() == null) {

                        triggerAnEvent(ZDeskEvents.ScreenName.TICKET_REPLY, ZDeskEvents.Event.CLICK, sourceOfTheEvent, ZDeskEvents.ActionName.TICKET_REPLY_SUBMIT, null, null);
                        Intent intent = new Intent();
                        intent.putExtra("thread", new Gson().toJson(threadEntity.getData()));
                        intent.putExtra("type", 1);
                        intent.putExtra("position", position);
                        intent.putExtra("isEdited", eventType == 1);
                        setResult(RESULT_OK, intent);
                        finish();
                        Toast.makeText(TicketReplyActivity.this, R.string.DeskPortal_Toastmsg_reply_added_success, Toast.LENGTH_SHORT).show();
                    } else {
                        serverErrorMsgRes = R.string.DeskPortal_Toastmsg_reply_added_failure;
                        handleError(threadEntity.getException());
                        finish();
                    }
                }
            };

           // A success with null data does nothing except hide the loader, so the screen stays
           // open. The success toast and the failure message say "added" only when eventType is 0;
           // any other value picks the update wording.
           final Observer<DeskModelWrapper<TicketCommentEntity>> addCommentObserver = new Observer<DeskModelWrapper<TicketCommentEntity>>() {
                @Override
                public void onChanged(DeskModelWrapper<TicketCommentEntity> commentEntity) {

                    if (commentEntity.getException() == null) {
                        if (commentEntity.getData() != null) {

                            triggerAnEvent(ZDeskEvents.ScreenName.TICKET_COMMENT, ZDeskEvents.Event.CLICK, sourceOfTheEvent, ZDeskEvents.ActionName.TICKET_COMMENT_SUBMIT, null, null);
                            Intent intent = new Intent();
                            intent.putExtra("comment", new Gson().toJson(commentEntity.getData()));
                            intent.putExtra("type", 0);
                            intent.putExtra("position", position);
                            intent.putExtra("isEdited", eventType == 1);
                            setResult(RESULT_OK, intent);
                            finish();
                            Toast.makeText(TicketReplyActivity.this, eventType == 0 ? R.string.DeskPortal_Toastmsg_comment_added_success : R.string.DeskPortal_Toastmsg_comment_update_success, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        serverErrorMsgRes = eventType == 0 ? R.string.DeskPortal_Errormsg_add_comment_failed : R.string.DeskPortal_Toastmsg_comment_update_failed;
                        handleError(commentEntity.getException());
                        finish();
                    }
                    // Runs after every comment emission. The thread observer has no matching step.
                    addLoader.setVisibility(View.GONE);
                }
            };

            // Comment add or update
            if (conversationType == 1) {
                if (eventType == 1) {
                    ticketReplyViewModel.updateComment(ticketId, commentId, contentText, attachmentList).observe(this, addCommentObserver);
                } else {
                    ticketReplyViewModel.addComment(ticketId, contentText, attachmentList).observe(this, addCommentObserver);
                }
            } else {
                // Thread add or draft update
                if (eventType == 0) {
                    ticketReplyViewModel.addThread(ticketId, contentText, attachmentList).observe(this, addThreadObserver);
                } else {
                    ticketDetailsViewModel.addThread(ticketId, threadId, contentText, attachmentList).observe(this, addThreadObserver);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (conversationType == 1 && (!TextUtils.isEmpty(typedContent) || !attachmentList.isEmpty())) {
            showDialogOnBackPress(ZDeskEvents.ScreenName.TICKET_COMMENT, sourceOfTheEvent, ZDeskEvents.ActionName.TICKET_COMMENT_CANCEL);
        } else if (conversationType == 0 && (!TextUtils.isEmpty(typedContent) || !attachmentList.isEmpty())) {
            showDialogOnBackPress(ZDeskEvents.ScreenName.TICKET_REPLY, sourceOfTheEvent, ZDeskEvents.ActionName.TICKET_REPLY_CANCEL);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putString("ticketId", ticketId);
        outState.putString("threadId", threadId);
        outState.putString("commentId", commentId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        super.saveFromInstanceState(savedInstanceState);

        conversationType = savedInstanceState.getInt("conversationType");
        eventType = savedInstanceState.getInt("eventType");
        commentId = savedInstanceState.getString("commentId");
        ticketId = savedInstanceState.getString("ticketId");
        threadId = savedInstanceState.getString("threadId");

    }

    @Override
    public void uploadAttachments(final String fileName, String url, Uri fileUri, final View uploadView, final int attachIndex, final View attachemntView) {
        addEditTicketViewModel.uploadAttachment(url, fileUri, attachIndex).observe(this, new Observer<DeskAttachmentModelWrapper>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper deskAttachmentModelWrapper) {
                if (deskAttachmentModelWrapper.getException() == null) {
                    if (deskAttachmentModelWrapper.getData() != null && attachmentListTobeUploaded.get(deskAttachmentModelWrapper.getAttachIndex()) != null) {
                        attachmentListTobeUploaded.remove(deskAttachmentModelWrapper.getAttachIndex());
                        attachmentList.put(deskAttachmentModelWrapper.getAttachIndex(), deskAttachmentModelWrapper.getData());
                        attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                        View progressBar = attachemntView.findViewById(R.id.desk_sdk_upload_progress);
                        progressBar.setVisibility(View.GONE);
                        uploadAttachmentIndex += 1;
                        attachmentCount--;
                    } else if (deskAttachmentModelWrapper.getData() != null) {
                        uploadAttachmentIndex += 1;
                    }
                } else {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(deskAttachmentModelWrapper.getException());
                    attachmentListTobeUploaded.remove(uploadAttachmentIndex);
                    LinearLayout currentAttachmentList = findViewById(R.id.deskTicketAttachmentLayout);
                    if (currentAttachmentList != null) {
                        currentAttachmentList.removeView(attachemntView);
                    }

                    // Once the last attachment view is removed, the whole scroll area is hidden.
                    if (currentAttachmentList != null && currentAttachmentList.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }

                    uploadAttachmentIndex += 1;
                    attachmentCount--;
                }

                // The final count includes uploads still pending. For example, 2 finished plus 1
                // in flight shows 3, which replaces the header text set above.
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size() + attachmentList.size()));
            }
        });
    }

}
