/*
 * Builds the topic form from locally stored categories and the preferred topic types. It then
 * either fills the form from a passed topic, or preselects a category and, for signed-in users,
 * lists their drafts. Picking a draft refills the same form through fillTopic, and deleting the
 * loaded draft clears topicId. sendAction validates the fields, builds the payload and hands it
 * with topicId to the view model. Attachment uploads run alongside and fill the attachment map
 * that sendAction reads, and the saved topic goes back to the caller as JSON in the result intent.
 */
package com.zoho.desk.asap.asap_community.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.asap_community.R;
import com.zoho.desk.asap.asap_community.adapters.CategorySpinnerAdapter;
import com.zoho.desk.asap.asap_community.adapters.TopicDraftsAdapter;
import com.zoho.desk.asap.asap_community.entities.CommunityCategoryEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.asap_community.utils.CommunityFragmentContract;
import com.zoho.desk.asap.asap_community.viewmodels.AddEditTopicViewModel;
import com.zoho.desk.asap.common.activities.DeskAddEditBaseActivity;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adds a topic (eventType 0) or edits the one passed as "forumData" (eventType 1). A new topic
 * can be kept as a draft; the user's drafts are listed to be picked up, moved and published.
 */
public class AddEditTopicActivity extends DeskAddEditBaseActivity implements CommunityFragmentContract.TopicDraftsListAdapterContract {

