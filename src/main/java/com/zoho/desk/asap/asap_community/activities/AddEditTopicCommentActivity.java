/*
 * Lets a user write or edit a community topic comment or a reply to one, with attachments, and
 * sends it through ZDPortalCommunityAPI. onCreate fixes the target from intent extras or a saved
 * bundle: topicId, commentId and replyId when an existing comment is being edited or replied to,
 * and eventType telling add (0) from edit (1). checkAndSend picks one of four API calls from those
 * ids and eventType. It then waits on a MutableLiveData filled by the result callback, returns the
 * saved comment as JSON to the caller and finishes. uploadAttachments moves each finished upload
 * from the pending set into attachmentList, whose ids are sent with the text.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.viewmodels.AddEditTopicViewModel;
import com.zoho.desk.asap.asap_community.viewmodels.AddTopicCommentResultCallback;
import com.zoho.desk.asap.asap_community.viewmodels.UpdateTopicCommentResultCallback;
import com.zoho.desk.asap.common.activities.AddEditReplyBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;

public class AddEditTopicCommentActivity extends AddEditReplyBaseActivity {
    /**
     * Which of these are set decides the target: with no commentId a new top-level comment is
     * written, commentId names the comment being edited or replied to, and replyId (with commentId
     * as its parent) names a reply.
     */
    private String commentId, topicId, replyId;

    /**
     * It is obtained from ViewModelProvider, so it outlives configuration changes. It is handed to
     * both result callbacks and runs attachment uploads.
     */
    private AddEditTopicViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topicId = getIntent().getStringExtra("topicId");
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        // position is not put in the saved bundle; it is reread from the intent on every creation
        // and echoed back in the result.
        position = getIntent().getExtras().getInt("position");
        viewModel = new ViewModelProvider(this).get(AddEditTopicViewModel.class);
        viewModel.activity = this;
        // After recreation the saved ids and text take over from the intent, so the comment JSON
        // is not parsed again.
        if (savedInstanceState != null) {
            saveFromInstanceState(savedInstanceState);
            topicId = savedInstanceState.getString("topicId");
            commentId = savedInstanceState.getString("commentId");
            replyId = savedInstanceState.getString("replyId");
            eventType = savedInstanceState.getInt("eventType");
            conversationType = savedInstanceState.getInt("conversationType");
            content.setThreadContent(savedInstanceState.getString("typedContent"), true);
        } else {
            // Only conversationType 0 carries an existing comment in "communityComment". For other
            // types commentId and replyId stay null, so a new top-level comment is written.
            if (conversationType == 0) {
                CommunityTopicCommentEntity topicComment = gson.fromJson(getIntent().getExtras().getString("communityComment"), CommunityTopicCommentEntity.class);
                // An entity with its own commentId is a reply: that commentId is the parent and
                // its id becomes replyId; otherwise its id becomes commentId. Example: {id:"r9",
                // commentId:"c4"} gives commentId c4, replyId r9; {id:"c4"} gives commentId c4,
                // replyId null.
                commentId = !TextUtils.isEmpty(topicComment.getCommentId()) ? topicComment.getCommentId() : topicComment.getId();
                replyId = !TextUtils.isEmpty(topicComment.getCommentId()) ? topicComment.getId() : null;
                typedContent = topicComment.getContent();
                content.setThreadContent(typedContent, true);
                // Existing attachments are shown and registered again only when the list is
                // non-empty.
                if (topicComment.getAttachments().size() > 0) {
                    loadAttachment(topicComment.getAttachments());
                }
            }
        }
        content.setHint(getString(com.zoho.desk.common.asap.base.R.string.DeskPortal_Label_reply_hint));
        // The comment title and hint apply when a reply is involved or when adding a reply to a
        // comment (commentId set, eventType 0). A new or edited top-level comment keeps the reply
        // hint set above.
        if (!TextUtils.isEmpty(replyId) || (!TextUtils.isEmpty(commentId) && eventType == 0)) {
            ((TextView) findViewById(com.zoho.desk.common.asap.base.R.id.desk_title)).setText(com.zoho.desk.common.asap.base.R.string.DeskPortal_Options_comment);
            content.setHint(getString(com.zoho.desk.common.asap.base.R.string.DeskPortal_Label_add_comment_hint));
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys are read back in onCreate when the activity is recreated.
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putString("commentId", commentId);
        outState.putString("replyId", replyId);
        outState.putString("topicId", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The confirmation dialog is skipped only when there is neither typed text nor any
        // attachment.
        if (TextUtils.isEmpty(typedContent) && attachmentList.isEmpty()) {
            super.onBackPressed();
        } else {
            showDialogOnBackPress(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, null, ZDeskEvents.ActionName.COMMUNITY_REPLY_CANCEL);
        }
    }

    @Override
    protected void checkAndSend() {
        // Blank input only shows a toast; nothing is sent and the screen stays open.
        if (TextUtils.isEmpty(contentText)) {
            Toast.makeText(this, R.string.DeskPortal_Errormsg_comment_empty, Toast.LENGTH_SHORT).show();
        } else {
            hideKeyboardAndShowLoader();
            ArrayList<String> attachmentIds = DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList);
            MutableLiveData commentLiveData = new MutableLiveData<>();
            DeskModelWrapper resultWrapper = new DeskModelWrapper<>();
            HashMap<String, Object> params = new HashMap<>();
            params.put("content", contentText);
            params.put("attachmentIds", attachmentIds);
            // Both callbacks publish the API result into commentLiveData
            AddTopicCommentResultCallback addCallback = new AddTopicCommentResultCallback(viewModel, resultWrapper, commentLiveData);
            UpdateTopicCommentResultCallback editCallback = new UpdateTopicCommentResultCallback(viewModel, resultWrapper, commentLiveData);
            // Checked in this order: replyId with eventType 1 edits that reply; commentId with
            // eventType 0 adds a reply under it; any other commentId edits that comment; no
            // commentId adds a new topic comment. Example: editing a top-level comment has
            // commentId c4, replyId null, eventType 1, so the first two tests fail and
            // editTopicComment runs.
            if (!TextUtils.isEmpty(replyId) && eventType == 1) {
                ZDPortalCommunityAPI.editTopicCommentReply(editCallback, params, topicId, commentId, replyId, null);
            } else if (!TextUtils.isEmpty(commentId) && eventType == 0) {
                ZDPortalCommunityAPI.addTopicCommentReply(addCallback, params, topicId, commentId, null);
            } else if (!TextUtils.isEmpty(commentId)) {
                ZDPortalCommunityAPI.editTopicComment(editCallback, params, topicId, commentId, null);
            } else {
                ZDPortalCommunityAPI.addTopicComment(addCallback, params, topicId, null);
            }
            // Observing after the call is issued still works, because LiveData delivers its latest
            // value to an observer that becomes active later.
            commentLiveData.observe(this, new Observer<DeskModelWrapper>() {
                        @Override
                        public void onChanged(DeskModelWrapper modelWrapper) {
                            // finish() runs after either branch, so a failed send also closes the
                            // screen once handleError has reported it. Only a success with data
                            // sets RESULT_OK.
                            if (modelWrapper.getException() != null) {
                                serverErrorMsgRes = eventType == 0 ? R.string.DeskPortal_Errormsg_add_comment_failed : R.string.DeskPortal_Toastmsg_comment_update_failed;
                                handleError(modelWrapper.getException());
                            } else {
                                if (modelWrapper.getData() != null) {
                                    triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, ZDeskEvents.Event.CLICK, null, ZDeskEvents.ActionName.COMMUNITY_REPLY_SUBMIT, null, null);
                                    // Round-tripping through JSON turns the untyped response data
                                    // into a CommunityTopicCommentEntity.
                                    String json = gson.toJson(modelWrapper.getData());
                                    CommunityTopicCommentEntity commentEntity = gson.fromJson(json, CommunityTopicCommentEntity.class);
                                    // A new reply is tagged with its parent commentId and marked
                                    // as a reply so the caller can place it under that comment.
                                    // Edits and top-level comments are returned as received.
                                    if (eventType == 0 && !TextUtils.isEmpty(commentId)) {
                                        commentEntity.setCommentId(commentId);
                                        commentEntity.setReply(true);
                                    }
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("comment", gson.toJson(commentEntity));
                                    resultIntent.putExtra("position", position);
                                    resultIntent.putExtra("isEdited", eventType == 1);
                                    setResult(RESULT_OK, resultIntent);
                                    Toast.makeText(AddEditTopicCommentActivity.this, eventType == 0 ? R.string.DeskPortal_Toastmsg_comment_added_success : R.string.DeskPortal_Toastmsg_comment_update_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                            finish();
                        }
                    });
        }
    }

    @Override
    public void uploadAttachments(final String attachmentName, String attachmentPath, Uri contentUri, View holderView, int attachIndex, final View root) {
        // The observer is attached to the LiveData returned for this upload. The wrapper's
        // attachIndex ties a success back to its pending entry, and root is this attachment's row
        // view.
        viewModel.uploadAttachment(attachmentPath, contentUri, attachIndex).observe(this, new Observer<DeskAttachmentModelWrapper>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper attachmentModelWrapper) {
                // On failure the pending entry for uploadAttachmentIndex is dropped and its row
                // removed. The scroll area is hidden once no rows remain, and attachmentCount
                // falls by one.
                if (attachmentModelWrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(attachmentModelWrapper.getException());
                    attachmentListTobeUploaded.remove(Integer.valueOf(uploadAttachmentIndex));
                    LinearLayout attachmentLayout = findViewById(R.id.deskTicketAttachmentLayout);
                    if (attachmentLayout != null)
                        attachmentLayout.removeView(root);
                    if (attachmentLayout != null && attachmentLayout.getChildCount() <= 0) {
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    }
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if (attachmentModelWrapper.getData() != null && attachmentListTobeUploaded.get(attachmentModelWrapper.getAttachIndex()) != null) {
                    attachmentListTobeUploaded.remove(Integer.valueOf(attachmentModelWrapper.getAttachIndex()));
                    attachmentList.put(attachmentModelWrapper.getAttachIndex(), attachmentModelWrapper.getData());
                    attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                    View progressbar = root.findViewById(R.id.desk_sdk_upload_progress);
                    progressbar.setVisibility(View.GONE);
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if (attachmentModelWrapper.getData() != null) {
                    uploadAttachmentIndex++;
                }
                // The header counts pending plus finished uploads; for example, one pending and
                // two done shows 3.
                attachmentsHeader.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size() + attachmentList.size()));

            }
        });
    }
}
