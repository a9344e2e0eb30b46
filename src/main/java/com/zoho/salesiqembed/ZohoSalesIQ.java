/*
 * A static facade that forwards each call to ZohoLiveChat or the SDK cache. The two exceptions are
 * the theme-sync flag, held in this class's own field, and the forced start, which launches the
 * app-key fetch thread only when LiveChatUtil.isSupportedVersion() holds.
 */
package com.zoho.salesiqembed;

import android.app.Application;
import android.content.Context;

import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.livechat.android.utils.GetAppkeyDetailUtil;
import com.zoho.livechat.android.utils.LiveChatUtil;
import com.zoho.livechat.android.utils.SalesIQCache;

/**
 * The SDK's entry for embedding apps: init, launcher, theme and visitor details, passed on to
 * ZohoLiveChat.
 */
public class ZohoSalesIQ {
    private static boolean syncThemeWithOS = true;

    public static void init(Application application, String appKey, String accessKey) {
        // The two trailing arguments are passed as null.
        ZohoLiveChat.init(application, appKey, accessKey, null, null);
    }

    public static void forceInitialiseSDK() {
        if (LiveChatUtil.isSupportedVersion()) {
            new GetAppkeyDetailUtil().start();
        }
    }

    public static void showLauncher(boolean show) {
        // Only the in-memory cache flag changes, so the setting does not survive a restart.
        SalesIQCache.setFloatingChatButtonVisibility(show);
    }

    public static void syncThemeWithOS(boolean sync) {
        syncThemeWithOS = sync;
    }

    public static void clearData(Context context) {
        ZohoLiveChat.clearData(context);
    }

    /**
     * Visitor details go straight to ZohoLiveChat.Visitor without checks here.
     */
    public static class Visitor {
        public static void setName(String name) {
            ZohoLiveChat.Visitor.setName(name);
        }

        public static void setEmail(String email) {
            ZohoLiveChat.Visitor.setEmail(email);
        }

        public static void setContactNumber(String contactNumber) {
            ZohoLiveChat.Visitor.setContactNumber(contactNumber);
        }
    }
}
