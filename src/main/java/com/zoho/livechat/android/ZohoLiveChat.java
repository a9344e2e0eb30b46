package com.zoho.livechat.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.zoho.commons.ChatComponent;
import com.zoho.commons.InitConfig;
import com.zoho.commons.OnInitCompleteListener;
import com.zoho.commons.SystemMessage;
import com.zoho.livechat.android.comm.GetAppStatus;
import com.zoho.livechat.android.comm.LiveChatAdapter;
import com.zoho.livechat.android.config.DeviceConfig;
import com.zoho.livechat.android.config.LDChatConfig;
import com.zoho.livechat.android.constants.ConversationType;
import com.zoho.livechat.android.constants.UrlUtil;
import com.zoho.livechat.android.exception.InvalidEmailException;
import com.zoho.livechat.android.exception.InvalidVisitorIDException;
import com.zoho.livechat.android.listeners.ConversationListener;
import com.zoho.livechat.android.listeners.DepartmentListener;
import com.zoho.livechat.android.listeners.FAQCategoryListener;
import com.zoho.livechat.android.listeners.FAQListener;
import com.zoho.livechat.android.listeners.OpenArticleListener;
import com.zoho.livechat.android.listeners.OperatorImageListener;
import com.zoho.livechat.android.listeners.SalesIQActionListener;
import com.zoho.livechat.android.listeners.SalesIQChatListener;
import com.zoho.livechat.android.listeners.SalesIQFAQListener;
import com.zoho.livechat.android.listeners.SalesIQListener;
import com.zoho.livechat.android.models.Department;
import com.zoho.livechat.android.models.SalesIQChat;
import com.zoho.livechat.android.operation.SalesIQApplicationManager;
import com.zoho.livechat.android.provider.CursorUtility;
import com.zoho.livechat.android.provider.ZohoLDContract;
import com.zoho.livechat.android.ui.activities.ChatActivity;
import com.zoho.livechat.android.utils.DepartmentsUtil;
import com.zoho.livechat.android.utils.GetAppkeyDetailUtil;
import com.zoho.livechat.android.utils.GetArticleCategories;
import com.zoho.livechat.android.utils.GetArticles;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * the main class which declares init, the processes related with the initialization.
 */
public class ZohoLiveChat {

