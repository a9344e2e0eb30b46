/*
 * Static entry points for knowledge-base operations. Each method first asks
 * ZohoDeskAPIImpl.checkInit(). When that fails, it returns without touching the listener, so a
 * caller gets no callback at all before the SDK is initialized. Otherwise it forwards its
 * arguments unchanged to the kbAPIRepository held by the ZohoDeskAPIImpl instance, which reports
 * back through the given callback.
 */
package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalKBAPI {

    /**
     * The repository takes the feedback map before the query map, the reverse of this method's
     * parameter order, so the two HashMap arguments must stay matched correctly when either
     * signature is edited.
     */
    public static void articleFeedback(ZDPortalCallback.ArticleFeedbackCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap, HashMap<String, String> feedback) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.postArticleFeedback(listener,articleId, kbVersion, feedback, paramsHashMap);
    }
    

    /**
     * A dislike is sent by calling removeArticleVote, while likeArticle calls updateArticleVote
     * with the same arguments.
     */
    public static void dislikeArticle(ZDPortalCallback.ArticleUpdateVoteCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.removeArticleVote(listener,articleId, kbVersion, paramsHashMap);
    }


    public static void downloadArticleAttachment(ZDPortalCallback.DownloadAttachmentCallback listener, String fileName, String articleId, String attachmentId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.downloadAttachment(listener, fileName,articleId, attachmentId, paramsHashMap);
    }


    /**
     * No category ID is taken here, so only the query map shapes the request made by
     * getKBCategories.
     */
    public static void geRootKBCategories(ZDPortalCallback.KBCategoriesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getKBCategories(listener, paramsHashMap);
    }


    public static void getArticleAttachments(ZDPortalCallback.ArticleAttachmentsCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleAttachments(listener, articleId, kbVersion, paramsHashMap);
    }


    public static void getArticleDetails(ZDPortalCallback.ArticleDetailsCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleDetails(listener, articleId, kbVersion, paramsHashMap);
    }


    /**
     * Only the query map reaches getArticleDetailsByParams, so whatever identifies the article has
     * to be an entry in paramsHashMap.
     */
    public static void getArticleDetailsWithPermalink(ZDPortalCallback.ArticleDetailsCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleDetailsByParams(listener, paramsHashMap);
    }


    public static void getArticlesList(ZDPortalCallback.ArticlesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticles(listener, paramsHashMap);
    }


    /**
     * categoryId goes after the query map when calling getKBCategoryById, the reverse of this
     * method's order.
     */
    public static void getKBCategoriesTree(ZDPortalCallback.KBCategoryCallback listener, String categoryId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getKBCategoryById(listener, paramsHashMap, categoryId);
    }


    public static void getKBCategoryWithPermalink(ZDPortalCallback.KBCategoryCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getKBCategory(listener, paramsHashMap);
    }


    /**
     * The listener is the third argument here, after widgetCode and categoryId, and all four
     * values reach getArticlesByCategory in that same order.
     */
    public static void getRelatedArticles(String widgetCode, String categoryId, ZDPortalCallback.ArticlesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticlesByCategory(widgetCode, categoryId, listener, paramsHashMap);
    }


    public static void likeArticle(ZDPortalCallback.ArticleUpdateVoteCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.updateArticleVote(listener, articleId, kbVersion, paramsHashMap);
    }


    /**
     * isSignedIn is handed to getArticlesFiltered as given; this method does not check sign-in
     * state itself.
     */
    public static void searchArticles(ZDPortalCallback.ArticlesCallback listener, boolean isSignedIn, HashMap<String, String> paramsMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticlesFiltered(listener, isSignedIn, paramsMap);
    }
}
