/*
 * Public entry point for live chat in the portal. init must run after the Desk SDK is initialised;
 * it marks ChatUtil ready and installs its logout, chat and push callbacks. show and
 * setGuestUserDetails first check that init ran. They then either act at once or ask
 * ZohoDeskAPIImpl to sync the portal configuration and act in its success callback. Sync errors
 * are ignored, so nothing happens on failure.
 */
package com.zoho.desk.chat;

import android.app.Activity;
import android.text.TextUtils;

import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;
import com.zoho.desk.asap.common.ZDPortalConfiguration;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.salesiqembed.ZohoSalesIQ;

public class ZDPortalChat {

    /**
     * To Initialize Zoho Desk Portal Chat SDK
     */
    public static void init() {
        // Without Desk SDK init nothing is registered, and later calls only log that chat is not
        // initialised.
        if (ZohoDeskAPIImpl.checkInit()) {
            ZDPortalConfiguration.init();
            ChatUtil.getInstance().init();
            ChatUtil.getInstance().registerForLogout();
            ChatUtil.getInstance().registerInitChatInterface();
            ChatUtil.getInstance().registerPushNotificationInterface();
        }
    }

    /**
     * To Launch Live Chat, call this method with activity instance
     *
     * @param ac Activity instance
     */
    public static void show(Activity ac) {
        if (ChatUtil.getInstance().checkInit()) {
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(ac.getApplicationContext());
            // Until the first configuration fetch is done, chat opens only after a sync.
            if (prefUtil.isInitFetchDone()) {
                startChatAfterCheck(ac, false);
            } else {
                initSyncOnLiveChat(ac, false);
            }
        }
    }

    private static void initSyncOnLiveChat(Activity ac, boolean isLiveChatDisabled) {
        ZohoDeskAPIImpl.getInstance(ac.getApplicationContext()).checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void onASAPSyncSuccess() {
                if (!isLiveChatDisabled) {
                    startChatAfterCheck(ac, true);
                }
            }

            @Override
            public void serverHitNeeded() {

            }

            @Override
            public void onException(ZDPortalException exception) {

            }
        });
    }

    /**
     * Shows chat when it was initiated and business hours allow it. With the flag false, it also
     * starts a sync, passing whether chat was just shown. If chat was not shown, the sync's
     * success calls back here with true, which may show chat but starts no further sync, so the
     * chain stops after one retry.
     */
    private static void startChatAfterCheck(Activity ac, boolean isLiveChatDisabled) {
        ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(ac.getApplicationContext());
        boolean isActiveBusinessHours = ChatUtil.getInstance().isChatAvailableByBusinessHours(ac.getApplicationContext());
        if (prefUtil.isLiveChatInitiated() && isActiveBusinessHours) {
            ChatUtil.getInstance().checkAndSetLanguageToChat();
            ZohoLiveChat.Chat.show();
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live chat is disabled in your portal ");

        }
        if(!isLiveChatDisabled) {
            initSyncOnLiveChat(ac, prefUtil.isLiveChatInitiated() && isActiveBusinessHours);
        }
    }

    /**
     * Set User details to Live Chat
     *
     * @param visitorDetails Object of VisitorDetails
     */
    public static void setGuestUserDetails(VisitorDetails visitorDetails) {
        if (ChatUtil.getInstance().checkInit()) {
            // Visitor details need SalesIQ started in this process. Otherwise a sync runs, and the
            // details are applied only if chat was initialised by then; if not, they are dropped.
            if (ChatUtil.getInstance().isChatInitDone()) {
                setUserDetailsAfterCheck(visitorDetails);
            } else {
                initSyncAndStartUserDetails(visitorDetails);
            }
        }
    }

    private static void initSyncAndStartUserDetails(VisitorDetails visitorDetails) {
        ZohoDeskAPIImpl.getInstance().checkAndSyncASAPConfig(new ZDPortalCallback.ASAPSyncCallback() {
            @Override
            public void onASAPSyncSuccess() {
                if (ChatUtil.getInstance().isChatInitDone()) {
                    setUserDetailsAfterCheck(visitorDetails);
                }
            }

            @Override
            public void serverHitNeeded() {

            }

            @Override
            public void onException(ZDPortalException exception) {
            }
        });
    }

    private static void setUserDetailsAfterCheck(VisitorDetails visitorDetails) {
        // Empty fields are skipped, so values already set on the visitor are kept.
        if (!TextUtils.isEmpty(visitorDetails.email)) {
            ZohoSalesIQ.Visitor.setEmail(visitorDetails.email);
        }
        if (!TextUtils.isEmpty(visitorDetails.name)) {
            ZohoSalesIQ.Visitor.setName(visitorDetails.name);
        }
        if (!TextUtils.isEmpty(visitorDetails.contactNumber)) {
            ZohoSalesIQ.Visitor.setContactNumber(visitorDetails.contactNumber);
        }
    }

}
