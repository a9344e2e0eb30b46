package com.zoho.desk.common;

import android.content.Context;
import android.os.Build;

import com.zoho.desk.asap.api.ZohoDeskPortalSDK;

public class ZohoDeskCommonUtil {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static String getUserAgentToSend() {
        return ZohoDeskPortalSDK.Logger.TAG.replace(" ", "/") + " (Android " + Build.VERSION.RELEASE + "; " + Build.MANUFACTURER + " " + Build.MODEL + ")";
    }
}
