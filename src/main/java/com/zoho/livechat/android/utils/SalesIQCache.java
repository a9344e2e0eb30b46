/*
 * Keeps SDK state in static fields, so every caller in the process shares one copy; the setter and
 * getter pairs use no locking. Two id lists act as sets through contains checks, and the list of
 * bot hand-offs grows without them. Two lookups read through to the device preferences and the
 * channel settings instead of memory.
 */
package com.zoho.livechat.android.utils;

import android.net.Uri;

import com.zoho.livechat.android.models.SalesIQFormMessage;

import java.util.ArrayList;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.models.SalesIQForm;
import java.util.Hashtable;

/**
 * In-memory settings and state of the running SDK (not kept across restarts).
 */
public class SalesIQCache {
    /**
     * Public and mutable, so it is read and written directly rather than through accessors.
     */
    public static boolean debug_logs = false;
    public static Uri cameraimageuri;

    /**
     * Null until setOfflineMessage is called.
     */
    private static String offlineMessage;
    private static boolean showOfflineMessage = true;
    private static boolean startChatWithFile = false;
    private static boolean floatingChatButtonVisibility = true;
    private static boolean chatInOfflineMode = true;
    private static SalesIQFormMessage currentSalesIQFormMessage;
    /**
     * Category ids whose articles were refreshed in this process; no method removes entries.
     */
    private static ArrayList<String> updatedArticleCategories = new ArrayList<>();
    /**
     * Ids filled through addUser; each id appears once.
     */
    private static ArrayList<String> usersWithImage = new ArrayList<>();
    private static boolean addVisitorRequested = false;
    private static boolean noFormFields = false;

    public static void setOfflineMessage(String message) {
        offlineMessage = message;
    }

    public static String getOfflineMessage() {
        return offlineMessage;
    }

    public static void showOfflineMessage(boolean show) {
        showOfflineMessage = show;
    }

    public static boolean canShowOfflineMessage() {
        return showOfflineMessage;
    }

    public static void allowStartChatWithFile(boolean allow) {
        startChatWithFile = allow;
    }

    public static boolean canAllowFileSharingAsFirstMessage() {
        return startChatWithFile;
    }

    public static void setFloatingChatButtonVisibility(boolean visibility) {
        floatingChatButtonVisibility = visibility;
    }

    public static boolean getFloatingChatButtonVisibility() {
        return floatingChatButtonVisibility;
    }

    public static void allowChatInOfflineMode(boolean allow) {
        chatInOfflineMode = allow;
    }

    public static boolean isChatInOfflineModeAllowed() {
        return chatInOfflineMode;
    }

    public static void setCurrentSalesIQFormMessage(SalesIQFormMessage message) {
        currentSalesIQFormMessage = message;
    }

    public static SalesIQFormMessage getCurrentSalesIQFormMessage() {
        return currentSalesIQFormMessage;
    }

    public static void setArticlesUpdateStatus(String categoryId) {
        // The contains check keeps each id once. Being an ArrayList, both this check and
        // isArticlesUpdated scan the whole list, so cost grows with the number of categories.
        if (!updatedArticleCategories.contains(categoryId)) {
            updatedArticleCategories.add(categoryId);
        }
    }

    public static boolean isArticlesUpdated(String categoryId) {
        return updatedArticleCategories.contains(categoryId);
    }

    public static void addUser(String userId) {
        if (!usersWithImage.contains(userId)) {
            usersWithImage.add(userId);
        }
    }

    public static boolean isUserImageAvailable(String userId) {
        return usersWithImage.contains(userId);
    }

    public static void setAddVisitorRequested(boolean requested) {
        addVisitorRequested = requested;
    }

    public static boolean isAddVisitorRequested() {
        return addVisitorRequested;
    }

    public static void setNoFormFields(boolean value) {
        noFormFields = value;
    }

    public static boolean isNoFormFields() {
        return noFormFields;
    }

    // Chat screens (ui).
    private static boolean joinProactiveRequested = false;
    private static boolean campaignSubscription = false;
    /**
     * Unlike the two lists above, additions are not deduplicated; a repeat only lengthens the
     * list, and isBotTransferBlocked still answers true.
     */
    private static final ArrayList<String> blockedBotTransfers = new ArrayList<>();

    /** True once the article categories have been fetched from the server. */
    public static boolean getArticlesCategoryStatus() {
        // The stored fetch time acts as a flag: any non-zero value, however old, counts as
        // fetched, and a missing key reads as 0.
        return DeviceConfig.getPreferences().getLong("ARTICLE_CATEGORIES_API_TIME", 0) != 0;
    }

    /** The pre-chat form the app's channel settings carry under "form", or null. */
    public static SalesIQForm getSalesIQForm() {
        Hashtable channel = LiveChatUtil.getAndroidChannel();
        // Null when there is no channel or when "form" is missing or not a Hashtable; otherwise a
        // new SalesIQForm is built from the raw map on each call.
        return channel != null && channel.get("form") instanceof Hashtable ? new SalesIQForm((Hashtable) channel.get("form")) : null;
    }

    public static void setJoinProactiveRequested(boolean requested) {
        joinProactiveRequested = requested;
    }

    public static boolean isJoinProactiveRequested() {
        return joinProactiveRequested;
    }

    public static void setCampaignSubscription(boolean subscribe) {
        campaignSubscription = subscribe;
    }

    public static boolean isCampaignSubscription() {
        return campaignSubscription;
    }

    /** A bot hand-off offer (keyed by its message time) the visitor already answered. */
    public static void blockBotTransfer(String messageTime) {
        blockedBotTransfers.add(messageTime);
    }

    public static boolean isBotTransferBlocked(String messageTime) {
        return blockedBotTransfers.contains(messageTime);
    }
}
