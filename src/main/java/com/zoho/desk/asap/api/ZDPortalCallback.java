/*
 * Callback contracts through which the asynchronous portal API methods report results. Each nested
 * interface adds one success method for a specific operation, and by extending ZDPortalCallback it
 * inherits onException, so one implementing object receives either its result or a
 * ZDPortalException. Callers such as ZDPortalAPI pass a single callback object, and the request
 * code picks which method to call. Several operations share a contract; for example, every
 * community topic listing and search reports through CommunityTopicsCallback.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.response.ASAPAttachmentUploadResponse;
import com.zoho.desk.asap.api.response.ASAPAttachmentsList;
import com.zoho.desk.asap.api.response.CommunityCategoriesList;
import com.zoho.desk.asap.api.response.CommunityCategory;
import com.zoho.desk.asap.api.response.CommunityPreference;
import com.zoho.desk.asap.api.response.CommunityTopic;
import com.zoho.desk.asap.api.response.CommunityTopicComment;
import com.zoho.desk.asap.api.response.DepartmentsList;
import com.zoho.desk.asap.api.response.DeskTopicsList;
import com.zoho.desk.asap.api.response.DeskUserProfile;
import com.zoho.desk.asap.api.response.KBArticle;
import com.zoho.desk.asap.api.response.KBArticlesList;
import com.zoho.desk.asap.api.response.KBCategoriesList;
import com.zoho.desk.asap.api.response.KBCategory;
import com.zoho.desk.asap.api.response.LayoutRulesList;
import com.zoho.desk.asap.api.response.ProductsList;
import com.zoho.desk.asap.api.response.Ticket;
import com.zoho.desk.asap.api.response.TicketComment;
import com.zoho.desk.asap.api.response.TicketConversation;
import com.zoho.desk.asap.api.response.TicketFieldsList;
import com.zoho.desk.asap.api.response.TicketForm;
import com.zoho.desk.asap.api.response.TicketTemplate;
import com.zoho.desk.asap.api.response.TicketThread;
import com.zoho.desk.asap.api.response.TicketThreads;
import com.zoho.desk.asap.api.response.TicketsList;
import com.zoho.desk.asap.api.response.ValidationRulesList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Root contract holding only onException; every nested interface here except OAuthTokenCallback
 * extends it.
 */
public interface ZDPortalCallback {

    interface PushRegisterCallback extends ZDPortalCallback {
        void onPushRegistered();
    }


    interface SetUserCallback extends ZDPortalCallback {
        void onUserSetSuccess();
    }

    interface LogoutCallback extends ZDPortalCallback {
        void onLogoutSuccess();
    }


    /**
     * An implementation must handle both of these methods as well as the inherited onException;
     * which one is called is decided by the calling code.
     */
    interface ASAPSyncCallback extends ZDPortalCallback {
        void onASAPSyncSuccess();

        void serverHitNeeded();
    }

    /**
     * Does not extend ZDPortalCallback, so it has no onException; failure is reported only through
     * onTokenFetchFailed, which carries no exception or code.
     */
    interface OAuthTokenCallback {
        void onTokenFetched(String token);

        void onTokenFetchFailed();
    }

    public interface UserDetailsCallback extends ZDPortalCallback {
        void onUserDetailsSuccess(DeskUserProfile deskUserProfile);
    }

    /**
     * Shared failure path inherited by every nested interface that extends ZDPortalCallback; when
     * the exception was built with the message-only constructor, getErrorCode() on it returns 0.
     */
    void onException(ZDPortalException exception);

    interface ProductsCallback extends ZDPortalCallback {
        void onProductsDownloaded(ProductsList products);
    }


    interface ArticleAttachmentsCallback extends ZDPortalCallback {
        void onArticleAttachmentssDownloaded(ASAPAttachmentsList attachmentsList);
    }

    interface ArticleUpdateVoteCallback extends ZDPortalCallback {
        void onArticleUpdated();
    }

    interface ArticleFeedbackCallback extends ZDPortalCallback {
        void onFeedbackPosted();
    }

    interface ArticleDetailsCallback extends ZDPortalCallback {
        void onArticleDetailsDownloaded(KBArticle kbArticle);
    }

    interface ArticlesCallback extends ZDPortalCallback {
        void onArticlesDownloaded(KBArticlesList kbArticlesList);
    }


    interface KBCategoriesCallback extends ZDPortalCallback {
        void onKBCategoriesDownloaded(KBCategoriesList kbCategoryList);
    }

    interface KBCategoryCallback extends ZDPortalCallback {
        void onKBCategoryDownloaded(KBCategory kbCategory);
    }

    interface DepartmensCallback extends ZDPortalCallback {
        void onDepartmentsDownloaded(DepartmentsList departmentsList);
    }

    interface LayoutRulesCallback extends ZDPortalCallback {
        void onLayoutRulesDownloaded(LayoutRulesList layoutRulesList);
    }

    interface ValidationRulesCallback extends ZDPortalCallback {
        void onValidationRulesDownloaded(ValidationRulesList validationRulesList);
    }

    interface TemplatesDetailsCallback extends ZDPortalCallback {
        /**
         * Template details arrive as an untyped map of String to Object rather than a response
         * class, so the implementation must cast each value itself.
         */
        void onTemplateDetailsDownloaded(HashMap<String, Object> templateDetailsMap);
    }

