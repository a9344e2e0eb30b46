/*
 * Runs the topic editor's server calls through ZDPortalCommunityAPI: attachment upload, draft
 * listing, draft deletion and saving. Each method makes a fresh LiveData and wrapper, starts the
 * call and returns the LiveData at once. The callback later stores either the data or the
 * exception in the wrapper and publishes it, with setValue on success and postValue on failure.
 * saveTopic chains an update and a move when a draft is published, and reports both steps through
 * one LiveData.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import android.app.Activity;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.common.utils.DeskAttachmentModelWrapper;
import com.zoho.desk.asap.common.utils.DeskCommonUtil;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class AddEditTopicViewModel extends ViewModel {

    /**
     * Must be set before uploadAttachment, which uses it to obtain and later delete the local copy
     * of the file.
     */
    public Activity activity;

    /**
     * Uploads the content at uri under fileName. position is stored as the attach index so the
     * caller can match each result to its slot; for example, a result with index 2 belongs to the
     * file passed with position 2.
     */
    public final MutableLiveData<DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse>> uploadAttachment(final String fileName, Uri uri, final int position) {
        File file = DeskCommonUtil.getInstance().getInputStream(activity, uri, fileName);
        final MutableLiveData<DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse>> liveData = new MutableLiveData<>();
        final DeskAttachmentModelWrapper<ASAPAttachmentUploadResponse> wrapper = new DeskAttachmentModelWrapper<>();
        ZDPortalCommunityAPI.uploadAttachment(new ZDPortalCallback.UploadAttachmentCallback() {
            @Override
            public void onAttachmentUploaded(ASAPAttachmentUploadResponse uploadResponse) {
                // The local file named fileName is deleted on success and on failure alike, so no
                // copy remains once the call ends.
                DeskCommonUtil.getInstance().deleteUploadedFile(activity, fileName);
                wrapper.setAttachIndex(position);
                wrapper.setData(uploadResponse);
                liveData.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                DeskCommonUtil.getInstance().deleteUploadedFile(activity, fileName);
                wrapper.setAttachIndex(position);
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        }, file, null);
        return liveData;
    }

    /**
     * Requests only the first 50 drafts, starting at index 1; drafts beyond that are not fetched.
     */
    public LiveData<DeskModelWrapper<List<CommunityTopic>>> getDrafts() {
        final MutableLiveData<DeskModelWrapper<List<CommunityTopic>>> liveData = new MutableLiveData<>();
        final DeskModelWrapper<List<CommunityTopic>> wrapper = new DeskModelWrapper<>();
        HashMap<String, String> params = new HashMap<>();
        params.put("from", "1");
        params.put("limit", "50");
        ZDPortalCommunityAPI.getTopicDraftsList(new ZDPortalCallback.CommunityTopicsCallback() {
            @Override
            public void onCommunityTopicsDownloaded(DeskTopicsList deskTopicsList) {
                wrapper.setData(deskTopicsList.getData());
                liveData.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        }, params);
        return liveData;
    }

    /**
     * Drafts are deleted with the same deleteTopic call as topics, and success is reported as
     * true.
     */
    public LiveData<DeskModelWrapper<Boolean>> deleteDraft(String draftId) {
        final MutableLiveData<DeskModelWrapper<Boolean>> liveData = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        ZDPortalCommunityAPI.deleteTopic(new ZDPortalCallback.CommunityDeleteTopicCallback() {
            @Override
            public void onTopicDeleted() {
                wrapper.setData(true);
                liveData.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                liveData.postValue(wrapper);
            }
        }, draftId, null);
        return liveData;
    }

    /**
     * Adds a topic, or updates the given one; a draft given a category to publish into is moved
     * there after the update, which publishes it.
     */
    public LiveData<DeskModelWrapper<CommunityTopic>> saveTopic(final String topicId, final HashMap<String, Object> payload, final String publishToCategoryId) {
        final MutableLiveData<DeskModelWrapper<CommunityTopic>> liveData = new MutableLiveData<>();
        final DeskModelWrapper<CommunityTopic> wrapper = new DeskModelWrapper<>();
        final TopicSaveCallback callback = new TopicSaveCallback(wrapper, liveData);
        // There are three cases. Without a topicId a new topic is added; with a topicId but no
        // publishToCategoryId the topic is updated in place; with both, it is updated and then
        // moved.
        if (topicId == null) {
            ZDPortalCommunityAPI.addNewTopic(callback, payload, null);
        } else if (publishToCategoryId == null) {
            ZDPortalCommunityAPI.updateTopic(callback, topicId, payload, null);
        } else {
            // This inner callback's own LiveData is never returned, and its overrides send every
            // outcome to callback, so the caller sees one result for both steps. Example: topicId
            // t with category c runs updateTopic(t), then moveTopic(t, c), and only after the move
            // does the returned LiveData receive the updated topic.
            ZDPortalCommunityAPI.updateTopic(new TopicSaveCallback(wrapper, new MutableLiveData<DeskModelWrapper<CommunityTopic>>()) {
                @Override
                public void onTopicUpdated(final CommunityTopic communityTopic) {
                    ZDPortalCommunityAPI.moveTopic(new ZDPortalCallback.CommunityMoveTopicCallback() {
                        @Override
                        public void onTopicMoved() {
                            // The topic from the update response is reported, since the move
                            // returns no topic of its own.
                            callback.onTopicUpdated(communityTopic);
                        }

                        @Override
                        public void onException(ZDPortalException exception) {
                            // A failed move is reported as a failure even though the update
                            // already went through.
                            callback.onException(exception);
                        }
                    }, topicId, publishToCategoryId, null);
                }

                @Override
                public void onException(ZDPortalException exception) {
                    callback.onException(exception);
                }
            }, topicId, payload, null);
        }
        return liveData;
    }

    /**
     * One callback serves both add and update, so saveTopic can pass the same object to either
     * call, and an update is reported exactly like an add.
     */
    static class TopicSaveCallback implements ZDPortalCallback.CommunityAddTopicCallback, ZDPortalCallback.CommunityUpdateTopicCallback {
        final DeskModelWrapper<CommunityTopic> wrapper;
        final MutableLiveData<DeskModelWrapper<CommunityTopic>> liveData;

        TopicSaveCallback(DeskModelWrapper<CommunityTopic> wrapper, MutableLiveData<DeskModelWrapper<CommunityTopic>> liveData) {
            this.wrapper = wrapper;
            this.liveData = liveData;
        }

        @Override
        public void onTopicAdded(CommunityTopic communityTopic) {
            wrapper.setData(communityTopic);
            liveData.setValue(wrapper);
        }

        @Override
        public void onTopicUpdated(CommunityTopic communityTopic) {
            onTopicAdded(communityTopic);
        }

        @Override
        public void onException(ZDPortalException exception) {
            wrapper.setException(exception);
            liveData.postValue(wrapper);
        }
    }
}
