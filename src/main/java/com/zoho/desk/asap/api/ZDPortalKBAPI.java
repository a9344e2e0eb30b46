package com.zoho.desk.asap.api;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;

import java.util.HashMap;

public class ZDPortalKBAPI {

    public static void articleFeedback(ZDPortalCallback.ArticleFeedbackCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap, HashMap<String, String> feedback) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.sendArticleFeedback(listener,articleId, kbVersion, paramsHashMap, feedback);
    }
    

    public static void dislikeArticle(ZDPortalCallback.ArticleUpdateVoteCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.dislikeArticle(listener,articleId, kbVersion, paramsHashMap);
    }


    public static void downloadArticleAttachment(ZDPortalCallback.DownloadAttachmentCallback listener, String fileName, String articleId, String attachmentId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.downloadArticleAttachment(listener, fileName,articleId, attachmentId, paramsHashMap);
    }


    public static void geRootKBCategories(ZDPortalCallback.KBCategoriesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getRootKBCategories(listener, paramsHashMap);
    }


    public static void getArticleAttachments(ZDPortalCallback.ArticleAttachmentsCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleAttachments(listener, articleId, kbVersion, paramsHashMap);
    }


    public static void getArticleDetails(ZDPortalCallback.ArticleDetailsCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleDetails(listener, articleId, kbVersion, paramsHashMap);
    }


    public static void getArticleDetailsWithPermalink(ZDPortalCallback.ArticleDetailsCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticleDetailsWithPermalink(listener, paramsHashMap);
    }


    public static void getArticlesList(ZDPortalCallback.ArticlesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getArticlesList(listener, paramsHashMap);
    }


    public static void getKBCategoriesTree(ZDPortalCallback.KBCategoryCallback listener, String categoryId, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getKBCategoriesTree(listener, paramsHashMap, categoryId);
    }


    public static void getKBCategoryWithPermalink(ZDPortalCallback.KBCategoryCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getKBCategoryWithPermalink(listener, paramsHashMap);
    }


    public static void getRelatedArticles(String widgetCode, String categoryId, ZDPortalCallback.ArticlesCallback listener, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.getRelatedArticles(widgetCode, categoryId, listener, paramsHashMap);
    }


    public static void likeArticle(ZDPortalCallback.ArticleUpdateVoteCallback listener, String articleId, String kbVersion, HashMap<String, String> paramsHashMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.likeArticle(listener, articleId, kbVersion, paramsHashMap);
    }


    public static void searchArticles(ZDPortalCallback.ArticlesCallback listener, boolean isSignedIn, HashMap<String, String> paramsMap) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskAPIImpl.getInstance().kbAPIRepository.searchArticles(listener, isSignedIn, paramsMap);
    }
}