    private static SalesIQApplicationManager applicationManager;

    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The {@code init()} is a static method get all the keys for the application
     * to be tracked on SalesIQ.
     *
     * @param context                      The reference for the Application context for the application
     *                                     to acquire the  keys(appkey and accesskey)
     * @param appKey                       the appkey for your application.
     * @param accessKey                    the accesskey for your application.
     * @param onInitCompleteListener       the initcomplete listener will get you notify
     *                                     if the operation completed successfully.
     * @param initConfig                   the initconig.
     */
    public static void init(final Application context, String appKey, String accessKey, OnInitCompleteListener onInitCompleteListener, InitConfig initConfig) {
        int index;
        String region;
        if ((index = appKey.lastIndexOf("_")) != -1) {
            region = appKey.substring(index + 1, appKey.length());
            // the suffix is stripped from the key only when it names a known data center
            String baseKey = appKey.substring(0, index);
            if ("eu".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.EU);
                appKey = baseKey;
            } else if ("cn".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.CN);
                appKey = baseKey;
            } else if ("in".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.IN);
                appKey = baseKey;
            } else if ("au".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.AU);
                appKey = baseKey;
            } else if ("jp-stage".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.FUJI_STAGE);
                appKey = baseKey;
            } else if ("jp-production".equalsIgnoreCase(region.trim())) {
                UrlUtil.setDataCenter(UrlUtil.DataCenter.FUJI_PRODUCTION);
                appKey = baseKey;
            }
        }

        if (applicationManager != null && !LiveChatUtil.isKeyDiffers(appKey, accessKey)) {
            if (onInitCompleteListener != null) {
                onInitCompleteListener.onInitComplete();
            }
            return;
        }

        try {
            ProviderInstaller.installIfNeeded(context);
        } catch (GooglePlayServicesRepairableException e) {
            Log.e("Mobilisten", e.getMessage(), e);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.e("Mobilisten", e.getMessage(), e);
        }

        Activity chatActivity = null;
        Activity appActivity = null;
        if (applicationManager != null) {
            chatActivity = applicationManager.getCurrentActivity();
            appActivity = applicationManager.getAppActivity();
        }

        DeviceConfig.initialize(context, initConfig);
        applicationManager = new SalesIQApplicationManager(context);
        applicationManager.setOnInitCompleteListener(onInitCompleteListener);
        applicationManager.registerProcessLifecycleObserver();

        if (chatActivity != null) {
            applicationManager.setCurrentActivity(chatActivity);
        }
        if (appActivity != null) {
            applicationManager.setAppActivity(appActivity);
        }

        SharedPreferences sp = DeviceConfig.getPreferences();
        Editor editor;
        if (LiveChatUtil.isKeyDiffers(appKey, accessKey)) {
            editor = sp.edit();
            editor.putString("salesiq_appkey", appKey);
            editor.putString("salesiq_accesskey", accessKey);
            editor.apply();
            clearData(context);
        } else {
            editor = sp.edit();
            editor.putString("salesiq_appkey", appKey);
            editor.putString("salesiq_accesskey", accessKey);
            editor.apply();
        }
        LiveChatUtil.clearFeedbackAndRating();
    }

    /**
     * The {@code registerVisitor()} is used to set the application related unique identifier of the user in SalesIQ.
     *
     * @param uniqueId                        As an argument the id will be mapped with particular user in salesiq.
     * @throws InvalidVisitorIDException      When the inputted id is not alpha-numeric.
     */

    public static void registerVisitor(String uniqueId) throws InvalidVisitorIDException {
        if (uniqueId == null || uniqueId.trim().isEmpty() || !Pattern.matches("^[A-Za-z0-9]*$", uniqueId)) {
            throw new InvalidVisitorIDException("Invalid ID : " + uniqueId + " | Given id should match ^[A-Za-z0-9]*$ this pattern");
        }
        LiveChatUtil.setCVUID(uniqueId);
    }

    /**
     * The {@code unregisterVisitor()} is used to clear the idendtity mapped to device.
     * @param context              pass the current context of your Application
     */
    public static void unregisterVisitor(Context context) {
        LiveChatUtil.setAVUID(null);
        LiveChatUtil.setCVUID(null);
        clearDataForRegisterVisitor(context);
    }

    /**
     * The {@code clearData()} is used to clear all the data associated with the user.
     * @param context      pass the current context of your Application
     */

    public static void clearData(Context context) {
        try {
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.ChatConversation.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.ChatMessage.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.Articles.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.ArticleCategory.contenturi, null, null);

            SharedPreferences sp = context.getSharedPreferences("siq_session", Context.MODE_PRIVATE);

            if (sp.contains("fcmid") && sp.contains("pushstatus")) {
                LiveChatUtil.unRegisterDevice();
            }

            String appkey = sp.getString("salesiq_appkey", null);
            String accesskey = sp.getString("salesiq_accesskey", null);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.apply();
            editor.putString("salesiq_appkey", appkey);
            editor.putString("salesiq_accesskey", accesskey);
            editor.commit();

            if (LiveChatUtil.isSupportedVersion()) {
                new GetAppkeyDetailUtil().start();
            }


            LiveChatAdapter.disconnect();
            LiveChatAdapter.clearSid();
            if (LDChatConfig.getOperationCallback() != null) {
                LDChatConfig.getOperationCallback().handle("disconnect_uts", null);
            }
            getApplicationManager().removeChatView(applicationManager.getCurrentActivity());
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }


    }

    /**
     * this method is used to clear data for register visitor
     * @param context current activity context
     */

    public static void clearDataForRegisterVisitor(Context context) {
        try {
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.ChatConversation.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.ChatMessage.contenturi, null, null);
            CursorUtility.INSTANCE.delete(context.getContentResolver(), ZohoLDContract.PushNotification.contenturi, null, null);

            String fcmId = null;
            boolean istestdevice = false;
            boolean enablePush = false;

            SharedPreferences preferences = context.getSharedPreferences("siq_session", Context.MODE_PRIVATE);

            if (preferences != null && preferences.contains("fcmid")) {
                fcmId = preferences.getString("fcmid", null);
                istestdevice = preferences.getBoolean("istestdevice", false);
                enablePush = preferences.getBoolean("enablepush", false);
            }

            if (preferences != null && preferences.contains("fcmid") && preferences.contains("pushstatus")) {
                LiveChatUtil.unRegisterDevice();
            }

            String appkey = preferences.getString("salesiq_appkey", null);
            String accesskey = preferences.getString("salesiq_accesskey", null);
            String cvuid = preferences.getString("cvuid", null);
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.apply();
            editor.putString("salesiq_appkey", appkey);
            editor.putString("salesiq_accesskey", accesskey);
            editor.putString("cvuid", cvuid);

            editor.putString("fcmid", fcmId);
            editor.putBoolean("istestdevice", istestdevice);
            editor.putBoolean("enablepush", enablePush);

            editor.commit();

            if (LiveChatUtil.isSupportedVersion()) {
                new GetAppkeyDetailUtil().start();
            }


            LiveChatAdapter.disconnect();
            LiveChatAdapter.clearSid();
            if (LDChatConfig.getOperationCallback() != null) {
                LDChatConfig.getOperationCallback().handle("disconnect_uts", null);
            }
            getApplicationManager().removeChatView(applicationManager.getCurrentActivity());
        } catch (Exception e) {
            LiveChatUtil.log(e);
        }
    }

    /**
     * used to check whether the processes are enabled in the zoho salesiq dashboard.
     *
     * @return boolean
     */
    public static boolean isSDKEnabled() {
        return LiveChatUtil.isEnabled();
    }

    /**
     * is used to access the {@code com.zoho.livechat.android.operation.SalesIQApplicationManager} object.
     *
     * @return SalesIQApplicationManager
     */
    public static SalesIQApplicationManager getApplicationManager() {
        return applicationManager;
    }

    /**
     * to get the debug logs in the logcat.
     */
    public static void enableDebugLogs() {
        SalesIQCache.debug_logs = true;
    }

    /**
     * to set the listener for salesiq callbacks.
     * @param salesIQListener the listener method.
     */
    public static void setListener(SalesIQListener salesIQListener) {
        ZohoLiveChat.salesIQListener = salesIQListener;
    }

    /**
     * @return currentListener
     */
    public static SalesIQListener getListener() {
        return salesIQListener;
    }

    private static SalesIQListener salesIQListener;

    private static NotificationListener notificationListener;

    /**
     * Handles the notifications of the application
     */
    public static class Notification {

        /**
         * Intializes the push request for google firebase cloud messaging.
         * @param token       this gets the firebase Registration Id
         * @param testDevice  if the device is a test device it will set true
         */
        public static void enablePush(String token, boolean testDevice) {
            SharedPreferences sp = DeviceConfig.getPreferences();
            String lastRegId = sp.getString("fcmid", null);
            if (token != null && (lastRegId == null || !lastRegId.equals(token) || !sp.getBoolean("enablepush", false))) {
                Editor editor = sp.edit();
                editor.putString("fcmid", token);
                editor.putBoolean("istestdevice", testDevice);
                editor.putBoolean("enablepush", true);
                if (lastRegId != null) {
                    editor.remove("pushstatus");
                }
                editor.apply();

                //Push token updated
                if (sp.contains("pushallowed")) {
                    LiveChatUtil.registerDevice();
                }
            }
        }

        /**
         * Disables the push notification and unregisters the device if it was registered.
         * @param fcmid to get the firebase registration id
         * @param istestdevice if the device is a test device it will set true
         */
        public static void disablePush(String fcmid, boolean istestdevice) {
            if (fcmid != null) {
                SharedPreferences sp = DeviceConfig.getPreferences();
                Editor editor = sp.edit();
                editor.putString("fcmid", fcmid);
                editor.putBoolean("enablepush", false);
                editor.putBoolean("istestdevice", istestdevice);
                editor.apply();
                if (sp.contains("pushstatus")) {
                    LiveChatUtil.unRegisterDevice();
                }
            }
        }

        /**
         * enables the in app notification with a similar look to web chat notification in mobile
         */
        public static void enableInApp() {
            SharedPreferences sp = DeviceConfig.getPreferences();
            Editor editor = sp.edit();
            editor.putBoolean("enableinapp", true);
            editor.apply();
        }

        /**
         * disables the in app notification with a similar look to web chat notification in mobile
         */
        public static void disableInApp() {
            SharedPreferences sp = DeviceConfig.getPreferences();
            Editor editor = sp.edit();
            editor.putBoolean("enableinapp", false);
            editor.apply();
        }

        /**
         * the notification listener method.
         *
         *@param notificationListener the listener method.
         */
        public static void setListener(NotificationListener notificationListener) {
            ZohoLiveChat.notificationListener = notificationListener;
        }

        /**
         * @return the notifictaionListener callback method.
         */
        public static NotificationListener getListener() {
            return notificationListener;
        }

        /**
         * to get the count of the unread chats from the zoho salesiq.
         * @return unreadCount.
         */
        public static int getBadgeCount() {
            int unreadCount = 0;
            Cursor cursor = null;
            try {
                String sql = "SELECT * FROM SIQ_CONVERSATIONS WHERE UNREAD_COUNT != 0";
                cursor = CursorUtility.INSTANCE.executeRawQuery(sql);
                while (cursor.moveToNext()) {
                    unreadCount += cursor.getInt(cursor.getColumnIndex("UNREAD_COUNT"));
                }
            } catch (Exception e) {
                LiveChatUtil.log(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return unreadCount;
        }

        /**
         * this method is used to set the notification icon.
         *
         * @param icon the @drawable to display in notification shade
         */
        public static void setIcon(int icon) {
            SharedPreferences settings = DeviceConfig.getPreferences();
            Editor editor = settings.edit();
            editor.putInt("ic_launcher", icon);
            editor.apply();
        }

        /**
         * this method is used to handle the incoming zoho salesiq data
         * @param context current activity context
         * @param map the incoming map
         * @param priority notification display priority
         */
        public static void handle(Context context, Map map, int priority) {
            NotificationService.handleNotification(context, map, priority);
        }

        /**
         * this method is used to check the incoming push is a zoho salesiq push or not
         * @param map incoming map
         * @return true if the incoming map is a zoho salesiq data
         */
        public static boolean isZohoSalesIQNotification(Map map) {
            return NotificationService.isZohoSalesIQNotification(map);
        }
    }

    /**
     * Classifying all the Chat relaed operations.
     */
    public static class Chat {
        private static String title;
        private static String language;
        private static String departname;
        private static ArrayList<String> departlist;
        private static String agentmailid;
        private static Bitmap image;
        private static HashMap<Integer, String> sysmessagelist = new HashMap<Integer, String>();
        private static int app_theme = R.style.Theme_SalesIQ_Base;
        private static boolean showAgentImage = false;
        private static SalesIQChatListener chatListener = null;

        /**Sets a new title for the chat window.
         * @param title title to be showed for a chat.
         */
        public static void setTitle(String title) {
            Chat.title = title;
        }

        /**
         * Gets the title which is set.
         * @return title title of the chat
         */
        public static String getTitle() {
            return title;
        }

        /**To change the chat language. Language code should be in accordance to ISO 639-1 language code.
         * @param language language of the chat window.
         */
        public static void setLanguage(String language) {
            Chat.language = language;
        }

        /**Gets the language of the chat window.
         * @return language language of the chat window.
         */
        public static String getLanguage() {
            return language;
        }

        /**
         * To set the department name using which chat has to be initialised.
         * @param department dept name of the chat window.
         */
        public static void setDepartment(String department) {
            departname = department;
        }

        /**
         * Gets the dept name of the chat window.
         * @return departname
         */
        public static String getDeptName() {
            return departname;
        }

        /** To set the department names using which chat has to be initialised
         * @param departlist arraylist of departments.
         */
        public static void setDepartments(ArrayList<String> departlist) {
            if (departlist != null) {
                Chat.departlist = departlist;
            }
        }

        /**
         * To get the department names list which has been initialised in the chat window.
         * @return departlist chat departments list.
         */
        public static ArrayList<String> getDepts() {
            return departlist;
        }

        /**
         * To set the operators e-mail address, using which chat has to be initialised
         * @param mailid operator mail id.
         * @throws InvalidEmailException - When the entered Email is not a valid one.
         */
        public static void setOperatorEmail(String mailid) throws InvalidEmailException {
            if (!Patterns.EMAIL_ADDRESS.matcher(mailid).matches()) {
                throw new InvalidEmailException("Invalid Email ID '" + mailid + "'");
            }
            agentmailid = mailid;
        }

        /**
         * Gets the operator mail id using which chat has to be initiated.<br>
         * E.g: "supportabc@example.com".
         * @return agentmailid - the assigned mail id.
         */
        public static String getAgentEmail() {
            return agentmailid;
        }

        /**
         * Sets the visibility of a component in chat window,
         * such as operator image, rating, feedback, screenshot or file share.
         * @param chatcomponent - component to be hidden
         * @param isVisible  - this will set the visibility to true || false
         */
        public static void setVisibility(ChatComponent chatcomponent, boolean isVisible) {
            if (chatcomponent == null) {
                return;
            }
            Editor editor = DeviceConfig.getPreferences().edit();
            if (chatcomponent == ChatComponent.operatorImage) {
                editor.putBoolean("component_operator_image", isVisible);
            } else if (chatcomponent == ChatComponent.rating) {
                editor.putBoolean("component_rating", isVisible);
            } else if (chatcomponent == ChatComponent.feedback) {
                editor.putBoolean("component_feedback", isVisible);
            } else if (chatcomponent == ChatComponent.screenshot) {
                editor.putBoolean("screen_shot", isVisible);
            } else if (chatcomponent == ChatComponent.prechatForm) {
                editor.putBoolean("prechat_form", isVisible);
            } else if (chatcomponent == ChatComponent.visitorName) {
                editor.putBoolean("visitor_name", isVisible);
            } else if (chatcomponent == ChatComponent.emailTranscript) {
                editor.putBoolean("email_transcript", isVisible);
            } else if (chatcomponent == ChatComponent.fileShare) {
                editor.putBoolean("file_share", isVisible);
            }
            editor.apply();
        }

        /**
         * hides the component in the specific activity.
         *
         * @param mb        mbedable component to hide
         * @param isVisible  - this will set the visibility to true || false
         * @throws ClassNotFoundException the exception if no activity is found to set the identity.
         */
        public static void setVisibility(MbedableComponent mb, boolean isVisible) throws ClassNotFoundException {
            if (applicationManager.getCurrentActivity() == null) {
                throw new ClassNotFoundException("No Activity found to set the API");
            }
            Hashtable<String, Boolean> value;
            try {

                if (applicationManager.getMbedablehiddenlist().get(MbedableComponent.CHAT) == null) {
                    value = new Hashtable<String, Boolean>();
                } else {
                    value = (Hashtable<String, Boolean>) applicationManager.getMbedablehiddenlist().get(MbedableComponent.CHAT);
                }
                value.put(applicationManager.getCurrentActivity().getClass().getCanonicalName(), isVisible);
                applicationManager.getMbedablehiddenlist().put(mb, value);
            } catch (Exception e) {
                LiveChatUtil.log(e);
            }
            if (!isVisible) {
                try {
                    applicationManager.removeChatView(applicationManager.getCurrentActivity());
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }

            } else {
                try {
                    if (mb.ordinal() == MbedableComponent.CHAT.ordinal()) {
                        if (applicationManager.canShowBubble(applicationManager.getCurrentActivity())) {
                            applicationManager.showChatBubble(applicationManager.getCurrentActivity());
                        }
                    }
                } catch (Exception e) {
                    LiveChatUtil.log(e);
                }
            }
        }

        /**
         * To hide or unhide agent image in floating chat button.
         *
         * @param value operators image in launcher or not
         */
        public static void showOperatorImageInLauncher(boolean value) {
            showAgentImage = value;
            applicationManager.refreshChatBubble();
        }

        /**
         * To check if agent image shows or not in floating chat button.
         *
         * @return showAgentImage - whether agent image enables in floating chat button or not.
         */
        public static boolean canShowOperatorImageOnBubble() {
            return showAgentImage;
        }

        /**
         * Sets a custom image to the visitor.
         * @param image - Image to be shown to the Operator as Visitor's idendtity. <br>
         * The given image is bitmap type. So if you have a drawable, then convert that drawable to bitmap and give.
         */
        public static void setVisitorImage(Bitmap image) {
            Chat.image = image;
        }

        /**
         * To get the visitors image set by using {@link #setVisitorImage(Bitmap) setVisitorImage API}.
         * @return image - the bitmap image.
         */
        public static Bitmap getVisitorImage() {
            return image;
        }

        /**
         *
         * To change or set a different message for the chat window messages.<br>
         *@deprecated Use localization instead.
         * @param Systemmessage - Type of messages we can change or set.<br>
         * E.g., SystemMessage.WAITING_FOR_ATTENDENT= "Waiting for Operator", SystemMessage.ENTERTEXT= "Enter your message here".
         * @param message message to be changed for selected component.
         */
        @Deprecated
        public static void setMessage(SystemMessage Systemmessage, String message) {
            if (Systemmessage != null && message != null && message.trim().length() > 0) {
                sysmessagelist.put(Systemmessage.ordinal(), message);
            }
        }

        /**
         *
         * @param Systemmessage - type of the message which was given in {@link #setMessage(SystemMessage, String) setMessage API}.
         * @return sysmessagelist - hash map of messages
         */
        public static String getMessage(SystemMessage Systemmessage) {
            String msg = null;
            if (Systemmessage != null && sysmessagelist.containsKey(Systemmessage.ordinal())) {
                Integer integer = new Integer(Systemmessage.ordinal());
                msg = sysmessagelist.get(integer);
            }
            return msg;
        }

        /**
         * To set a custom theme to the chat window.
         *
         * @param theme - id of the custom theme
         */
        public static void setTheme(int theme) {
            app_theme = theme;
            applicationManager.refreshChatBubble();
        }

        /**
         * gets the theme set by {@link #setTheme(int) setTheme API} from the cache
         *
         * @return app_theme - theme of chat window.
         */
        public static int getTheme() {
            return app_theme;
        }

        /**
         * the activity will starts a custom chat activity
         */
        public static void show() {
            LiveChatUtil.openChat(applicationManager.getCurrentActivity());
        }

        /**
         * Opens the most recent chat provided from a chat activity from another activity
         * using the SalesIQ API.
         */public static void open() {
            LiveChatUtil.open(applicationManager.getCurrentActivity());
        }

        /**
         * to open the activity.
         * @param fromActivity - current activity needs to be transferred to chat activity.
         */
        public static void open(Activity fromActivity) {
            applicationManager.setCurrentActivity(fromActivity);
            LiveChatUtil.open(fromActivity);
        }

        /**
         * this method is used to open chat activity from another activity using salesiq api.
         *
         * @param chid ID of the chat .By this the particular chat will be opened.
         *             Refer to the {@link #getList(ConversationType, ConversationListener) visitor list API}
         *             to get the visitor list with their chat id,status etc..
         */
        public static void open(String chid) {
            LiveChatUtil.open(applicationManager.getCurrentActivity(), chid);
        }

        /**
         * this method is used to open new chat activity from another activity using salesiq api
         */
        public static void openNewChat() {
            LiveChatUtil.openNewChat(applicationManager.getCurrentActivity());
        }

        /**
         * to set the offline message for a particular department/chat
         *
         * @param message message to be set
         */
        @Deprecated
        public static void setOfflineMessage(String message) {
            SalesIQCache.setOfflineMessage(message);
        }

        /**
         * To make offline message section hide or unhide.
         * @param showOffline this will set the visibility to true || false
         */
        public static void showOfflineMessage(boolean showOffline) {
            SalesIQCache.showOfflineMessage(showOffline);
        }

        /**
         * Enables to send a file when there is no agent to attend.
         * @param allow allows the offline file
         */
        public static void allowStartChatWithFile(boolean allow) {
            SalesIQCache.allowStartChatWithFile(allow);
        }

        /**
         * Shows or hides the floating chat button.
         *
         * @param arg Boolean value to show or hide the button
         */
        public static void showLauncher(boolean arg) {
            SalesIQCache.setFloatingChatButtonVisibility(arg);
        }

        /**
         * to hide floating chat button
         *@deprecated use {@link #showLauncher(boolean)showLauncher API}
         *
         * @param visibility floating button visibilty
         */
        @Deprecated
        public static void setFloatingChatButtonVisibility(boolean visibility) {
            SalesIQCache.setFloatingChatButtonVisibility(visibility);
        }

        /**
         * to end the current chat
         * @param chid it takes the chat ID
         */
        public static void endChat(String chid) {
            LiveChatUtil.endChat(chid);
        }

        /**
         * To allow users to chat even when they are offline. Ie when there is no network connectivity.
         * @param allowOffline this will set the visibility to true || false
         */
        public static void allowChatInOfflineMode(boolean allowOffline) {
            SalesIQCache.allowChatInOfflineMode(allowOffline);
        }

        /**
         *this method is used to get a list of chats performed on mobisten
         *
         * @param visitorListener Getting visitors list from SalesIQ
         */
        public static void getList(ConversationListener visitorListener) {
            getList(null, visitorListener);
        }

        /**
         * Get the list of visitor details.
         *
         * @param conversationType conversation type
         * @param conversationListener conversation lisitener
         */
        public static void getList(ConversationType conversationType, ConversationListener conversationListener) {
            try {
                if (LiveChatUtil.isEnabled()) {
                    if (conversationType == null) {
                        conversationListener.onSuccess(LiveChatUtil.getVisitorChats(LiveChatUtil.getAllChats()));
                    } else {
                        conversationListener.onSuccess(LiveChatUtil.getVisitorChats(LiveChatUtil.getChatsWithSpecificStatus(conversationType)));
                    }
                } else {
                    conversationListener.onFailure(605, "mobilisten disabled");
                }
            } catch (Exception e) {
                conversationListener.onFailure(601, "trycatch exception");
                LiveChatUtil.log(e);
            }
        }

        /**
         * Method to fetch the image of an operator.
         *
         * @param id the id of the agent.
         * @param fetchDefault if true the default bitmap will returned
         * @param operatorImageListener the listener for getting the operator details
         */
        public static void fetchAttenderImage(String id, Boolean fetchDefault, OperatorImageListener operatorImageListener) {
            if (LiveChatUtil.isEnabled()) {
                LiveChatUtil.fetchAttenderImage(id, fetchDefault, operatorImageListener);
            } else {
                operatorImageListener.onFailure(605, "mobilisten disabled");
            }
        }

        /**
         * this method is used to get the all the departments
         *
         * @param departmentListener the listener for getting the departments
         */
        public static void getDepartments(DepartmentListener departmentListener) {
            if (LiveChatUtil.isEnabled()) {
                SharedPreferences preferences = DeviceConfig.getPreferences();
                ArrayList<SIQDepartment> siqDepartments = new ArrayList<>();
                if (preferences != null) {
                    long lastCachedTime = preferences.getLong("DEPARTMENT_API_TIME", 0);
                    try {
                        if (LiveChatUtil.canMakeDepartmentsApiRequest(lastCachedTime) && DeviceConfig.isConnectedToInternet()) {
                            new GetAppStatus(LiveChatUtil.getAppID(), departmentListener).start();
                        } else {
                            ArrayList<Department> departments = DepartmentsUtil.getValidDepartments(false, null);
                            if (departments != null && departments.size() > 0) {
                                for (int i = 0; i < departments.size(); i++) {
                                    Department department = departments.get(i);
                                    siqDepartments.add(new SIQDepartment(department.getId(), department.getName(), department.isAvailable()));
                                }
                            }
                            departmentListener.onSuccess(siqDepartments);
                        }
                    } catch (Exception e) {
                        LiveChatUtil.log(e);
                        departmentListener.onFailure(601, "trycatch exception");
                    }
                } else {
                    ArrayList<Department> departments = DepartmentsUtil.getValidDepartments(false, null);
                    if (departments != null && departments.size() > 0) {
                        for (int i = 0; i < departments.size(); i++) {
                            Department department = departments.get(i);
                            siqDepartments.add(new SIQDepartment(department.getId(), department.getName(), department.isAvailable()));
                        }
                    }
                    departmentListener.onSuccess(siqDepartments);
                }
            } else {
                departmentListener.onFailure(605, "mobilisten disabled");
            }
        }

        /**
         * to set chat callbacks in your call activity
         *
         * @param chatListener the listener for getting the chat callbacks
         */
        public static void setListener(SalesIQChatListener chatListener) {
            Chat.chatListener = chatListener;
        }

        /**
         * @return chatListener the listener method for callbacks
         */
        public static SalesIQChatListener getListener() {
            return chatListener;
        }
    }

    /**
     * Classifying all the articles related operations.
     */
    public static class FAQ {

        private static SalesIQFAQListener salesIQFAQListener;

        /**
         *To change or set articles visbility in app chat activity or launcher. <br>
         * Note: if visibility is set as false, while pressing the BACK button from
         * the specific article or search would return to message list screen directly.
         *
         * @param isVisible to change the visibility to shown or hided
         */
        public static void setVisibility(boolean isVisible) {
            Editor editor = DeviceConfig.getPreferences().edit();
            editor.putBoolean("enablearticles", isVisible);
            editor.apply();
        }

        /**
         *@deprecated No longer has any effect.
         * @param isVisible to change the visibility
         */
        @Deprecated
        public static void setDepartmentVisibility(boolean isVisible) {
        }

        /**
         * To change or set articles category visibility in app chat activity or launcher. <br>
         *
         * @param isVisible actual argument with boolean value of whether it should shown or hided
         */
        public static void setCategoryVisibility(boolean isVisible) {
            Editor editor = DeviceConfig.getPreferences().edit();
            editor.putBoolean("articles_category_visibility", isVisible);
            editor.apply();
        }

        /**
         * to get the article category from  the server
         * @param faqCategoryListener the listener for FAQ api
         */
        public static void getCategories(FAQCategoryListener faqCategoryListener) {
            try {
                if (LiveChatUtil.isEnabled()) {
                    if (LiveChatUtil.canMakeArticleCategoriesApiRequest()) {
                        if (DeviceConfig.isConnectedToInternet()) {
                            new GetArticleCategories(faqCategoryListener).start();
                        } else {
                            faqCategoryListener.onFailure(600, "no network connection");
                        }
                    } else {
                        faqCategoryListener.onSuccess(LiveChatUtil.getArticleCategory());
                    }
                } else {
                    faqCategoryListener.onFailure(605, "mobilisten disabled");
                }
            } catch (Exception e) {
                faqCategoryListener.onFailure(601, "trycatch exception");
            }
        }

        /**
         * to get the articles from the server
         * @param faqListener the listener for FAQ api
         */
        public static void getArticles(FAQListener faqListener) {
            getArticles(null, faqListener);
        }

        /**
         * to get the articles from the server
         * @param categoryId id of the category
         * @param faqListener the listener for FAQ api
         */
        public static void getArticles(String categoryId, FAQListener faqListener) {
            try {
                if (LiveChatUtil.isEnabled()) {
                    if (DeviceConfig.isConnectedToInternet()) {
                        if (LiveChatUtil.canMakeArticlesApiRequest()) {
                            new GetArticles(categoryId, 99, faqListener).start();
                        } else {
                            if (categoryId == null) {
                                faqListener.onSuccess(LiveChatUtil.getArticles(null));
                            } else {
                                if (LiveChatUtil.isValidCategoryID(categoryId)) {
                                    faqListener.onSuccess(LiveChatUtil.getArticles(categoryId));
                                } else {
                                    faqListener.onFailure(608, "invalid category id");
                                }
                            }
                        }
                    } else {
                        faqListener.onFailure(600, "no network connection");
                    }
                } else {
                    faqListener.onFailure(605, "mobilisten disabled");
                }
            } catch (Exception e) {
                faqListener.onFailure(601, "trycatch exception");
            }
        }

        /**
         * Opens the article with the given id in the current activity.
         *
         * @param articleid article id to get the article details
         * @param openArticleListener the listener for FAQ api
         */
        public static void openArticle(String articleid, OpenArticleListener openArticleListener) {
            try {
                if (LiveChatUtil.isEnabled()) {
                    if (LiveChatUtil.canMakeArticlesApiRequest()) {
                        new GetArticles(null, 99).start();
                    }
                    LiveChatUtil.openArticle(applicationManager.getCurrentActivity(), articleid, openArticleListener);
                } else {
                    openArticleListener.onFailure(605, "mobilisten disabled");
                }
            } catch (Exception e) {
                openArticleListener.onFailure(601, "trycatch exception");
            }
        }

        /**
         * to set FAQ callbacks in your call activity
         *
         * @param salesIQFAQListener the listener for getting the FAQ callbacks
         */
        public static void setListener(SalesIQFAQListener salesIQFAQListener) {
            FAQ.salesIQFAQListener = salesIQFAQListener;
        }

        /**
         * @return salesIQFAQListener the listener method for FAQ callbacks
         */
        public static SalesIQFAQListener getListener() {
            return salesIQFAQListener;
        }
    }

    /**
     * To manage the visitor details and operations.
     */
    public static class Visitor {
        private static HashMap addinfo = new HashMap();
        private static String question;
        private static SIQVisitorLocation visitorLocation;

        /**
         * Sets visitor name for the specific device which has been set as unique identifier in {@link ZohoLiveChat#registerVisitor(String) register} API.
         * @param username actual argument with visitor name.
         */
        public static void setName(String username) {
            if (!TextUtils.isEmpty(username)) {
                Editor editor = DeviceConfig.getPreferences().edit();
                editor.putString("livechatname", username);
                editor.apply();
            }
        }

        /**
         * Sets visitor email for the specific device which has been set as unique id in {@link ZohoLiveChat#registerVisitor(String) register} API.
         * @param email actual argument with visitor email id.
         */
        public static void setEmail(String email) {
            if (email == null) {
                return;
            }
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                Editor editor = DeviceConfig.getPreferences().edit();
                editor.putString("livechatemail", email);
                editor.apply();


                if (LiveChatUtil.getVisitorName(false) == null && getEmail() != null) {
                    String[] data = getEmail().split("@");
                    if (data.length > 0) {
                        setName(data[0]);
                    }
                }
            }
        }

        /**
         * Gets the visitor email.
         * @return visitor email.
         */
        public static String getEmail() {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            return preferences.getString("livechatemail", null);
        }

        /**
         * Sets contact number of a current user
         * @param contact actual argument with visitor contact number.
         */
        public static void setContactNumber(String contact) {
            if (contact == null) {
                return;
            }
            Editor editor = DeviceConfig.getPreferences().edit();
            editor.putString("livechatphone", contact);
            editor.apply();
        }

        /**
         * Gets the contact number of the current visitor.
         * @return visitor phone number.
         */
        public static String getContactNumber() {
            SharedPreferences preferences = DeviceConfig.getPreferences();
            return preferences.getString("livechatphone", null);
        }

        /**
         * To set additional info about visitor identity
         * @param key the key for additibnalinfo
         * @param value  the value for the additionalinfo
         */
        public static void addInfo(String key, String value) {
            if (key != null && value != null) {
                addinfo.put(key, value);
            }
        }

        /**
         * gets additional info about visitor identity
         * @return addinfo the object of hashmap
         */
        public static HashMap getAddinfo() {
            return addinfo;
        }

        /**
         * Set a question which causes the visitor to contact.
         * @param question question from the visitor
         */
        public static void setQuestion(String question) {
            Visitor.question = question;
        }

        /**
         * to start the chat with the question asked by the visitor
         * @param question the message from the visitor
         */
        public static void startChat(final String question) {
            if (question == null || question.trim().length() <= 0 || LiveChatUtil.isHideWhenOffline() ||
                    !(LiveChatUtil.isEmbedAllowed() && LiveChatUtil.isAppEnabled() && LiveChatUtil.isSupportedVersion() && LiveChatUtil.isChatEnabled() && LiveChatUtil.enableChatInOfflineMode())) {
                return;
            }
            String chid = "temp_chid";
            SalesIQChat readyChat = LiveChatUtil.getChat("temp_chid");
            if (!LiveChatUtil.canAllowOpenChatActivityInOfflineState(readyChat) &&
                    !DeviceConfig.isConnectedToInternet()) {
                Toast.makeText(applicationManager.getCurrentActivity(), com.zoho.livechat.android.R.string.livechat_common_nointernet, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(applicationManager.getCurrentActivity(), ChatActivity.class);
            if (readyChat == null) {
                setQuestion(question);
                LiveChatUtil.setStartChatEnabled();
            } else {
                chid = readyChat.getChid();
            }
            intent.putExtra("chid", chid);
            intent.putExtra("mode", "SINGLETASK");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationManager.getCurrentActivity().startActivity(intent);
        }

        /**
         * to get the question which is asked by the visitor
         * @return question the question asked by visitor
         */
        public static String getQuestion() {
            return question;
        }

        /**
         * to set the location of the Visitor
         * @param visitorLocation the location of the visitor
         */
        public static void setLocation(SIQVisitorLocation visitorLocation) {
            Visitor.visitorLocation = visitorLocation;
        }

        /**
         * to get the location of the Visitor
         * @return visitorLocation the location of the visitor
         */
        public static SIQVisitorLocation getLocation() {
            return visitorLocation;
        }
    }

    /**
     * To manage all the queued chats
     */
    public static class QueueManager {

        private static ArrayList<String> queueChatIDs = new ArrayList<>();

        /**
         * To add a chat to the queue that has not yet been accepted by an agent.
         * @param chid the ID of the chat
         */
        public static void enQueueChat(String chid) {
            if (!queueChatIDs.contains(chid)) {
                queueChatIDs.add(chid);
            }
        }

        /**
         * To get the chat ids that of the un accepted chat that are added to the queue.
         * @return the queued chat ids
         */
        public static ArrayList<String> getQueueChatIDs() {
            return queueChatIDs;
        }

        /**
         * To remove the given chat ID from the queue.
         * @param chid the ID of the chat
         */
        public static void deQueueChat(String chid) {
            if (queueChatIDs.contains(chid)) {
                queueChatIDs.remove(chid);
            }
        }
    }

    /**
     * To get the details of the conversation
     */
    public static class Conversation {

        /**
         * To change or set conversation visbility in app chat activity or launcher. <br>
         * @param isVisible argument with boolean value of whether it should shown or hided
         */
        public static void setVisibility(boolean isVisible) {
            Editor editor = DeviceConfig.getPreferences().edit();
            editor.putBoolean("enableconversation", isVisible);
            editor.apply();
        }

        /**
         * To set new title for the conversation in drawer menu
         * @param title title of the conversation
         */
        public static void setTitle(String title) {
            if (title != null && title.trim().length() > 0) {
                Editor editor = DeviceConfig.getPreferences().edit();
                editor.putString("conversation_title", title);
                editor.apply();
            }
        }
    }

    /**
     * To manage all the actions performed in the chat.
     */
    public static class ChatActions {
        private static ArrayList actionNameList = new ArrayList();
        private static SalesIQActionListener actionListener;

        /**
         *
         * To register a control action for messages that has been previously sent by your Bot.
         *
         * @param chatword name of the action
         */
        public static void register(String chatword) {
            if (chatword != null && !actionNameList.contains(chatword)) {
                actionNameList.add(chatword);
            }
        }

        /**
         * To remove a control action from the list of already registered control actions.
         *
         * @param chatword name of the action
         */
        public static void unregister(String chatword) {
            if (chatword != null && actionNameList.contains(chatword)) {
                actionNameList.remove(chatword);
            }
        }

        /**
         * To remove all the already registered control actions.
         */
        public static void unregisterAll() {
            actionNameList.clear();
        }

        /**
         * To set the time interval for which you need a response from your Bot.
         *
         * @param miliseconds timeout for the chat based on ms
         */
        public static void setTimeout(long miliseconds) {
            Editor editor = DeviceConfig.getPreferences().edit();
            editor.putLong("timeout", miliseconds);
            editor.apply();
        }

        /**
         * To set the listener for the method declaration in the controlactions callback activity
         *
         * @param actionListener the method for the control action callback
         *
         */
        public static void setListener(SalesIQActionListener actionListener) {
            ChatActions.actionListener = actionListener;
        }

        /**
         * Gets the control action method to callback the activity
         *
         * @return actionListener methods for the controlaction
         *
         */
        public static SalesIQActionListener getListener() {
            return actionListener;
        }

        /**
         * gets the list of registered actions
         * @return actionNameList list of the action names
         */
        public static ArrayList getActionNameList() {
            return actionNameList;
        }
    }
}
