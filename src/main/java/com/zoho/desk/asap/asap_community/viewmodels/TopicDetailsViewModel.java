/*
 * Loads a topic and its comments, and deletes topics, for the topic details screen, converting API
 * responses to local entity types with a Gson round trip. Topic details fetched by id and the
 * comment list live in LiveData fields that are created on first use and reused across calls.
 * Permalink lookups and deletions get a fresh LiveData each time. Comment pages accumulate in
 * topicComments, and removeCommentCache edits that list in place after a delete.
 */
package com.zoho.desk.asap.asap_community.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalCommunityAPI;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.asap_community.localdata.DeskCommunityDatabase;
import com.zoho.desk.asap.common.utils.DeskModelWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TopicDetailsViewModel extends ViewModel {

    public DeskCommunityDatabase database;

    public MutableLiveData<DeskModelWrapper<CommunityTopicEntity>> topicDetails;

    public MutableLiveData<List<CommunityTopicCommentEntity>> topicComments;

    /**
     * Used for every conversion here. toJson followed by fromJson copies the fields whose JSON
     * names match between the API class and the entity class.
     */
    private Gson gson = new Gson();

    /**
     * Fetches a topic by id into topicDetails, or by permalink into a LiveData of its own.
     */
    public LiveData<DeskModelWrapper<CommunityTopicEntity>> getTopic(String topicIdOrPermalink, boolean isPermalink) {
        // A permalink lookup gets its own LiveData, so it never replaces the value of topicDetails
        // that id lookups publish.
        if (topicDetails == null && !isPermalink) {
            topicDetails = new MutableLiveData<>();
        }
        final MutableLiveData<DeskModelWrapper<CommunityTopicEntity>> result = isPermalink ? new MutableLiveData<>() : topicDetails;
        final DeskModelWrapper<CommunityTopicEntity> wrapper = new DeskModelWrapper<>();
        ZDPortalCallback.CommunityTopicDetailsCallback callback = new ZDPortalCallback.CommunityTopicDetailsCallback() {
            @Override
            public void onCommunityTopicDetailsDownloaded(CommunityTopic communityTopic) {
                wrapper.setData(gson.fromJson(gson.toJson(communityTopic), CommunityTopicEntity.class));
                result.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                result.postValue(wrapper);
            }
        };
        if (isPermalink) {
            HashMap<String, String> params = new HashMap<>();
            params.put("permalink", topicIdOrPermalink);
            ZDPortalCommunityAPI.getCommunityTopicWithPermalink(callback, params);
        } else {
            ZDPortalCommunityAPI.getTopicDetails(callback, topicIdOrPermalink, null);
        }
        return result;
    }

    /**
     * Fetches a page of comments from the given index and publishes every comment fetched so far.
     */
    public LiveData<List<CommunityTopicCommentEntity>> getComments(String topicId, final int from) {
        // Created once and returned on every call, so one observer sees every page.
        if (topicComments == null) {
            topicComments = new MutableLiveData<>();
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("from", String.valueOf(from));
        params.put("limit", "15");
        ZDPortalCommunityAPI.getTopicComments(new ZDPortalCallback.CommunityTopicCommentsCallback() {
            @Override
            public void onCommunityTopicCommentsDownloaded(List<CommunityTopicComment> communityTopicComments) {
                List<CommunityTopicCommentEntity> comments = new ArrayList<>();
                // from 1 starts a fresh list, and any later index appends to what is already held.
                // Example: from 1 with 15 comments gives 15 entries, then from 16 with 4 more
                // gives 19.
                if (from > 1 && topicComments.getValue() != null) {
                    comments.addAll(topicComments.getValue());
                }
                for (CommunityTopicComment comment : communityTopicComments) {
                    comments.add(gson.fromJson(gson.toJson(comment), CommunityTopicCommentEntity.class));
                }
                topicComments.setValue(comments);
            }

            @Override
            public void onException(ZDPortalException exception) {
                // On failure, the current list, or an empty one, is posted again so observers
                // still get an update; the exception itself is not exposed.
                topicComments.postValue(topicComments.getValue() != null ? topicComments.getValue() : new ArrayList<>());
            }
        }, topicId, params);
        return topicComments;
    }

    /**
     * Each call returns its own LiveData, holding true or the exception.
     */
    public LiveData<DeskModelWrapper<Boolean>> deleteTopic(String topicId) {
        final MutableLiveData<DeskModelWrapper<Boolean>> result = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> wrapper = new DeskModelWrapper<>();
        ZDPortalCommunityAPI.deleteTopic(new ZDPortalCallback.CommunityDeleteTopicCallback() {
            @Override
            public void onTopicDeleted() {
                wrapper.setData(true);
                result.setValue(wrapper);
            }

            @Override
            public void onException(ZDPortalException exception) {
                wrapper.setException(exception);
                result.postValue(wrapper);
            }
        }, topicId, null);
        return result;
    }

    /**
     * Drops a deleted comment, or a deleted reply of it, from the fetched comments.
     */
    public void removeCommentCache(String commentId, String replyId) {
        // Nothing to remove before any comments were fetched.
        if (topicComments == null || topicComments.getValue() == null) {
            return;
        }
        // Only the first comment whose id equals commentId is handled. With replyId null the
        // comment itself is removed; otherwise only its first reply with that id is removed. The
        // list is edited in place and no new value is set.
        for (CommunityTopicCommentEntity comment : topicComments.getValue()) {
            if (comment.getId() != null && comment.getId().equals(commentId)) {
                if (replyId == null) {
                    topicComments.getValue().remove(comment);
                } else if (comment.getReplies() != null) {
                    for (CommunityTopicCommentEntity reply : comment.getReplies()) {
                        if (replyId.equals(reply.getId())) {
                            comment.getReplies().remove(reply);
                            // Leaving the loop right after a removal keeps the for-each from
                            // advancing over the changed list, which would throw
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
                break;
            }
        }
    }
}