    private AddEditTopicViewModel viewModel;
    private EditText subjectView, contentView;
    private Spinner categorySpinner, typeSpinner;
    private CheckBox draftCheck;
    private View draftsLayout;
    private TopicDraftsAdapter draftsAdapter;
    /**
     * Id of the topic loaded into the form. It is null for a new topic or after the loaded draft
     * is deleted. It is passed to saveTopic, and when it is null sendAction includes the category.
     */
    private String topicId;
    /**
     * True when the loaded topic had status "Draft"; only such topics keep their category editable
     * and can be published from here.
     */
    private boolean isDraft;
    /**
     * 1 means editing, anything else means adding. It picks the title, the source of the submit
     * event, and whether the form is filled from forumData.
     */
    private int eventType;
    /**
     * Flat list of unlocked categories in spinner order, each top-level entry followed by its own
     * children. sendAction uses the spinner position as a direct index into it.
     */
    private final List<CommunityCategoryEntity> categories = new ArrayList<>();
    /**
     * Allowed topic types from preferences; when empty, the type spinner is hidden and no type is
     * sent.
     */
    private final List<String> types = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_add_edit_topic);
        configureToolbar((Toolbar) findViewById(R.id.desk_community_add_topic_toolbar));
        mDeskTitle = findViewById(R.id.desk_title);
        attachmentsLinearLayout = findViewById(R.id.desk_community_topic_attachments);
        subjectView = findViewById(R.id.desk_community_topic_subject);
        contentView = findViewById(R.id.desk_community_topic_content);
        categorySpinner = findViewById(R.id.desk_community_topic_category);
        typeSpinner = findViewById(R.id.desk_community_topic_type);
        draftCheck = findViewById(R.id.desk_community_topic_draft);
        draftsLayout = findViewById(R.id.desk_community_topic_drafts_layout);
        viewModel = new ViewModelProvider(this).get(AddEditTopicViewModel.class);
        viewModel.activity = this;

        DeskCommunityDatabase database = DeskCommunityDatabase.getInstance(this);
        // Only two levels are read: the entries returned for null, then for each of them the
        // entries returned for its id. Each top-level entry is put in front of its children, and
        // locked entries are dropped. Example: A with children A1 and a locked A2 gives A, A1.
        for (CommunityCategoryEntity root : database.getCategories(null)) {
            List<CommunityCategoryEntity> forums = new ArrayList<>(database.getCategories(root.getId()));
            forums.add(0, root);
            for (CommunityCategoryEntity category : forums) {
                if (!category.isLocked()) {
                    categories.add(category);
                }
            }
        }
        categorySpinner.setAdapter(new CategorySpinnerAdapter(this, R.layout.layout_community_sub_category_drop_down_item, categories));
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(this);
        JsonArray allowedTypes = prefUtil.getCommunityTypes();
        if (allowedTypes != null) {
            for (JsonElement type : allowedTypes) {
                types.add(type.getAsString());
            }
        }
        typeSpinner.setAdapter(new ArrayAdapter<>(this, R.layout.layout_community_sub_category_drop_down_item, types));
        typeSpinner.setVisibility(types.isEmpty() ? View.GONE : View.VISIBLE);
        // Both adapters are already set, so setSelection has rows to choose from; an unknown
        // default type leaves the spinner on its first row.
        selectType(prefUtil.getCommunityDefaultType());

        // A missing extra reads as 0, i.e. adding.
        eventType = getIntent().getIntExtra("eventType", 0);
        setTitleToToolbar(getString(eventType == 1 ? R.string.DeskPortal_Community_Label_edit_topic : R.string.DeskPortal_Community_Label_add_topic));
        // Editing fills the form from the JSON string in forumData; adding only preselects the
        // passed category and, for signed-in users, loads drafts.
        if (eventType == 1) {
            fillTopic(gson.fromJson(getIntent().getStringExtra("forumData"), CommunityTopicEntity.class));
        } else {
            selectCategory(getIntent().getStringExtra("communityCategoryId"));
            if (prefUtil.isUserSignedIn()) {
                loadDrafts();
            }
        }
    }

    /**
     * Selects the spinner row whose id equals categoryId. The loop does not stop at a match, so
     * the last equal id wins; a null or unknown id selects nothing and leaves the current row.
     */
    private void selectCategory(String categoryId) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getId().equals(categoryId)) {
                categorySpinner.setSelection(i);
            }
        }
    }

    /**
     * Types not in the allowed list are ignored, so the spinner keeps its current row.
     */
    private void selectType(String type) {
        if (types.contains(type)) {
            typeSpinner.setSelection(types.indexOf(type));
        }
    }

    /**
     * Loads a topic into the form, both for the topic being edited and for a picked draft. HTML
     * content is flattened to trimmed plain text for the EditText. For a published topic, the
     * category spinner is disabled and the draft box is hidden, so the topic can't be moved or
     * turned back into a draft. A draft shows the box already checked.
     */
    private void fillTopic(CommunityTopicEntity topic) {
        topicId = topic.getId();
        subjectView.setText(topic.getSubject());
        contentView.setText(topic.getContent() != null ? Html.fromHtml(topic.getContent()).toString().trim() : "");
        selectCategory(topic.getCategoryId());
        selectType(topic.getType());
        isDraft = "Draft".equals(topic.getStatus());
        draftCheck.setChecked(isDraft);
        categorySpinner.setEnabled(isDraft);
        draftCheck.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        loadAttachment(topic.getAttachments());
    }

    /**
     * Shows the user's drafts in a list without paging. Each non-empty emission is appended
     * through addTopics and reveals the drafts section; an empty or null result leaves the section
     * as it is.
     */
    private void loadDrafts() {
        RecyclerView draftsList = findViewById(R.id.desk_community_topic_drafts);
        draftsList.setLayoutManager(new LinearLayoutManager(this));
        draftsAdapter = new TopicDraftsAdapter(draftsList, null, this);
        draftsAdapter.setHasLoadMoreData(false);
        draftsAdapter.contract = this;
        draftsList.setAdapter(draftsAdapter);
        viewModel.getDrafts().observe(this, new Observer<DeskModelWrapper<List<CommunityTopic>>>() {
            @Override
            public void onChanged(DeskModelWrapper<List<CommunityTopic>> wrapper) {
                if (wrapper.getData() != null && !wrapper.getData().isEmpty()) {
                    draftsAdapter.addTopics(wrapper.getData());
                    draftsLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Finds the clicked draft among the listed ones and loads it into the form. The Gson round
     * trip converts the API's CommunityTopic into the CommunityTopicEntity that fillTopic takes,
     * matching fields by their JSON names.
     */
    @Override
    public void onDraftsListItemClicked(String draftId) {
        for (CommunityTopic draft : draftsAdapter.topics) {
            if (draft.getId().equals(draftId)) {
                fillTopic(gson.fromJson(gson.toJson(draft), CommunityTopicEntity.class));
            }
        }
    }

    /**
     * Deletes a draft remotely, then removes the row at the position captured at click time. On
     * error the list is left untouched. The drafts section hides once the last draft goes. If the
     * deleted draft was the one in the form, topicId is cleared so the form no longer points at
     * it.
     */
    @Override
    public void onDraftsItemDeleteClicked(final String draftId, final int position) {
        viewModel.deleteDraft(draftId).observe(this, new Observer<DeskModelWrapper<Boolean>>() {
            @Override
            public void onChanged(DeskModelWrapper<Boolean> wrapper) {
                if (wrapper.getException() != null) {
                    handleError(wrapper.getException(), true);
                    return;
                }
                draftsAdapter.topics.remove(position);
                draftsAdapter.notifyItemRemoved(position);
                if (draftsAdapter.topics.isEmpty()) {
                    draftsLayout.setVisibility(View.GONE);
                }
                if (draftId.equals(topicId)) {
                    topicId = null;
                }
            }
        });
    }

    /**
     * Subject and content are trimmed, so input of only whitespace counts as empty. A selected
     * position below 0 means the spinner has no rows, for example when every category is locked.
     */
    @Override
    public void sendAction() {
        String subject = subjectView.getText().toString().trim();
        String content = contentView.getText().toString().trim();
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(content) || categorySpinner.getSelectedItemPosition() < 0) {
            Toast.makeText(this, R.string.DeskPortal_Community_Errormsg_topic_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String categoryId = categories.get(categorySpinner.getSelectedItemPosition()).getId();
        HashMap<String, Object> payload = new HashMap<>();
        payload.put("subject", subject);
        payload.put("content", content);
        // The checkbox, not isDraft, decides the status being saved.
        payload.put("status", draftCheck.isChecked() ? "Draft" : "Published");
        payload.put("attachmentIds", DeskCommonUtil.getInstance().getAttachmentIdsListToSend(attachmentList));
        // The spinner's adapter is backed by types, so its selected position indexes that list
        // directly.
        if (!types.isEmpty()) {
            payload.put("type", types.get(typeSpinner.getSelectedItemPosition()));
        }
        // The category is sent only for new topics and drafts; a published topic keeps its
        // category, matching the spinner that fillTopic disables.
        if (topicId == null || isDraft) {
            payload.put("categoryId", categoryId);
        }
        checkAndHideKeyboard();
        final ZDeskEvents.SourceOfTheEvent source = eventType == 1 ? ZDeskEvents.SourceOfTheEvent.COMMUNITY_EDIT_TOPIC : ZDeskEvents.SourceOfTheEvent.COMMUNITY_ADD_TOPIC;
        // The third argument is the category only when a loaded draft is now being published
        // (isDraft true, box unchecked); otherwise it is null. Example: a new topic has isDraft
        // false, so null is passed even when publishing.
        viewModel.saveTopic(topicId, payload, isDraft && !draftCheck.isChecked() ? categoryId : null)
                .observe(this, new Observer<DeskModelWrapper<CommunityTopic>>() {
                    @Override
                    public void onChanged(DeskModelWrapper<CommunityTopic> wrapper) {
                        if (wrapper.getException() != null) {
                            serverErrorMsgRes = R.string.DeskPortal_Community_Errormsg_topic_save_failed;
                            handleError(wrapper.getException());
                            return;
                        }
                        triggerAnEvent(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, ZDeskEvents.Event.CLICK, source, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_SUBMIT, wrapper.getData().getId(), wrapper.getData().getSubject());
                        // On success the saved topic goes back to the caller as JSON under "topic"
                        // in the result intent.
                        getIntent().putExtra("topic", gson.toJson(wrapper.getData()));
                        setResult(RESULT_OK, getIntent());
                        Toast.makeText(AddEditTopicActivity.this, R.string.DeskPortal_Community_Toastmsg_topic_saved, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    @Override
    public void uploadAttachments(String type, String fileName, Uri uri, View holderView, int index, final View root) {
        viewModel.uploadAttachment(fileName, uri, index).observe(this, new Observer<DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse>>() {
            @Override
            public void onChanged(DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse> wrapper) {
                attachmentListTobeUploaded.remove(wrapper.getAttachIndex());
                attachmentCount--;
                if (wrapper.getException() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(wrapper.getException());
                    attachmentsLinearLayout.removeView(root);
                } else {
                    attachmentList.put(wrapper.getAttachIndex(), wrapper.getData());
                    root.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(subjectView.getText()) && TextUtils.isEmpty(contentView.getText())) {
            super.onBackPressed();
        } else {
            showDialogOnBackPress(ZDeskEvents.ScreenName.COMMUNITY_NEW_TOPIC, null, ZDeskEvents.ActionName.COMMUNITY_ADD_TOPIC_CANCEL);
        }
    }
}
