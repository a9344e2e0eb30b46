/*
 * Groups the callback interfaces that community screens use to pass user actions outward. The
 * adapter contracts report raw taps on topics, categories, follow icons, drafts and topic or
 * comment menus, often with a list position. The activity contracts report what happens next:
 * navigation to a topic or category, a changed topic list, and completed deletes, edits or added
 * comments. Nothing here holds state or runs code, so each implementer owns its action and decides
 * when and in what order to act.
 */
package com.zoho.desk.asap.asap_community.utils;

import com.zoho.desk.asap.asap_community.entities.CommunityTopicCommentEntity;
import com.zoho.desk.asap.asap_community.entities.CommunityTopicEntity;
import com.zoho.desk.asap.common.utils.ZDeskEvents;

/**
 * The class is final and declares only nested interfaces, so it serves purely as a namespace.
 * onCommunityCategoryItemClicked has the same parameters in the adapter contract and the activity
 * contract, so an implementer can forward the adapter call as it is. onSingleCategoryCase takes
 * those same parameters, and its doc limits it to a list with one category. The topic-list
 * activity contract's onTopicItemClicked takes both a String source and a
 * ZDeskEvents.SourceOfTheEvent, while the draft delete callback carries an int type with the draft
 * id.
 */
public final class CommunityFragmentContract {


    /**Interface for handling the click events happened in
     * topics list adapter
     * **/
    public interface TopicListFragmentAdapterContract{
        /**
         * Click action on topic item list.
         * @param topicId The topic, which has been clicked.
         * */
        void onTopicItemClicked(String topicId, String departmentId,boolean isSearch, String source);
    }

    /**Interface for handling the success callback on topics list fragment
     * **/
    public interface TopicListFragmentActivityContract{

        /**
         * On topic search result list selects.
         * @param topicId selected topic click id.
         */
        void onTopicSearchItemSelected(String topicId, ZDeskEvents.SourceOfTheEvent source);

        /**
         * Click action on topic item list.
         * @param topicId The topic, which has been clicked.
         */
        void onTopicItemClicked(String topicId, boolean isFollowed, String followId, String departmentId,String source, String searchId,
                ZDeskEvents.SourceOfTheEvent sourceOfTheEvent);

        /**
         * Topics list changed.
         */
        void onTopicsListChanged();
    }

    /**
     * Interface for handling the click events for Category
     * Fragment Adapter.
     */
    public interface CategoryFragmentAdapterContract{
        /**
         * Click action on category item.
         * @param categoryId The category, which has been clicked.
         */
        void onCommunityCategoryItemClicked(String categoryId, int categoryPosition,
                                   int categorySize, boolean isSearch, String source);

        /**
         * Click action on follow image.
         * @param categoryId The category, which has been clicked.
         */
        void onFollowClicked(String categoryId, boolean isFollowed, int position);
    }


    /**
     * Interface for handling the success callback on
     * category fragment.
     */
    public interface CategoryFragmentActivityContract{
        /**
         * On category item click, which has only one category in the list.
         * @param categoryId id of the category, which has been clicked.
         */
        void onSingleCategoryCase(String categoryId, int categoryPostion, int categorySize,
                                  boolean isSearch, String source);

        /**
         * Click action on category item.
         * @param categoryId The category, which has been clicked.
         */
        void onCommunityCategoryItemClicked(String categoryId, int categoryPosition,
                                   int categorySize, boolean isSearch, String source);
    }

    /**
     * Interface for handling the click events for
     * topic details fragment.
     */
    public interface TopicDetailsFragmentAdapterContract{
        /**
         * Delete the topic.
         * @param topicId The topic, which has to be deleted.
         */
        void deleteTopic(String topicId);

        /**
         * Edit the topic.
         * @param topicData The topic, which is to be edited.
         */
        void editTopic(CommunityTopicEntity topicData);

        /**
         * Delete the comment.
         * @param topicId The topic id, under the comment is to be deleted.
         * @param commentId The comment, which has to be deleted.
         * @param position List's position of the comment, which is to be deleted.
         */
        void deleteComment(String topicId, String commentId, int position);

        /**
         * Edit the comment.
         * @param topicCommentEntity The comment, which is to be edited.
         * @param position List's position of the comment, which is to be edited.
         */
        void editComment(CommunityTopicCommentEntity topicCommentEntity, int position);

        /**
         * Comment on reply to a comment or topic.
         */
        void commentReply(String commentId);
    }

    /**
     * Interface for handling the success callback on topic details fragment.
     */
    public interface TopicDetailsActivityContract{
        /**
         * On successful deletion of topic.
         */
        void onTopicDeleted();

        /**
         * On successful deletion of comment.
         */
        void onCommentDeleted();

        /**
         * On successful edition of topic.
         */
        void onTopicEdited();

        /**
         * On successful edition of comment.
         */
        void onCommentEdited();

        /**
         * On successful addition of comment.
         * */
        void onCommentAdded();
    }

    /**
     * Interface for handling the click events for
     * topic drafts list adapter.
     */
    public interface TopicDraftsListAdapterContract{
        /**
         * On click action on drafts item.
         * @param draftId The draft, which has been clicked.
         */
        void onDraftsListItemClicked(String draftId);

        /**
         * On click action on drafts item delete click item.
         * @param draftId The draft, which has been clicked to delete.
         * @param type the type of the draft
         */
        void onDraftsItemDeleteClicked(String draftId, int type);
    }
}
