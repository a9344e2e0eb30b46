package com.zoho.livechat.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zoho.livechat.android.SIQVisitor;
import com.zoho.livechat.android.VisitorChat;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.api.CloseChat;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ChatStatus;
import com.zoho.livechat.android.constants.ConversationType;
import com.zoho.livechat.android.constants.MessageTypes;
import com.zoho.livechat.android.constants.SalesIQConstants;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.listeners.OpenArticleListener;
import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.listeners.SalesIQListener;
import com.zoho.livechat.android.messaging.wms.common.HttpDataWraper;
import com.zoho.livechat.android.models.SalesIQArticle;
import com.zoho.livechat.android.models.SalesIQArticleCategory;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.models.SalesIQFormMessageMeta;
import com.zoho.livechat.android.models.SalesIQMessage;
import com.zoho.livechat.android.models.SalesIQMessageBuilder;
import com.zoho.livechat.android.models.SalesIQMessageMeta;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * The SDK's shared helpers: the session's stored values (keys, ids, channel settings), value
 * conversion of parsed JSON, the local store's chats, messages and articles, and opening screens.
 */
public class LiveChatUtil {
    private static final long CACHE_TIME = 5 * 60 * 1000;

    public static void log(String message) {
        if (SalesIQCache.debug_logs) {
            Log.d(DeviceConfig.getLogName(), message);
        }
    }

    public static void log(Throwable e) {
        if (SalesIQCache.debug_logs) {
            Log.e(DeviceConfig.getLogName(), String.valueOf(e.getMessage()), e);
        }
    }

