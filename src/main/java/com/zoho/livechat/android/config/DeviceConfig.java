package com.zoho.livechat.android.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.zoho.commons.InitConfig;
import com.zoho.livechat.android.constants.SalesIQConstants;

/**
 * The device and the SDK's session store: preferences "siq_session", network state, device names.
 */
public class DeviceConfig {
    private static Context context;
    private static InitConfig initConfig;

    public static void initialize(Context context, InitConfig initConfig) {
        DeviceConfig.context = context.getApplicationContext();
        DeviceConfig.initConfig = initConfig;
    }

    public static SharedPreferences getPreferences() {
        return context == null ? null : context.getSharedPreferences(SalesIQConstants.SIQ_OPERATIONS_PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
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
        return "Android/" + getOSVersion() + " (" + getManufacturer() + "; " + getProduct() + ")";
    }
}
