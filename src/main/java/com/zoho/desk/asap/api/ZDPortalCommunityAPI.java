/*
 * Static community-forum entry points. Every method checks ZohoDeskAPIImpl.checkInit() and, only
 * if it passes, forwards its arguments to communityAPIRepository on the shared ZohoDeskAPIImpl
 * instance, which reports back through the supplied ZDPortalCallback subtype. Write operations
 * that take HashMap<String, Object> bodies turn them into JSON with APIProviderUtil.convertToJson
 * before forwarding, while reads pass their String params maps unchanged. Some pairs of methods
 * share one repository method, selected by a boolean or by which id slot is filled. If the SDK is
 * not initialised, nothing is sent and no callback fires.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.ZDPortalCallback.CommentDeleteCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityAddCommentCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityAddTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoriesCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityCategoryCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityDeleteTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityFollowCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityMoveTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicCommentsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicDetailsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityTopicsCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateCommentCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityUpdateTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.CommunityVoteTopicCallback;
import com.zoho.desk.asap.api.ZDPortalCallback.DownloadAttachmentCallback;
import com.zoho.desk.asap.api.util.APIProviderUtil;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.io.File;
import java.util.HashMap;

public class ZDPortalCommunityAPI {

    /**
     * params is passed through untouched, and the topics arrive in onCommunityTopicsDownloaded,
     * the same method used by the other listing calls below.
     */
    public static void getTopics(ZDPortalCallback.CommunityTopicsCallback communityTopicsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getTopics(communityTopicsCallback, params);
        }
    }


    public static void getMostDiscussedTopics(ZDPortalCallback.CommunityTopicsCallback communityTopicsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getUnansweredTopics(communityTopicsCallback, params);
        }
    }

    public static void getMostPopularTopics(ZDPortalCallback.CommunityTopicsCallback communityTopicsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getPopularTopics(communityTopicsCallback, params);
        }
    }

    /**
     * Drafts also come back through CommunityTopicsCallback, so an implementation shared with
     * getTopics cannot tell the lists apart from the payload.
     */
    public static void getTopicDraftsList(ZDPortalCallback.CommunityTopicsCallback communityTopicsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getRecentTopics(communityTopicsCallback, params);
        }
    }

    /**
     * The topic is selected by topicId, and params is forwarded alongside it unchanged.
     */
    public static void getTopicDetails(CommunityTopicDetailsCallback communityTopicDetailsCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getTopicDetails(communityTopicDetailsCallback, topicId, params);
        }
    }

    /**
     * The body map is converted to JSON here, before the repository call, while headers go through
     * as given; the repository method is named addTopic, not addNewTopic.
     */
    public static void addNewTopic(CommunityAddTopicCallback communityAddTopicCallback, HashMap<String, Object> params, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.addTopic(communityAddTopicCallback, APIProviderUtil.convertToJson(params), headers);
        }
    }

    /**
     * Same conversion as addNewTopic: the payload map becomes JSON first, then the repository
     * updates the topic named by topicId.
     */
    public static void updateTopic(CommunityUpdateTopicCallback communityUpdateTopicCallback, String topicId, HashMap<String, Object> payload, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.updateTopic(communityUpdateTopicCallback, topicId, APIProviderUtil.convertToJson(payload), headers);
        }
    }

    /**
     * The JSON body is passed to the repository before topicId, mirroring this method's own
     * parameter order.
     */
    public static void addTopicComment(CommunityAddCommentCallback communityAddCommentCallback, HashMap<String, Object> payload, String topicId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.addTopicComment(communityAddCommentCallback, APIProviderUtil.convertToJson(payload), topicId, headers);
        }
    }

    /**
     * Same as addTopicComment but also forwards commentId, and the result comes back through the
     * same CommunityAddCommentCallback.
     */
    public static void addTopicCommentReply(CommunityAddCommentCallback communityAddCommentCallback, HashMap<String, Object> payload, String topicId, String commentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.addComment(communityAddCommentCallback, APIProviderUtil.convertToJson(payload), topicId, commentId, headers);
        }
    }

    public static void editTopicComment(CommunityUpdateCommentCallback communityUpdateCommentCallback, HashMap<String, Object> payload, String topicId, String commentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.updateTopicComment(communityUpdateCommentCallback, APIProviderUtil.convertToJson(payload), topicId, commentId, headers);
        }
    }

    /**
     * Forwards topicId, commentId and replyId in that order after the JSON body, matching this
     * method's own parameter order.
     */
    public static void editTopicCommentReply(CommunityUpdateCommentCallback communityUpdateCommentCallback, HashMap<String, Object> payload,
                                             String topicId, String commentId, String replyId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.updateComment(communityUpdateCommentCallback, APIProviderUtil.convertToJson(payload), topicId, commentId, replyId, headers);
        }
    }

    /**
     * Passes null in the fourth slot of the repository's deleteTopicComment, a slot the reply
     * variant below fills instead; for example, deleteTopicComment(cb, "t1", "c3", h) becomes
     * repository deleteTopicComment(cb, "t1", "c3", null, h).
     */
    public static void deleteTopicComment(CommentDeleteCallback commentDeleteCallback, String topicId, String commentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.deleteComment(commentDeleteCallback, topicId, commentId, null, headers);
        }
    }

    /**
     * Takes replyId before commentId and forwards them in that same order, so the reply id lands
     * in the slot that deleteTopicComment fills with a comment id, and the comment id lands in the
     * slot that is otherwise null. For example, deleteTopicCommentReply(cb, "t1", "r9", "c3", h)
     * becomes repository deleteTopicComment(cb, "t1", "r9", "c3", h). Both ids are Strings, so
     * swapping them at a call site is not caught by the compiler.
     */
    public static void deleteTopicCommentReply(CommentDeleteCallback commentDeleteCallback, String topicId,
                                               String replyId, String commentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.deleteComment(commentDeleteCallback, topicId, replyId, commentId, headers);
        }
    }

    /**
     * The attachment content is delivered as an InputStream to onAttachmentDownloaded.
     */
    public static void downloadTopicAttachment(DownloadAttachmentCallback downloadAttachmentCallback, String topicId, String attachmentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.downloadAttachmentPreview(downloadAttachmentCallback, topicId, attachmentId, headers);
        }
    }

    /**
     * Forwards topicId, commentId and attachmentId in that order to a different repository method
     * from the one downloadTopicAttachment uses.
     */
    public static void downloadTopicCommentAttachment(DownloadAttachmentCallback downloadAttachmentCallback, String topicId, String commentId, String attachmentId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.downloadAttachment(downloadAttachmentCallback, topicId, commentId, attachmentId, headers);
        }
    }

    /**
     * Moves the topic identified by topicId to categoryId; success is reported by onTopicMoved
     * with no payload.
     */
    public static void moveTopic(CommunityMoveTopicCallback communityMoveTopicCallback, String topicId, String categoryId, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.moveTopic(communityMoveTopicCallback, topicId, categoryId, headers);
        }
    }

    /**
     * Whatever the search needs travels inside params, and results come back through the same
     * CommunityTopicsCallback as getTopics.
     */
    public static void searchTopics(CommunityTopicsCallback communityTopicsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getSubscribedTopics(communityTopicsCallback, params);
        }
    }

    /**
     * Comments for topicId arrive as a plain List in onCommunityTopicCommentsDownloaded.
     */
    public static void getTopicComments(CommunityTopicCommentsCallback communityTopicCommentsCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getTopicComments(communityTopicCommentsCallback, topicId, params);
        }
    }

    public static void getCommunityCategories(CommunityCategoriesCallback communityCategoriesCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getCategories(communityCategoriesCallback, params);
        }
    }

    public static void getCommunityCategory(CommunityCategoryCallback communityCategoryCallback, String categoryId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getCategory(communityCategoryCallback, categoryId, params);
        }
    }

    /**
     * Takes no categoryId; the category is chosen entirely from what params carries, unlike
     * getCommunityCategory, which takes an explicit id.
     */
    public static void getCommunityCategoryWithPermalink(CommunityCategoryCallback communityCategoryCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getCommunityCategory(communityCategoryCallback, params);
        }
    }

    /**
     * Topic counterpart of getCommunityCategoryWithPermalink: there is no topicId argument,
     * everything goes in params, and the result uses the same callback as getTopicDetails.
     */
    public static void getCommunityTopicWithPermalink(CommunityTopicDetailsCallback communityTopicDetailsCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getLatestTopicDetails(communityTopicDetailsCallback, params);
        }
    }

    /**
     * Any vote data travels in params, and success reaches onTopicVoted with no payload.
     */
    public static void voteTopic(CommunityVoteTopicCallback communityVoteCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.voteTopic(communityVoteCallback, topicId, params);
        }
    }

    /**
     * Calls the repository's followCategory with true; unFollowCategory calls the same method with
     * false, so this flag alone picks follow versus unfollow.
     */
    public static void followCategory(CommunityFollowCallback communityFollowCallback, String categoryId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.setFollowState(communityFollowCallback, categoryId, true, params);
        }
    }

    public static void unFollowCategory(CommunityFollowCallback communityFollowCallback, String categoryId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.setFollowState(communityFollowCallback, categoryId, false, params);
        }
    }

    /**
     * Topic equivalent of followCategory: the flag is true here and false in unFollowTopic, and
     * both report to onFollowSuccess.
     */
    public static void followTopic(CommunityFollowCallback communityFollowCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.followTopic(communityFollowCallback, topicId, true, params);
        }
    }

    public static void unFollowTopic(CommunityFollowCallback communityFollowCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.followTopic(communityFollowCallback, topicId, false, params);
        }
    }

    /**
     * params is forwarded as the third argument, and onTopicDeleted receives no data on success.
     */
    public static void deleteTopic(CommunityDeleteTopicCallback communityDeleteTopicCallback, String topicId, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.deleteTopic(communityDeleteTopicCallback, topicId, params);
        }
    }

    /**
     * The File is forwarded as given together with headers, and the server response arrives in
     * onAttachmentUploaded.
     */
    public static void uploadAttachment(ZDPortalCallback.UploadAttachmentCallback commentsCallback, File file, HashMap<String, String> headers) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.uploadAttachment(commentsCallback, file, headers);
        }
    }

    public static void getCommunityPreference(ZDPortalCallback.CommunityPreferenceCallback communityPreferenceCallback, HashMap<String, String> params) {
        if (ZohoDeskAPIImpl.checkInit()) {
            ZohoDeskAPIImpl.getInstance().communityAPIRepository.getPreferences(communityPreferenceCallback, params);
        }
    }

}
