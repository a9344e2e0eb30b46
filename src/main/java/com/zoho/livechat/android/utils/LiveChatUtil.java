/*
 * Static helpers used across the SDK, with no state of their own beyond the preferences and
 * content store they read. Session values and channel settings come from DeviceConfig's
 * preferences; the channel is stored JSON text that is parsed again on every read. Chats, messages
 * and articles are queried through CursorUtility and turned into model objects, and every cursor
 * is closed before returning except the one from getMessagesCursor. Image download, feedback and
 * device registration run on new threads and report through listeners or local broadcasts. The
 * screen openers that build an intent themselves first check isEnabled.
 */
package com.zoho.livechat.android.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import com.zoho.livechat.android.R;
import com.zoho.livechat.android.api.ApiClient;
import com.zoho.livechat.android.listeners.SalesIQChatListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SDK's shared helpers: the session's stored values (keys, ids, channel settings), value
 * conversion of parsed JSON, the local store's chats, messages and articles, and opening screens.
 */
public class LiveChatUtil {
    /**
     * Five minutes in milliseconds (5*60*1000 = 300000); isCacheExpired and
     * canMakeDepartmentsApiRequest allow a new request only once more than this has passed since
     * the stored time.
     */
    private static final long CACHE_TIME = 5 * 60 * 1000;

    public static void log(String message) {
        // Both log overloads print nothing unless SalesIQCache.debug_logs is on.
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
        // Null becomes the empty string rather than "null", so parsed JSON fields can be stored
        // without null checks.
        return value == null ? "" : String.valueOf(value);
    }

    public static int getInteger(Object value) {
        // Numbers are truncated directly; other values are parsed as a decimal and truncated, so
        // "3.7" gives 3 and " 12 " gives 12, while null or unparseable text gives 0.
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
        // Same rules as getInteger with a long result, so a millisecond time sent as text or as a
        // double keeps its range; null or bad text gives 0.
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
        // Anything that isn't a Boolean is compared as text ignoring case, so "TRUE" is true,
        // while null, "1" and "yes" are false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public static boolean isNumeric(String text) {
        // Accepts an optional minus sign and an optional fractional part: "-3.5" passes, "3." and
        // "+3" do not, and null gives false.
        return text != null && text.matches("-?\\d+(\\.\\d+)?");
    }

    public static String unescapeHtml(String text) {
        // Html.fromHtml turns entities such as &amp; back into characters and drops tags; null
        // passes through as null.
        return text == null ? null : Html.fromHtml(text).toString();
    }

