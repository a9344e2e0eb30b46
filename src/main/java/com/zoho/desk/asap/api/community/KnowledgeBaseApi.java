package com.zoho.desk.asap.api.community;

import android.content.Context;

import com.zoho.desk.asap.api.ZDPortalCallback;

import java.util.HashMap;

public final class KnowledgeBaseApi extends ApiRequest {

    public static KnowledgeBaseApi instance = null;

    public KnowledgeBaseApi(Context mContext) {
        super(mContext);
    }

    public final void getArticles(final ZDPortalCallback.ArticlesCallback callback, final HashMap<String, String>headers) {
        execute(new ArticlesRequest(this, headers, callback, callback), false, false);
    }

    public final void getArticlesFiltered(final ZDPortalCallback.ArticlesCallback callback, final boolean orderByFeedbackRating, final HashMap<String, String>headers) {
        execute(new ArticlesFilteredRequest(this, headers, callback, orderByFeedbackRating, callback), false, false);
    }

    /**
     *
     * @param articleId         id of the KB article
     * @param callback          callback method which returns KBArticle data
     */
    public final void getArticleDetails(final ZDPortalCallback.ArticleDetailsCallback callback, final String portalId,final String articleId, final HashMap<String, String>headers) {
        execute(new ArticleDetailsRequest(this, headers, callback, portalId, articleId, callback), false, false);
    }

    /**
     *
     * @param callback          callback method which returns KBArticle data
     */
    public final void getArticleDetailsByParams(final ZDPortalCallback.ArticleDetailsCallback callback, final HashMap<String, String>headers) {
        execute(new ArticleDetailsByParamsRequest(this, headers, callback, callback), false, false);
    }

    public final void getArticlesByCategory(final String portalId, final String categoryId, final ZDPortalCallback.ArticlesCallback callback, final HashMap<String, String>headers) {
        execute(new ArticlesByCategoryRequest(this, headers, callback, portalId, categoryId, callback), false, false);
    }

    public final void getKBCategories(final ZDPortalCallback.KBCategoriesCallback callback,final HashMap<String, String>headers) {
        execute(new KBCategoriesRequest(this, headers, callback, callback), false, false);
    }

    public final void getKBCategory(final ZDPortalCallback.KBCategoryCallback callback,final HashMap<String, String>headers) {
        execute(new KBCategoryRequest(this, headers, callback, callback), false, false);
    }
    public final void getKBCategoryById(final ZDPortalCallback.KBCategoryCallback callback,final HashMap<String, String>headers, final String categoryId) {
        execute(new KBCategoryByIdRequest(this, headers, callback, callback,categoryId), false, false);
    }

    /**
     *
     * @param articleId     id of the KB article
     * @param callback      callback method which returns the list of ASAPAttachment
     */
    public final void getArticleAttachments(final ZDPortalCallback.ArticleAttachmentsCallback callback, final String portalId, final String articleId,final HashMap<String, String>headers) {
        execute(new ArticleAttachmentsRequest(this, headers, callback, portalId, articleId, callback), false, false);
    }

    /**
     *
     * @param articleId         id of the KB article
     * @param content           content for feedback
     * @param callback          callback method that returns success or error
     */
    public final void postArticleFeedback(final ZDPortalCallback.ArticleFeedbackCallback callback, final String portalId,final String articleId, final HashMap<String, String>content, final HashMap<String, String>headers) {
        execute(new ArticleFeedbackRequest(this, headers, callback, portalId, articleId, content, callback), false, false);
    }

    /**
     *
     * @param articleId         id of the KB article
     * @param callback          callback method that returns success or error
     */
    public final void updateArticleVote(final ZDPortalCallback.ArticleUpdateVoteCallback callback, final String portalId, final String articleId,final HashMap<String, String>headers) {
        execute(new ArticleUpdateVoteRequest(this, headers, callback, portalId, articleId, callback), false, false);
    }
    /**
     *
     * @param articleId         id of the KB article
     * @param callback          callback method that returns success or error
     */
    public final void removeArticleVote(final ZDPortalCallback.ArticleUpdateVoteCallback callback,final String portalId, final String articleId,final HashMap<String, String>headers) {
        execute(new ArticleRemoveVoteRequest(this, headers, callback, portalId, articleId, callback), false, false);
    }

    /**
     *
     * @param articleId     id of the KB article
     * @param attachmentId  id of the attachment to be downloaded
     * @param callback      callback method that receives the downloaded attachment
     */
    public final void downloadAttachment(final ZDPortalCallback.DownloadAttachmentCallback callback,final String portalId, final String articleId, final String attachmentId,final HashMap<String, String>headers) {
        execute(new DownloadAttachmentRequest(this, headers, callback, portalId, articleId, attachmentId, callback), false, false);
    }
}