    interface TicketFormCallback extends ZDPortalCallback {
        void onTicketFormDownloaded(TicketForm ticketForm);
    }

    interface InstallationIdCallback extends ZDPortalCallback {
        /**
         * Uses a raw HashMap, so the compiler checks neither the key type nor the value type.
         */
        void onInstallationIdDownloaded(HashMap installationIdMap);
    }


    interface ThreadDetailsCallback extends ZDPortalCallback {
        void onThreadDetailsCallback(TicketThread ticketThread);

    }

    interface ThreadsCallback extends ZDPortalCallback {
        void onThreadsDownloaded(TicketThreads ticketThreads);

    }

    interface TicketConversationCallback extends ZDPortalCallback {
        void onConversationDownloaded(TicketConversation ticketConversation);

    }

    interface TemplatesListCallback extends ZDPortalCallback {
        /**
         * Unlike most list callbacks, which receive a wrapper type such as TicketsList, this one
         * receives a plain ArrayList of TicketTemplate.
         */
        void onTemplatesListDownloaded(ArrayList<TicketTemplate> ticketTemplates);
    }

    /**
     * Receives the same Ticket type as CreateTicketCallback and CreateGuestTicketCallback; the
     * interface type, not the payload, tells which operation finished.
     */
    interface TicketDetailsCallback extends ZDPortalCallback {
        void onTicketDetailsCallback(Ticket ticket);
    }

    interface TicketsCallback extends ZDPortalCallback {
        void onTicketsListDownloaded(TicketsList ticketsList);
    }

    interface CreateTicketCallback extends ZDPortalCallback {
        void onTicketCreated(Ticket ticket);
    }

    interface CreateGuestTicketCallback extends ZDPortalCallback {
        void onGuestTicketCreated(Ticket ticket);
    }

    interface TicketFieldsCallback extends ZDPortalCallback {
        void onTicketFieldsDownloaded(TicketFieldsList ticketFieldsList);
    }

    interface TicketCommentCallback extends ZDPortalCallback {
        void onTicketComment(TicketComment ticketComment);
    }


    interface CommunityAddTopicCallback extends ZDPortalCallback {
        void onTopicAdded(CommunityTopic communityTopic);
    }

    interface CommunityAddCommentCallback extends ZDPortalCallback {
        void onTopicCommentAdded(CommunityTopicComment communityTopicComment);
    }

    interface CommunityCategoriesCallback extends ZDPortalCallback {
        void onCommunityCategoriesDownloaded(CommunityCategoriesList communityCategoriesList);
    }

    interface CommunityCategoryCallback extends ZDPortalCallback {
        void onCommunityCategoryDownloaded(CommunityCategory communityCategory);
    }

    /**
     * ZDPortalCommunityAPI uses this for following and unfollowing both categories and topics, and
     * the callback gets no argument saying which of the four succeeded.
     */
    interface CommunityFollowCallback extends ZDPortalCallback {
        void onFollowSuccess();
    }

    interface CommunityPreferenceCallback extends ZDPortalCallback {
        void onCommunityPreferenceDownloaded(CommunityPreference communityPreference);
    }

    interface CommunityTopicsCallback extends ZDPortalCallback {
        /**
         * Used by ZDPortalCommunityAPI for getTopics, most-discussed, most-popular, drafts and
         * searchTopics alike, so one implementation can serve any of those listings.
         */
        void onCommunityTopicsDownloaded(DeskTopicsList deskTopicsList);
    }

    interface CommunityTopicDetailsCallback extends ZDPortalCallback {
        void onCommunityTopicDetailsDownloaded(CommunityTopic communityTopic);
    }

    interface CommunityTopicCommentsCallback extends ZDPortalCallback {
        /**
         * Comments arrive as a plain List rather than a wrapper list type.
         */
        void onCommunityTopicCommentsDownloaded(List<CommunityTopicComment> communityTopicComments);
    }

    interface CommunityDeleteTopicCallback extends ZDPortalCallback {
        void onTopicDeleted();
    }

    /**
     * Shared by ZDPortalCommunityAPI.deleteTopicComment and deleteTopicCommentReply.
     */
    interface CommentDeleteCallback extends ZDPortalCallback {
        void onCommentDeleted();
    }

    interface CommunityVoteTopicCallback extends ZDPortalCallback {
        void onTopicVoted();
    }

    interface CommunityUpdateTopicCallback extends ZDPortalCallback {
        void onTopicUpdated(CommunityTopic communityTopic);
    }

    interface UploadAttachmentCallback extends ZDPortalCallback {
            /**
             * Receives the server's upload response; ZDPortalCommunityAPI.uploadAttachment is the
             * caller shown here.
             */
            void onAttachmentUploaded(ASAPAttachmentUploadResponse asapAttachmentUploadResponse);
}

    interface DownloadAttachmentCallback extends ZDPortalCallback {
        /**
         * Delivers the attachment content as a stream rather than as a file or byte array, so the
         * implementation reads the data from it.
         */
        void onAttachmentDownloaded(InputStream inputStream);
    }

    interface CommunityMoveTopicCallback extends ZDPortalCallback {
        void onTopicMoved();
    }

    interface CommunityUpdateCommentCallback extends ZDPortalCallback {
        void onTopicCommentUpdated(CommunityTopicComment communityTopicComment);
    }

}