    public static String getPostDataString(Map<String, String> params) throws Exception {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Separators go only between pairs. Keys and values are form-encoded in UTF-8, so a
            // value of "a b" is sent as "a+b". A null value is sent as the text "null", and pair
            // order follows the map's iteration order.
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    public static void copyFile(File inputFile, File outputFile) throws Exception {
        // try-with-resources closes both files even when a read or write fails; an existing output
        // file is overwritten, not appended to.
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
        // The dotted version name is read as its digits joined, so a name such as 1.2.3 compares
        // as 123; isSupportedVersion uses this for the min_version check.
        return Integer.parseInt(SalesIQConstants.VERSION_NAME.replace(".", ""));
    }

    public static String getMobilistenVersionName() {
        return SalesIQConstants.VERSION_NAME;
    }

    public static String getPlatformName() {
        // The platform name falls back to the Android constant until another one is stored.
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
        // Reports a difference when there are no preferences at all, or when either key doesn't
        // equal its stored value. A null argument is compared as the text "null", so it also
        // differs from a stored null.
        return sp == null || !String.valueOf(appKey).equals(sp.getString("salesiq_appkey", null)) || !String.valueOf(accessKey).equals(sp.getString("salesiq_accesskey", null));
    }

    public static String getScreenName() {
        // Unlike the neighbouring getters, this one tolerates missing preferences and returns
        // null.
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
        // A visitor without a stored name is shown as "Visitor " plus the anonymous id, the same
        // prefix isAnnonVisitorbyName tests. With withDefault false, or with no anonymous id yet,
        // the result stays null.
        if (name == null && withDefault && getAnnonID() != null) {
            name = "Visitor " + getAnnonID();
        }
        return name;
    }

    public static boolean isAnnonVisitorbyName(String name) {
        // Null counts as anonymous, so the result of getVisitorName(false) tests true until the
        // visitor has given a name.
        return name == null || name.startsWith("Visitor ");
    }

    public static String getVisitorID(String chid) {
        SalesIQChat chat = getChat(chid);
        // Falls back to the anonymous id when the chat isn't stored or has no visitor id of its
        // own.
        return chat != null && chat.getVisitorid() != null ? chat.getVisitorid() : getAnnonID();
    }

    public static Hashtable getAndroidChannel() {
        String channel = prefs().getString("android_channel", null);
        // The channel settings are stored as JSON text and parsed on every call, so each flag read
        // below costs one parse; no stored channel gives null.
        return channel == null ? null : (Hashtable) HttpDataWraper.getObject(channel);
    }

    private static boolean getChannelFlag(String key, boolean defaultValue) {
        Hashtable channel = getAndroidChannel();
        // A missing channel or key yields the caller's default, so the defaults decide behaviour
        // before a channel is stored: chats and articles start allowed, while the app itself
        // starts disabled.
        return channel == null || !channel.containsKey(key) ? defaultValue : getBoolean(channel.get(key));
    }

    public static boolean isEnabled() {
        // The SDK screens open only when all three hold; with no preferences or no stored channel,
        // isSupportedVersion or isEmbedAllowed fails and nothing opens.
        return isSupportedVersion() && isEmbedAllowed() && isAppEnabled();
    }

    public static boolean isSupportedVersion() {
        return prefs() != null && getVersion() >= getInteger(prefs().getString("min_version", "0"));
    }

    public static boolean isEmbedAllowed() {
        // embed_allowed defaults to true, but only once a channel is stored; without one, this is
        // false.
        return getAndroidChannel() != null && getChannelFlag("embed_allowed", true);
    }

    public static boolean isAppEnabled() {
        return getChannelFlag("enabled", false);
    }

    public static boolean isChatEnabled() {
        return getChannelFlag("chat_enabled", true);
    }

    public static boolean isHideWhenOffline() {
        // Hides only when the channel asks for it and the stored embedstatus is false.
        return getChannelFlag("hide_when_offline", false) && !prefs().getBoolean("embedstatus", false);
    }

    public static boolean enableChatInOfflineMode() {
        return prefs().getBoolean("embedstatus", false) || SalesIQCache.isChatInOfflineModeAllowed();
    }

    public static boolean canAllowOpenChatActivityInOfflineState(SalesIQChat chat) {
        // Only a stored chat whose status isn't OPEN may be opened offline; null is refused.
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
        // Clears SHOW_FEEDBACK only on chats with CLOSED status; other chats keep their value.
        ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatConversation.contenturi, cv, "STATUS=?", new String[]{String.valueOf(ChatStatus.CLOSED)});
    }

    private static boolean isCacheExpired(String key) {
        // An unset key reads as 0, so a request that was never made counts as expired.
        return LDChatConfig.getServerTime() - prefs().getLong(key, 0) > CACHE_TIME;
    }

    public static boolean canMakeDepartmentsApiRequest(long lastCachedTime) {
        // The caller supplies the cached time here, unlike the two article checks, which read it
        // from preferences.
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
            // Limited to one row; the finally block closes the cursor even when building the chat
            // throws.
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
        // Newest activity first (LMTIME DESC); getRecentChat and openChat rely on this by taking
        // the first element.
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
        // temp_chid marks the not-yet-started chat that openNewChat opens, so this listing leaves
        // it out.
        return getChats("CHATID!=?", new String[]{"temp_chid"});
    }

