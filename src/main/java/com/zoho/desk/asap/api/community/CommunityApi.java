/*
 * Serves as the public entry point for community calls. Each method builds one request task that
 * holds this instance, the caller's headers map and the callback, then hands it to the inherited
 * execute. The task's run issues one call on the shared service, and a matching callback object
 * converts the raw response into the typed callback method. Every create, update, delete, vote,
 * follow, move and upload, plus getSubscribedTopics, passes true as execute's second argument; the
 * others pass false, and all pass false as the third. Nothing is returned, so results arrive only
 * through the callbacks.
 */
package com.zoho.desk.asap.api.community;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zoho.desk.asap.api.ZDPortalCallback.CommentDeleteCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityAddCommentCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityAddTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoriesCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoryCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityDeleteTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityFollowCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityMoveTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityPreferenceCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicCommentsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicDetailsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateCommentCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityVoteTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.UploadAttachmentCallback;

import java.io.File;
import java.util.HashMap;

public final class CommunityApi extends ApiRequest {

    public static CommunityApi instance;

    /**
     * The context goes straight to the ApiRequest constructor; this class adds no state of its
     * own.
     */
    public CommunityApi(Context context) {
        super(context);
    }

    public final void getPreferences(CommunityPreferenceCallback callback, HashMap<String, String> httpHeaders) {
        // The httpHeaders map fills the slot the request constructors name queryParam. The
        // callback is passed twice: once as the generic ZDPortalCallback kept by the base task,
        // once with its specific type for the result. Every method below follows the same pattern.
        execute(new CommunityPreferenceRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getTopics(CommunityTopicsCallback callback, HashMap<String, String> httpHeaders) {
        // getTopics builds the by-category request and getRecentTopics the by-user request.
        // Neither takes an id, so those requests get only the headers and the callback.
        execute(new CommunityTopicsByCategoryRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getRecentTopics(CommunityTopicsCallback callback, HashMap<String, String> httpHeaders) {
        execute(new CommunityTopicsByUserRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getCategories(CommunityCategoriesCallback callback, HashMap<String, String> httpHeaders) {
        execute(new CommunityCategoriesRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getCommunityCategory(CommunityCategoryCallback callback, HashMap<String, String> httpHeaders) {
        // Unlike getCategory below, no category id is passed, so the request gets only headers and
        // callback.
        execute(new CommunityCategoryRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getCategory(CommunityCategoryCallback callback, String categoryId, HashMap<String, String> httpHeaders) {
        // categoryId goes to the detail request, which uses it as the path argument of the
        // service's getCategory.
        execute(new CommunityCategoryDetailRequest(this, httpHeaders, callback, categoryId, callback), false, false);
    }

    public final void getSubscribedTopics(CommunityTopicsCallback callback, HashMap<String, String> httpHeaders) {
        // This is the only read listing here that passes true as execute's second argument.
        execute(new CommunityTopicsRequest(this, httpHeaders, callback, callback), true, false);
    }

    public final void getPopularTopics(CommunityTopicsCallback callback, HashMap<String, String> httpHeaders) {
        execute(new PopularTopicsRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getUnansweredTopics(CommunityTopicsCallback callback, HashMap<String, String> httpHeaders) {
        execute(new UnansweredTopicsRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getLatestTopicDetails(CommunityTopicDetailsCallback callback, HashMap<String, String> httpHeaders) {
        // No topic id is taken; the request calls getTopicByPermalink with only params and
        // headers.
        execute(new LatestTopicDetailsRequest(this, httpHeaders, callback, callback), false, false);
    }

    public final void getTopicDetails(CommunityTopicDetailsCallback callback, String topicId, HashMap<String, String> httpHeaders) {
        // topicId is stored in the request and forwarded to the service call.
        execute(new CommunityTopicDetailsRequest(this, httpHeaders, callback, topicId, callback), false, false);
    }

    public final void getTopicComments(CommunityTopicCommentsCallback callback, String topicId, HashMap<String, String> httpHeaders) {
        execute(new CommunityTopicCommentsRequest(this, httpHeaders, callback, topicId, callback), false, false);
    }

    public final void voteTopic(final CommunityVoteTopicCallback callback, String topicId, HashMap<String, String> httpHeaders) {
        execute(new CommunityVoteTopicRequest(this, httpHeaders, callback, topicId, callback), true, false);
    }

    public final void followTopic(final CommunityFollowCallback callback, String topicId, boolean isFollow, HashMap<String, String> httpHeaders) {
        // followTopic and setFollowState take the same arguments but build different request
        // classes. SetFollowStateRequest picks between two service calls by the boolean.
        execute(new CommunityFollowRequest(this, httpHeaders, callback, isFollow, topicId, callback), true, false);
    }

    public final void deleteTopic(final CommunityDeleteTopicCallback callback, String topicId, HashMap<String, String> httpHeaders) {
        execute(new CommunityDeleteTopicRequest(this, httpHeaders, callback, topicId, callback), true, false);
    }

    public final void moveTopic(final CommunityMoveTopicCallback callback, String topicId, String categoryId, HashMap<String, String> httpHeaders) {
        // The order flips here: this method takes topicId before categoryId, but the request
        // constructor takes categoryId first.
        execute(new CommunityMoveTopicRequest(this, httpHeaders, callback, categoryId, topicId, callback), true, false);
    }

    public final void updateTopic(final CommunityUpdateTopicCallback callback, String topicId, JsonObject topicObject, HashMap<String, String> httpHeaders) {
        execute(new CommunityUpdateTopicRequest(this, httpHeaders, callback, topicId, topicObject, callback), true, false);
    }

    public final void addTopic(final CommunityAddTopicCallback callback, JsonObject topicObject, HashMap<String, String> httpHeaders) {
        execute(new CommunityAddTopicRequest(this, httpHeaders, callback, topicObject, callback), true, false);
    }

    public final void uploadAttachment(final UploadAttachmentCallback callback, File attachment, HashMap<String, String> httpHeaders) {
        // validateFile runs first with the same callback and file. Only then is the upload task
        // built and executed.
        validateFile(callback, attachment);
        execute(new UploadAttachmentRequest(this, httpHeaders, callback, attachment, callback), true, false);
    }

    public final void downloadAttachmentPreview(final DownloadAttachmentCallback callback, String topicId, String attachmentId, HashMap<String, String> httpHeaders) {
        // The preview needs only topicId and attachmentId. The full download below also takes a
        // commentId, which becomes the request's middle id.
        execute(new DownloadAttachmentPreviewRequest(this, httpHeaders, callback, topicId, attachmentId, callback), false, false);
    }

    public final void downloadAttachment(final DownloadAttachmentCallback callback, String topicId, String commentId, String attachmentId, HashMap<String, String> httpHeaders) {
        execute(new DownloadAttachmentRequest(this, httpHeaders, callback, topicId, commentId, attachmentId, callback), false, false);
    }

    public final void updateComment(final CommunityUpdateCommentCallback callback, JsonObject commentObject, String topicId, String commentId, String replyCommentId, HashMap<String, String> httpHeaders) {
        // replyCommentId becomes the request's id and is sent to updateCommentReply after topicId
        // and commentId.
        execute(new UpdateCommentRequest(this, httpHeaders, callback, commentObject, topicId, commentId, replyCommentId, callback), true, false);
    }

    public final void deleteComment(final CommentDeleteCallback callback, String topicId, String commentId, String replyCommentId, HashMap<String, String> httpHeaders) {
        // The argument order differs from the neighbouring methods: both callbacks come before
        // replyCommentId, topicId and commentId.
        execute(new CommunityDeleteCommentRequest(this, httpHeaders, callback, callback, replyCommentId, topicId, commentId), true, false);
    }

    public final void addComment(final CommunityAddCommentCallback callback, JsonObject commentObject, String topicId, String commentId, HashMap<String, String> httpHeaders) {
        // With a commentId, the request goes to createCommentReply. addTopicComment below has none
        // and uses createTopicComment.
        execute(new AddCommentRequest(this, httpHeaders, callback, commentObject, topicId, commentId, callback), true, false);
    }

    public final void updateTopicComment(final CommunityUpdateCommentCallback callback, JsonObject commentObject, String topicId, String commentId, HashMap<String, String> httpHeaders) {
        // With no reply id, this request reaches the service's updateTopicComment, not
        // updateCommentReply.
        execute(new UpdateTopicCommentRequest(this, httpHeaders, callback, commentObject, topicId, commentId, callback), true, false);
    }

    public final void addTopicComment(final CommunityAddCommentCallback callback, JsonObject commentObject, String topicId, HashMap<String, String> httpHeaders) {
        execute(new AddTopicCommentRequest(this, httpHeaders, callback, commentObject, topicId, callback), true, false);
    }

    public final void setFollowState(final CommunityFollowCallback callback, String topicId, boolean follow, HashMap<String, String> httpHeaders) {
        execute(new SetFollowStateRequest(this, httpHeaders, callback, follow, topicId, callback), true, false);
    }
}
