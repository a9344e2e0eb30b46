/*
 * Static holder of the application context and the init settings, set by initialize, which the SDK
 * reads for preferences, connectivity, device strings, pixel sizes and fonts. Every helper that
 * touches context needs initialize to have run first. Only getPreferences checks for that, and it
 * returns null instead.
 */
package com.zoho.livechat.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zoho.commons.InitConfig;
import android.graphics.Typeface;
import com.zoho.livechat.android.constants.SalesIQConstants;

/**
 * The device and the SDK's session store: preferences "siq_session", network state, device names.
 */
public class DeviceConfig {
    private static Context context;
    private static InitConfig initConfig;

    public static void initialize(Context context, InitConfig initConfig) {
        // Keeping the application context rather than the caller's means this static field does
        // not hold on to an activity.
        DeviceConfig.context = context.getApplicationContext();
        DeviceConfig.initConfig = initConfig;
    }

    public static SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences(SalesIQConstants.SIQ_OPERATIONS_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // False when there is no connectivity service or no active network, and also when the
        // active network is not connected.
        return info != null && info.isConnected();
    }

    public static String getLogName() {
        return SalesIQConstants.LOG_TAG;
    }

    public static String getProduct() {
        return Build.PRODUCT;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getUserAgentDetails() {
        // Gives, for example, "Android/<release> (<manufacturer> <model>; <product>)", built from
        // the three getters above.
        return "Android/" + getOSVersion() + " (" + getManufacturer() + "; " + getProduct() + ")";
    }

    // Chat screens (ui): sizes and fonts.

    public static int dpToPx(float dp) {
        // Scales by screen density and rounds to the nearest pixel: 56 dp at density 2.75 gives
        // 154 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int getDeviceWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getToolbarHeight() {
        return dpToPx(56);
    }

    public static Typeface getRegularFont() {
        return getFont(InitConfig.Fonts.REGULAR, "sans-serif");
    }

    public static Typeface getMediumFont() {
        return getFont(InitConfig.Fonts.MEDIUM, "sans-serif-medium");
    }

    private static Typeface getFont(int font, String family) {
        // A font path set in InitConfig is loaded from the app's assets on each call. Without one,
        // the system family named by the caller is used.
        String path = initConfig == null ? null : initConfig.getFont(font);
        return path != null ? Typeface.createFromAsset(context.getAssets(), path) : Typeface.create(family, Typeface.NORMAL);
    }

    /** Records whether the chat screen of chid is on screen, so its messages need no notification. */
    public static void setChatUILive(boolean live, String chid) {
        // Both keys are written in one edit and saved asynchronously by apply.
        getPreferences().edit().putBoolean("chat_ui_live", live).putString("chat_ui_live_chid", chid).apply();
    }
}