    public static ArrayList<SalesIQChat> getChatsWithSpecificStatus(ConversationType type) {
        int status;
        // WAITING and OPEN both map to the OPEN status; any type not named here lists CLOSED
        // chats.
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
        // The id "typing_" plus the chat id gives each chat one fixed typing id.
        // deleteTypingMessage removes such rows by chat and BOT_TYPING type rather than by this
        // id.
        SalesIQMessage typing = new SalesIQMessageBuilder(convID, chid, MessageTypes.BOT_TYPING, sender, mtime, mtime, ZohoLDContract.MSGSTATUS.DELIVERED.value()).setDname(dname).setIsBot(bot).setMsgid("typing_" + chid).setMetaInfo(meta).createMessage();
        CursorUtility.INSTANCE.syncMessage(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), typing);
    }

    /** The row offering the rating of an ended chat (MessagesFeedbackViewHolder draws it, a reopen removes it). */
    public static void addFeedbackMessage(SalesIQChat chat, long time) {
        // Sender and display name come from the chat's attender, and the fixed FEEDBACK_MESSAGE_ID
        // gives every chat's feedback row the same message id.
        SalesIQMessage feedback = new SalesIQMessageBuilder(chat.getConvID(), chat.getChid(), MessageTypes.FEEDBACK, chat.getAttenderid(), time, time, ZohoLDContract.MSGSTATUS.DELIVERED.value()).setDname(chat.getAttenderName()).setMsgid(SalesIQConstants.FEEDBACK_MESSAGE_ID).createMessage();
        CursorUtility.INSTANCE.syncMessage(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), feedback);
    }

    public static void deleteTypingMessage(String chid) {
        CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE=?", new String[]{chid, String.valueOf(MessageTypes.BOT_TYPING)});
    }

    public static SalesIQMessageMeta getMessageMetaForForm(SalesIQFormMessageMeta formMeta) {
        // Converts through the form meta's Hashtable so form messages use the common meta type;
        // null stays null.
        return formMeta == null ? null : new SalesIQMessageMeta(formMeta.toHashtable());
    }

    public static void endChat(String chid) {
        SalesIQChat chat = getChat(chid);
        // Unknown chat ids and chats already closed or missed are skipped. The CloseChat is handed
        // to LDChatConfig before its request starts.
        if (chat != null && chat.getStatus() != ChatStatus.CLOSED && chat.getStatus() != ChatStatus.MISSED) {
            CloseChat closeChat = new CloseChat();
            LDChatConfig.setCloseChat(closeChat);
            closeChat.request(chat.getVisitorid());
        }
    }

    public static ArrayList<SalesIQArticle> getArticles(String categoryId) {
        ArrayList<SalesIQArticle> articles = new ArrayList<>();
        // A null category lists every article; either way, the newest modified come first.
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
            // Null deletes every stored article; a category id deletes only that category's
            // articles.
            CursorUtility.INSTANCE.delete(cr, ZohoLDContract.Articles.contenturi, null, null);
        } else {
            CursorUtility.INSTANCE.delete(cr, ZohoLDContract.Articles.contenturi, "CATEGORY_ID=?", new String[]{categoryId});
        }
    }

    public static ArrayList<SalesIQArticleCategory> getArticleCategory() {
        ArrayList<SalesIQArticleCategory> categories = new ArrayList<>();
        // Sorted by name, the order GetArticleCategories passes to its listener.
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
            // True only when the id is among the stored categories that GetArticleCategories
            // refills.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** Registers the stored push token: a changed one (Notification.enablePush), or one never registered yet. */
    public static void registerDevice() {
        SharedPreferences sp = prefs();
        Map<String, String> pushinfo = new HashMap<>();
        // os is sent as "2" here and in unRegisterDevice; the email is added only when the visitor
        // has one.
        pushinfo.put("os", "2");
        pushinfo.put("wmsid", getAnnonID());
        pushinfo.put("username", getVisitorName());
        pushinfo.put("istestdevice", String.valueOf(sp.getBoolean("istestdevice", false)));
        pushinfo.put("registrationid", sp.getString("fcmid", null));
        pushinfo.put("insid", getInsID());
        pushinfo.put("_zldp", getZLDP());
        pushinfo.put("osversion", String.valueOf(Build.VERSION.SDK_INT));

        if (ZohoLiveChat.Visitor.getEmail() != null) {
            pushinfo.put("email", ZohoLiveChat.Visitor.getEmail());
        }

        pushinfo.put("deviceinfo", DeviceConfig.getManufacturer());

        // The first argument true selects registering; unRegisterDevice builds the same
        // RegisterUtil with false and sends only the token and os.
        RegisterUtil rsnu = new RegisterUtil(true, pushinfo);
        rsnu.setAppKey(getAppkey());
        rsnu.setAccessKey(getAccesskey());
        rsnu.setBundleID(ZohoLiveChat.getApplicationManager().getApplication().getPackageName());
        rsnu.setScreenName(getScreenName());
        rsnu.start();
    }

    public static void unRegisterDevice() {
        SharedPreferences sp = prefs();
        Hashtable<String, String> info = new Hashtable<>();
        // A missing token is sent as the empty string here, whereas registerDevice passes null.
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
        // Nothing happens without an app listener, and a type matching no case is ignored;
        // triggerName and visitor are read only for TRIGGER.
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
        // The operator image is cached under its id in the SDK cache folder. A cached file answers
        // at once on the caller's thread, while a download answers later on the main thread.
        final File file = new File(new FileCache(ZohoLiveChat.getApplicationManager().getApplication()).getCacheDir(), id);
        if (file.exists()) {
            listener.onSuccess(Drawable.createFromPath(file.getAbsolutePath()));
            return;
        }
        new Thread(() -> {
            try {
                // Streams the image straight into the cache file; both streams are closed before
                // the file is decoded.
                try (InputStream in = new java.net.URL(UrlUtil.getOperatorImageUrl(id)).openStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                }
                Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
                // Callbacks are posted to the main looper so listeners can update views.
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(drawable));
            } catch (Exception e) {
                // Deleting the partly written file keeps the exists() check above from serving a
                // broken image next time.
                file.delete();
                log(e);
                new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(604, "image not available"));
            }
        }).start();
    }

    private static void start(Activity activity, Intent intent) {
        if (activity != null) {
            activity.startActivity(intent);
        } else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // since there is no calling task to join.
            ZohoLiveChat.getApplicationManager().getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void open(Activity activity) {
        // Both open overloads do nothing while isEnabled is false.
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
        // Prefers a connected chat, then a waiting one, each the newest by last activity. With
        // neither, or when the SDK is disabled, temp_chid is chosen to start a new chat, which
        // open then refuses if the SDK is disabled.
        ArrayList<SalesIQChat> chats = isEnabled() ? getChatsWithSpecificStatus(ConversationType.CONNECTED) : new ArrayList<SalesIQChat>();
        if (chats.isEmpty() && isEnabled()) {
            chats = getChatsWithSpecificStatus(ConversationType.OPEN);
        }
        open(activity, chats.isEmpty() ? "temp_chid" : chats.get(0).getChid());
    }

    public static void openArticle(Activity activity, String articleId, OpenArticleListener listener) {
        // The listener's onSuccess runs right after the activity is started, before the article
        // has loaded.
        start(activity, new Intent().setClassName(ZohoLiveChat.getApplicationManager().getApplication(), "com.zoho.livechat.android.ui.activities.ArticlesActivity").putExtra("article_id", articleId));
        listener.onSuccess();
    }

    // Chat screens (ui): settings, stored messages and small view helpers they read.

    public static String getAVUID() {
        return prefs().getString("avuid", null);
    }

    public static String getZLDT() {
        return prefs().getString("zldt", null);
    }

    public static String getLanguage() {
        return ZohoLiveChat.Chat.getLanguage();
    }

    public static String getConversationTitle() {
        return prefs().getString("conversation_title", null);
    }

    public static String getFAQTitle() {
        return ZohoLiveChat.getApplicationManager().getApplication().getString(R.string.articles_title);
    }

    public static boolean isConversationEnabled() {
        return prefs().getBoolean("enableconversation", true);
    }

    public static boolean isFAQEnabled() {
        // Needs both the app's own setting and the channel's articles_enabled, each defaulting to
        // true.
        return prefs().getBoolean("enablearticles", true) && getChannelFlag("articles_enabled", true);
    }

    public static boolean getEmbedStatus() {
        return prefs().getBoolean("embedstatus", false);
    }

    public static long getEmbedWaitingTime() {
        Hashtable channel = getAndroidChannel();
        // 0 when no channel is stored or the channel lacks waiting_time.
        return channel == null ? 0 : getLong(channel.get("waiting_time"));
    }

    public static int getChatConsentConfig() {
        Hashtable channel = getAndroidChannel();
        return channel == null ? 0 : getInteger(channel.get("chat_consent"));
    }

    public static String getChatConsentPolicyUrl() {
        Hashtable channel = getAndroidChannel();
        // Returns null rather than "" when unset, since getString alone would give the empty
        // string.
        return channel == null || channel.get("chat_consent_policy_url") == null ? null : getString(channel.get("chat_consent_policy_url"));
    }

    public static boolean canShowAdvertiseBadge() {
        return getChannelFlag("show_brand", false);
    }

    public static boolean creditCardMaskEnabled() {
        return getChannelFlag("mask_card_numbers", false);
    }

    public static boolean isReopenEnabled() {
        return getChannelFlag("reopen", true);
    }

    public static boolean isVoiceMessageEnabled() {
        return getChannelFlag("voice_message", true);
    }

    public static boolean isFileSharingEnabled() {
        return getChannelFlag("file_sharing", true);
    }

    public static boolean showFileShare() {
        return prefs().getBoolean("file_share", true);
    }

    public static boolean canShowScreenshotOption() {
        return prefs().getBoolean("screen_shot", false);
    }

    public static boolean canShowOperatorImageInChat() {
        return prefs().getBoolean("component_operator_image", true);
    }

    public static boolean showVisitorName() {
        return prefs().getBoolean("visitor_name", true);
    }

    public static boolean showEmailTranscript() {
        return prefs().getBoolean("email_transcript", true);
    }

    public static boolean isEmailTranscriptOptionEnabled() {
        return getChannelFlag("email_transcript", true);
    }

    public static boolean isFormEnabled() {
        // Also requires a form cached in SalesIQCache, so the form must have been fetched even
        // when prechat_form is on.
        return prefs().getBoolean("prechat_form", true) && SalesIQCache.getSalesIQForm() != null;
    }

    public static boolean isFormContextStarted() {
        // setFormContextStarted raises form_context_started, and setFormContextCompleted lowers
        // it.
        return prefs().getBoolean("form_context_started", false);
    }

    public static void setFormContextStarted() {
        prefs().edit().putBoolean("form_context_started", true).apply();
    }

    public static boolean isProActiveFormContextStarted() {
        return prefs().getBoolean("proactive_form_context_started", false);
    }

    public static void setProActiveFormContextStarted() {
        prefs().edit().putBoolean("proactive_form_context_started", true).apply();
    }

    public static void setStartChatDisabled() {
        prefs().edit().putBoolean("start_chat", false).apply();
    }

    public static void setCurrentChatPKID(String pkid) {
        prefs().edit().putString("current_chat_pkid", pkid).apply();
    }

    public static void removeCurrentChatPKID() {
        prefs().edit().remove("current_chat_pkid").apply();
    }

    public static void removeActiveChatPKID() {
        prefs().edit().remove("active_chat_pkid").apply();
    }

    /** Drops the inline "fill the form" button message (type 31) of the chat. */
    public static void removeInlineFormButton(String chid) {
        CursorUtility.INSTANCE.delete(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), ZohoLDContract.ChatMessage.contenturi, "CHATID=? AND TYPE=?", new String[]{chid, "31"});
    }

    public static void triggerChatListener(String type, SalesIQChat chat) {
        SalesIQChatListener listener = ZohoLiveChat.Chat.getListener();
        // Needs both a chat listener and a chat; other type strings are ignored.
        if (listener == null || chat == null) {
            return;
        }
        if ("CHATVIEW_OPEN".equals(type)) {
            listener.handleChatViewOpen(chat.getChid());
        } else if ("CHATVIEW_CLOSE".equals(type)) {
            listener.handleChatViewClose(chat.getChid());
        }
    }

    public static SalesIQChat getChatFromConvID(String convID) {
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_CONVERSATIONS", null, "CONVID=?", new String[]{convID}, null, null, null, "1");
        try {
            return cursor.moveToFirst() ? new SalesIQChat(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /** The newest chat that is not closed or missed. */
    public static SalesIQChat getRecentChat() {
        // getChats orders by LMTIME DESC, so the first chat that is neither missed nor closed is
        // the most recently active one.
        ArrayList<SalesIQChat> chats = getChats("STATUS NOT IN (?,?)", new String[]{String.valueOf(ChatStatus.MISSED), String.valueOf(ChatStatus.CLOSED)});
        return chats.isEmpty() ? null : chats.get(0);
    }

    /** Seconds left of the chat's end-chat countdown. */
    public static int getremainingtime(String chid) {
        SalesIQChat chat = getChat(chid);
        // A chat with no end time has no countdown and reports 0; otherwise getTimerEndTime is
        // passed as the countdown length in seconds.
        return chat == null || chat.getTimerEndTime() == 0 ? 0 : getTimeRemaining(chat.getTimerStartTime(), (int) chat.getTimerEndTime());
    }

    /** Seconds left of a countdown of the given seconds started at the server time startTime. */
    public static int getTimeRemaining(long startTime, int seconds) {
        // Whole elapsed seconds are subtracted: a 120-second countdown started 30500 ms ago gives
        // 120 - 30 = 90. The result goes negative once the countdown has passed.
        return (int) (seconds - (LDChatConfig.getServerTime() - startTime) / 1000);
    }

    /** The chat's messages, newest first. */
    public static Cursor getMessagesCursor(String chid, String convID) {
        // The caller owns this cursor and must close it. Rows match either the chat id or the
        // conversation id, and String.valueOf turns a null id into the text "null" rather than a
        // null argument.
        return CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, "CHATID=? OR CONVID=?", new String[]{String.valueOf(chid), String.valueOf(convID)}, null, null, "STIME DESC", null);
    }

    private static SalesIQMessage getOneMessage(String selection, String[] args, String order) {
        // Shared by the single-message lookups: returns one row in the given order, or null when
        // none matches.
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_MESSAGES", null, selection, args, null, null, order, "1");
        try {
            return cursor.moveToFirst() ? new SalesIQMessage(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public static SalesIQMessage getLastMessage(String chid) {
        return getOneMessage("CHATID=?", new String[]{chid}, "STIME DESC");
    }

    public static SalesIQMessage getLastOperatorMessage(String chid) {
        // Any sender other than the visitor's anonymous id counts as the operator; typing rows are
        // skipped, so a typing indicator is never returned.
        return getOneMessage("CHATID=? AND SENDER!=? AND TYPE!=?", new String[]{chid, String.valueOf(getAnnonID()), String.valueOf(MessageTypes.BOT_TYPING)}, "STIME DESC");
    }

    public static SalesIQMessage getLastBotSender(String chid) {
        return getOneMessage("CHATID=? AND IS_BOT=1 AND TYPE!=?", new String[]{chid, String.valueOf(MessageTypes.BOT_TYPING)}, "STIME DESC");
    }

    /** The visitor's first message of the conversation. */
    public static SalesIQMessage getQuestionMessage(String convID) {
        // Ascending order makes the single row returned the earliest one.
        return getOneMessage("CONVID=? AND SENDER=?", new String[]{convID, String.valueOf(getAnnonID())}, "STIME ASC");
    }

    public static boolean isEmptyTable(String chid) {
        return getLastMessage(chid) == null;
    }

    public static ArrayList<SalesIQArticle> getRecentSearchedArticles() {
        return getArticlesBy("LAST_SEARCH_TIME");
    }

    public static ArrayList<SalesIQArticle> getRecentViewedArticles() {
        return getArticlesBy("LAST_VIEWED_TIME");
    }

    private static ArrayList<SalesIQArticle> getArticlesBy(String timeColumn) {
        ArrayList<SalesIQArticle> articles = new ArrayList<>();
        // The time columns are compared as integers, so stored texts such as "999" and "1000" sort
        // by value, not alphabetically. Only the five newest rows that have a time set are
        // returned.
        Cursor cursor = CursorUtility.INSTANCE.executeQuery("SIQ_ARTICLES", null, timeColumn + " IS NOT NULL", null, null, null, "CAST(" + timeColumn + " AS INTEGER) DESC", "5");
        try {
            while (cursor.moveToNext()) {
                articles.add(new SalesIQArticle(cursor));
            }
        } finally {
            cursor.close();
        }
        return articles;
    }

    public static void updateRecentlySearchedArticle(String articleId) {
        ContentValues values = new ContentValues();
        // Stored as text, which is why getArticlesBy casts the column when sorting.
        values.put("LAST_SEARCH_TIME", String.valueOf(LDChatConfig.getServerTime()));
        ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.Articles.contenturi, values, "ARTICLE_ID=?", new String[]{articleId});
    }

    public static void openResource(Activity activity, String resourceId, String title, long createdTime, long modifiedTime, OpenArticleListener listener) {
        openArticle(activity, resourceId, listener);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ZohoLiveChat.getApplicationManager().getApplication().startActivity(intent);
        } catch (Exception e) {
            log(e);
        }
    }

    public static boolean isActivityLive(Activity activity) {
        // False for null, finishing or destroyed activities, so callers can skip UI work on them.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static void applyFontForToolbarTitle(Toolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTypeface(DeviceConfig.getMediumFont());
            }
        }
    }

    public static void applySelectableItemBackground(View view) {
        TypedValue value = new TypedValue();
        // Resolves the theme's selectableItemBackground attribute to a resource id, so the view
        // gets the theme's pressed feedback.
        view.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        view.setBackgroundResource(value.resourceId);
    }

    public static Drawable changeDrawableColor(Context context, int resId, int color) {
        // mutate gives this drawable its own state, so the colour filter doesn't tint other
        // drawables loaded from the same resource.
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme()).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        return drawable;
    }

    public static String getFilePathForImageloader(File file) {
        return Uri.fromFile(file).toString();
    }

    public static String captilise(String text) {
        // Only the first character changes case; null and empty text come back as given.
        return text == null || text.isEmpty() ? text : text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    public static String getTime(long time) {
        // A 12-hour clock with the AM/PM marker, in the device locale.
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(time));
    }

    /** "Today", "Yesterday" or the date of the day of time. */
    public static String getDateDiff(Context context, long time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        Calendar today = Calendar.getInstance();
        // Compares year and day of year against the device clock; yesterday is found by moving
        // today back one day, which also handles the turn of the year.
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.livechat_day_today);
        }
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)) {
            return context.getString(R.string.livechat_day_yesterday);
        }
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(time));
    }

    public static String getDisplayFileSize(String bytes) {
        long size = getLong(bytes);
        // Binary units: 1536 gives "1.5 KB" and 1048576 gives "1.0 MB"; text that isn't a number
        // reads as 0 B.
        if (size < 1024) {
            return size + " B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.1f KB", size / 1024f);
        }
        return String.format(Locale.getDefault(), "%.1f MB", size / (1024f * 1024f));
    }

    /** The play length of a media file as m:ss. */
    public static String getMediaDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getAbsolutePath());
            // The duration metadata is in milliseconds, so 125000 gives 125 seconds and "2:05".
            // Missing metadata reads as 0, and a source that can't be opened also gives "0:00".
            long seconds = getLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            return String.format(Locale.getDefault(), "%d:%02d", seconds / 60, seconds % 60);
        } catch (Exception e) {
            return "0:00";
        } finally {
            try {
                // Release errors are only logged, so they never replace the returned duration.
                retriever.release();
            } catch (Exception e) {
                log(e);
            }
        }
    }

    public static String getOfflineMessage(Context context) {
        // A cached offline message from SalesIQCache takes priority over the bundled string.
        return SalesIQCache.getOfflineMessage() != null ? SalesIQCache.getOfflineMessage() : context.getString(R.string.livechat_messages_offline);
    }

    public static String getThankingResponse(SalesIQChat chat, Context context) {
        return context.getString(R.string.livechat_feedback_thanking);
    }

    public static String getFeedbackResponse(SalesIQChat chat, Context context) {
        return context.getString(R.string.livechat_feedback_received);
    }

    public static String getRatingResponse(Context context, int rating) {
        int[] texts = {R.string.livechat_rating_sad, R.string.livechat_rating_neutral, R.string.livechat_rating_happy};
        // The rating is clamped to 1..3 before indexing, so 0 (no face chosen) gets the sad text
        // and 5 the happy one.
        return context.getString(texts[Math.max(1, Math.min(rating, 3)) - 1]);
    }

    /** Asks for a rating (1 sad, 2 neutral, 3 happy) and a comment and sends them for the chat. */
    public static void showFeedbackDialog(Context context, final SalesIQChat chat) {
        final EditText feedback = new EditText(context);
        feedback.setHint(R.string.livechat_feedback_hint);
        // A one-element array lets the click listeners change the rating that the send button
        // reads later; 0 means no face was picked.
        final int[] rating = {0};
        LinearLayout faces = new LinearLayout(context);
        faces.setGravity(Gravity.CENTER);
        int[] icons = {R.drawable.salesiq_vector_sad, R.drawable.salesiq_vector_neutral, R.drawable.salesiq_vector_happy};
        for (int i = 0; i < icons.length; i++) {
            final int value = i + 1;
            final ImageView face = new ImageView(context);
            face.setImageResource(icons[i]);
            face.setPadding(24, 24, 24, 24);
            face.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = value;
                    // Dims the other faces to 40% opacity so the chosen one stands out.
                    for (int j = 0; j < ((ViewGroup) v.getParent()).getChildCount(); j++) {
                        ((ViewGroup) v.getParent()).getChildAt(j).setAlpha(((ViewGroup) v.getParent()).getChildAt(j) == v ? 1f : 0.4f);
                    }
                }
            });
            faces.addView(face);
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(faces);
        layout.addView(feedback);
        new AlertDialog.Builder(context).setTitle(R.string.livechat_feedback_title).setView(layout)
                .setPositiveButton(R.string.livechat_messages_email_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends even when no face was chosen, with rating 0, and the comment is
                        // trimmed, possibly to empty.
                        sendFeedback(chat, rating[0], feedback.getText().toString().trim());
                    }
                }).setNegativeButton(R.string.livechat_gdpr_creditcardmask_cancel, null).show();
    }

    private static void sendFeedback(final SalesIQChat chat, final int rating, final String feedback) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> body = new Hashtable<>();
                    body.put("rating", rating);
                    body.put("feedback", feedback);
                    // The stored chat and messages are updated only after the POST returns; if it
                    // throws, the catch only logs and nothing local changes.
                    ApiClient.call("POST", "/conversations/" + chat.getConvID() + "/feedback", body);
                    SalesIQChat stored = getChat(chat.getChid());
                    if (stored != null) {
                        stored.setRating(rating);
                        stored.setFeedback(feedback);
                        CursorUtility.INSTANCE.syncConversation(ZohoLiveChat.getApplicationManager().getApplication().getContentResolver(), stored);
                    }
                    Hashtable<String, Object> meta = new Hashtable<>();
                    meta.put("rating", rating);
                    meta.put("ratingmessage", feedback);
                    ContentValues values = new ContentValues();
                    values.put("META", HttpDataWraper.getString(meta));
                    // Writes the rating and comment as JSON into the META of this chat's type 25
                    // rows, then the broadcast makes the chat screen redraw.
                    ZohoLiveChat.getApplicationManager().getApplication().getContentResolver().update(ZohoLDContract.ChatMessage.contenturi, values, "CHATID=? AND TYPE=?", new String[]{chat.getChid(), "25"});
                    Intent intent = new Intent("receivelivechat").putExtra("message", "refreshchat").putExtra("chid", chat.getChid());
                    LocalBroadcastManager.getInstance(ZohoLiveChat.getApplicationManager().getApplication()).sendBroadcast(intent);
                } catch (Exception e) {
                    log(e);
                }
            }
        }.start();
    }

    /**
     * Thirteen to nineteen digits, each but the last optionally followed by one space or dash,
     * with word boundaries at both ends; "4111 1111 1111 1111" matches.
     */
    private static final Pattern CARD_NUMBER = Pattern.compile("\\b(?:\\d[ -]?){12,18}\\d\\b");

    public static boolean hasCreditCardNumberOccurence(String text) {
        Matcher matcher = CARD_NUMBER.matcher(text);
        while (matcher.find()) {
            // A match counts only if its digits, with separators removed, pass the Luhn check,
            // which filters out most ordinary long numbers.
            if (isLuhnValid(matcher.group().replaceAll("[ -]", ""))) {
                return true;
            }
        }
        return false;
    }

    /** The text with every digit but the last four of each card number replaced by X. */
    public static String getMaskedMessage(String text) {
        Matcher matcher = CARD_NUMBER.matcher(text);
        StringBuffer out = new StringBuffer();
        while (matcher.find()) {
            String number = matcher.group();
            String masked = number;
            // Numbers that fail the Luhn check are put back unchanged.
            if (isLuhnValid(number.replaceAll("[ -]", ""))) {
                int keep = 4;
                StringBuilder builder = new StringBuilder(number);
                for (int i = builder.length() - 1; i >= 0; i--) {
                    // Walking from the end, the first four digits are kept while keep counts down
                    // to 0, and every digit after that becomes X. Separators stay, so "4111 1111
                    // 1111 1111" becomes "XXXX XXXX XXXX 1111".
                    if (Character.isDigit(builder.charAt(i)) && keep-- <= 0) {
                        builder.setCharAt(i, 'X');
                    }
                }
                masked = builder.toString();
            }
            // The replacement holds only digits, X, spaces and dashes, so appendReplacement's $
            // and backslash escapes never come into play.
            matcher.appendReplacement(out, masked);
        }
        matcher.appendTail(out);
        return out.toString();
    }

    private static boolean isLuhnValid(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            // From the right, every second digit is doubled and 9 is subtracted from results above
            // 9; the sum must end in 0. For "18", the 8 stays, the 1 doubles to 2 and the sum is
            // 10, so it is valid.
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
