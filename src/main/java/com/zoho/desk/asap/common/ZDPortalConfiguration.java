package com.zoho.desk.asap.common;

import android.content.Context;

import com.zoho.desk.asap.common.utils.DeskCommonUtil;

import java.util.Map;

/**
 * Settings shared by all the portal screens: language, theme, and the push notifications handed
 * to the modules that registered for them.
 */
public class ZDPortalConfiguration {

    public static void init() {
        DeskCommonUtil.getInstance().init();
        DeskCommonUtil.getInstance().registerForLogout();
    }

    /**
     * @param language language code (e.g. "fr", "zh-CN") the SDK screens are shown in
     */
    public static void setLanguage(String language) {
        if (DeskCommonUtil.getInstance().checkInit()) {
            DeskCommonUtil.getInstance().setLanguage(language);
        }
    }

    /**
     * @param resId style resource the SDK screens are themed with
     */
    public static void setThemeResource(int resId) {
        if (DeskCommonUtil.getInstance().checkInit()) {
            DeskCommonUtil.getInstance().setThemeResource(resId);
        }
    }

    /**
     * Hands a push message to every module that registered for push notifications.
     */
    public static void handleNotification(Context context, Map<String, String> data, int notificationIcon) {
        if (DeskCommonUtil.getInstance().checkInit()) {
            DeskCommonUtil.getInstance().checkAndHandleNotification(context, data, notificationIcon);
        }
    }
}