    public static String getString(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static int getInteger(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : (int) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getLong(Object value) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean getBoolean(Object value) {
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static boolean isNumeric(String text) {
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    public static String unescapeHtml(String text) {
        return text == null ? null : Html.fromHtml(text).toString();
    }

    public static String getPostDataString(Map<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    public static void copyFile(File inputFile, File outputFile) throws Exception {
        try (InputStream in = new FileInputStream(inputFile); OutputStream out = new FileOutputStream(outputFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static SharedPreferences prefs() {
        return DeviceConfig.getPreferences();
    }

    public static int getVersion() {
        return Integer.parseInt(SalesIQConstants.VERSION_NAME.replace(".", ""));
    }

    public static String getMobilistenVersionName() {
        return SalesIQConstants.VERSION_NAME;
    }

    public static String getPlatformName() {
        return prefs().getString(SalesIQConstants.Platform.PLATFORM_NAME, SalesIQConstants.Platform.ANDROID);
    }

    public static String getAppkey() {
        return prefs().getString("salesiq_appkey", null);
    }

    public static String getAccesskey() {
        return prefs().getString("salesiq_accesskey", null);
    }

    public static boolean isKeyDiffers(String appKey, String accessKey) {
        SharedPreferences sp = prefs();
        return sp == null || !String.valueOf(appKey).equals(sp.getString("salesiq_appkey", null)) || !String.valueOf(accessKey).equals(sp.getString("salesiq_accesskey", null));
    }

    public static String getScreenName() {
        return prefs() == null ? null : prefs().getString("screenname", null);
    }

    public static String getAppID() {
        return prefs().getString("app_id", null);
    }

    public static String getAnnonID() {
        return prefs().getString("annonid", null);
    }

    public static String getZLDP() {
        return prefs().getString("zldp", null);
    }

    public static String getInsID() {
        return prefs().getString("insid", null);
    }

    public static String getSID() {
        return prefs().getString("sid", null);
    }

    public static void setCVUID(String cvuid) {
        prefs().edit().putString("cvuid", cvuid).apply();
    }

    public static void setAVUID(String avuid) {
        prefs().edit().putString("avuid", avuid).apply();
    }

    public static String getVisitorName() {
        return getVisitorName(true);
    }

    public static String getVisitorName(boolean withDefault) {
        String name = prefs().getString("livechatname", null);
        if (name == null && withDefault && getAnnonID() != null) {
            name = "Visitor " + getAnnonID();
        }
        return name;
    }

    public static boolean isAnnonVisitorbyName(String name) {
        return name == null || name.startsWith("Visitor ");
    }

    public static String getVisitorID(String chid) {
        SalesIQChat chat = getChat(chid);
        return chat != null && chat.getVisitorid() != null ? chat.getVisitorid() : getAnnonID();
    }

    public static Hashtable getAndroidChannel() {
        String channel = prefs().getString("android_channel", null);
        return channel == null ? null : (Hashtable) HttpDataWraper.getObject(channel);
    }

    private static boolean getChannelFlag(String key, boolean defaultValue) {
        Hashtable channel = getAndroidChannel();
        return channel == null || !channel.containsKey(key) ? defaultValue : getBoolean(channel.get(key));
    }

    public static boolean isEnabled() {
        return isSupportedVersion() && isEmbedAllowed() && isAppEnabled();
    }

    public static boolean isSupportedVersion() {
        return prefs() != null && getVersion() >= getInteger(prefs().getString("min_version", "0"));
    }

    public static boolean isEmbedAllowed() {
        return getAndroidChannel() != null && getChannelFlag("embed_allowed", true);
    }

    public static boolean isAppEnabled() {
        return getChannelFlag("enabled", false);
    }

    public static boolean isChatEnabled() {
        return getChannelFlag("chat_enabled", true);
    }

    public static boolean isHideWhenOffline() {
        return getChannelFlag("hide_when_offline", false) && !prefs().getBoolean("embedstatus", false);
    }

    public static boolean enableChatInOfflineMode() {
        return prefs().getBoolean("embedstatus", false) || SalesIQCache.isChatInOfflineModeAllowed();
    }

    public static boolean canAllowOpenChatActivityInOfflineState(SalesIQChat chat) {
        return chat != null && chat.getStatus() != ChatStatus.OPEN;
    }

    public static void setStartChatEnabled() {
        prefs().edit().putBoolean("start_chat", true).apply();
    }

    public static void setFormContextCompleted() {
        prefs().edit().putBoolean("form_context_started", false).apply();
    }

    public static void clearFeedbackAndRating() {
        ContentValues cv = new ContentValues();
        cv.put("SHOW_FEEDBACK", 0);
        ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatConversation.contenturi, cv, "STATUS=?", new String[]{String.valueOf(ChatStatus.CLOSED)});
    }

    private static boolean isCacheExpired(String key) {
        return LDChatConfig.getServerTime() - prefs().getLong(key, 0) > CACHE_TIME;
    }

    public static boolean canMakeDepartmentsApiRequest(long lastCachedTime) {
        return LDChatConfig.getServerTime() - lastCachedTime > CACHE_TIME;
    }

    public static boolean canMakeArticlesApiRequest() {
        return isCacheExpired("ARTICLES_API_TIME");
    }

    public static boolean canMakeArticleCategoriesApiRequest() {
        return isCacheExpired("ARTICLE_CATEGORIES_API_TIME");
    }

    public static SalesIQChat getChat(String chid) {
        Cursor cursor = null;
        try {
            cursor = CursorUtility.INSTANCE.executeQuery("SIQ_CONVERSATIONS", null, "CHATID=?", new String[]{chid}, null, null, null, "1");
            return cursor.moveToFirst() ? new SalesIQChat(cursor) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static ArrayList<SalesIQChat> getChats(String selection, String[] args) {
        ArrayList<SalesIQChat> chats = new ArrayList<>();
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_CONVERSATIONS", null, selection, args, null, null, "LMTIME DESC", null);
        try {
            while (cursor.moveToNext()) {
                chats.add(new SalesIQChat(cursor));
            }
        } finally {
            cursor.close();
        }
        return chats;
    }

    public static ArrayList<SalesIQChat> getAllChats() {
        return getChats("CHATID!=?", new String[]{"temp_chid"});
    }

    public static ArrayList<SalesIQChat> getChatsWithSpecificStatus(ConversationType type) {
        int status;
        switch (type) {
            case CONNECTED:
                status = ChatStatus.CONNECTED;
                break;
            case WAITING:
            case OPEN:
                status = ChatStatus.OPEN;
                break;
            case MISSED:
                status = ChatStatus.MISSED;
                break;
            default:
                status = ChatStatus.CLOSED;
        }
        return getChats("CHATID!=? AND STATUS=?", new String[]{"temp_chid", String.valueOf(status)});
    }

    public static ArrayList<VisitorChat> getVisitorChats(ArrayList<SalesIQChat> chats) {
        ArrayList<VisitorChat> visitorChats = new ArrayList<>();
        for (SalesIQChat chat : chats) {
            visitorChats.add(new VisitorChat(chat));
        }
        return visitorChats;
    }

    public static SalesIQMessage getMessage(String msgid) {
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "MSGID=?", new String[]{msgid}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new SalesIQMessage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static void addTypingMessage(String convID, String chid, long mtime, String sender, String dname, SalesIQMessageMeta meta, boolean bot) {
        SalesIQMessage typing = new SalesIQMessageBuilder(convID, chid, MessageTypes.BOT_TYPING, sender, mtime, mtime, ZohoLDContract.MSGSTATUS.DELIVERED.value()).setDname(dname).setIsBot(bot).setMsgid("typing_" + chid).setMetaInfo(meta).createMessage();
        CursorUtility.INSTANCE.syncMessage(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), typing);
    }

    public static void deleteTypingMessage(String chid) {
        CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE=?", new String[]{chid, String.valueOf(MessageTypes.BOT_TYPING)});
    }

    public static SalesIQMessageMeta getMessageMetaForForm(SalesIQFormMessageMeta formMeta) {
        return formMeta == null ? null : new SalesIQMessageMeta(formMeta.toHashtable());
    }

    public static void endChat(String chid) {
        SalesIQChat chat = getChat(chid);
        if (chat != null && chat.getStatus() != ChatStatus.CLOSED && chat.getStatus() != ChatStatus.MISSED) {
            CloseChat closeChat = new CloseChat();
            LDChatConfig.setCloseChat(closeChat);
            closeChat.request(chat.getVisitorid());
        }
    }

    public static ArrayList<SalesIQArticle> getArticles(String categoryId) {
        ArrayList<SalesIQArticle> articles = new ArrayList<>();
        Cursor cursor = categoryId == null
                ? CursorUtility.INSTANCE.executeQuery("SIQ_ARTICLES", null, null, null, null, null, "MTIME DESC", null)
                : CursorUtility.INSTANCE.executeQuery("SIQ_ARTICLES", null, "CATEGORY_ID=?", new String[]{categoryId}, null, null, "MTIME DESC", null);
        try {
            while (cursor.moveToNext()) {
                articles.add(new SalesIQArticle(cursor));
            }
        } finally {
            cursor.close();
        }
        return articles;
    }

    public static void deleteArticles(String categoryId) {
        android.content.ContentResolver cr = ZohoLiveChat.getApplicationManager().getApplication().getContentResolver();
        if (categoryId == null) {
            CursorUtility.INSTANCE.delete(cr, ZohoLDContract.Articles.contenturi, null, null);
        } else {
            CursorUtility.INSTANCE.delete(cr, ZohoLDContract.Articles.contenturi, "CATEGORY_ID=?", new String[]{categoryId});
        }
    }

    public static ArrayList<SalesIQArticleCategory> getArticleCategory() {
        ArrayList<SalesIQArticleCategory> categories = new ArrayList<>();
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_ARTICLE_CATEGORY", null, null, null, null, null, "CATEGORY_NAME ASC", null);
        try {
            while (cursor.moveToNext()) {
                categories.add(new SalesIQArticleCategory(cursor));
            }
        } finally {
            cursor.close();
        }
        return categories;
    }

    public static boolean isValidCategoryID(String categoryId) {
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_ARTICLE_CATEGORY", null, "CATEGORY_ID=?", new String[]{categoryId}, null, null, null, "1");
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    public static void unRegisterDevice() {
        SharedPreferences sp = prefs();
        Hashtable<String, String> info = new Hashtable<>();
        info.put("registrationid", sp.getString("fcmid", ""));
        info.put("os", "2");
        RegisterUtil registerUtil = new RegisterUtil(false, info);
        registerUtil.setAppKey(getAppkey());
        registerUtil.setAccessKey(getAccesskey());
        registerUtil.setBundleID(ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
        registerUtil.setScreenName(getScreenName());
        registerUtil.start();
    }

    public static void triggerSalesIQListener(String type, String triggerName, SIQVisitor visitor) {
        SalesIQListener listener = ZohoLiveChat.getListener();
        if (listener == null) {
            return;
        }
        switch (type) {
            case "OPERATOR_ONLINE":
                listener.handleOperatorsOnline();
                break;
            case "OPERATOR_OFFLINE":
                listener.handleOperatorsOffline();
                break;
            case "SUPPORT_OPEN":
                listener.handleSupportOpen();
                break;
            case "SUPPORT_CLOSE":
                listener.handleSupportClose();
                break;
            case "IP_BLOCK":
                listener.handleIPBlock();
                break;
            case "TRIGGER":
                listener.handleTrigger(triggerName, visitor);
                break;
        }
    }

    public static void fetchAttenderImage(String id, Boolean fetchDefault, final OperatorImageListener listener) {
        final File file = new File(new FileCache(ZohoLiveChat.getApplicationManager().getApplication()).getCacheDir(), id);
        if (file.exists()) {
            listener.onSuccess(Drawable.createFromPath(file.getAbsolutePath()));
            return;
        }
        new Thread(() -> {
            try {
                InputStream in = new java.net.URL(UrlUtil.getOperatorImageUrl(id)).openStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();
                out.close();
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(drawable));
            } catch (Exception e) {
                log(e);
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(604, "image not available"));
            }
        }).start();
    }

    private static void start(Activity activity, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            ZohoLiveChat.getApplicationManager().getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void open(Activity activity) {
        if (isEnabled()) {
            start(activity, new Intent().setClassName(ZohoLiveChat.getApplicationManager().getApplication(), "com.zoho.livechat.android.ui.activities.SalesIQActivity"));
        }
    }

    public static void open(Activity activity, String chid) {
        if (isEnabled()) {
            start(activity, new Intent(ZohoLiveChat.getApplicationManager().getApplication(), ChatActivity.class).putExtra("chid", chid));
        }
    }

    public static void openNewChat(Activity activity) {
        open(activity, "temp_chid");
    }

    public static void openChat(Activity activity) {
        ArrayList<SalesIQChat> chats = isEnabled() ? getChatsWithSpecificStatus(ConversationType.CONNECTED) : new ArrayList<SalesIQChat>();
        if (chats.isEmpty() && isEnabled()) {
            chats = getChatsWithSpecificStatus(ConversationType.OPEN);
        }
        open(activity, chats.isEmpty() ? "temp_chid" : chats.get(0).getChid());
    }

    public static void openArticle(Activity activity, String articleId, OpenArticleListener listener) {
        start(activity, new Intent().setClassName(ZohoLiveChat.getApplicationManager().getApplication(), "com.zoho.livechat.android.ui.activities.ArticlesActivity").putExtra("article_id", articleId));
        listener.onSuccess();
    }
}
