/*
 * Wraps android.util.Log under one tag and drops every message until setDebugMode is called, which
 * IAMClientSDK.showLogs does.
 */
package com.zoho.accounts.clientframework;

/**
 * To write debug Logs
 */
class Log{
    /**
     * Starts false, and nothing here sets it back, so once enabled, output stays on.
     */
    private static boolean isDebugModeOn = false;
    private final static String TAG = "IAMClientSDK";
    static void v(String msg) {
        if (isDebugModeOn) android.util.Log.v(TAG, msg);
    }
    static void d(String msg) {
        if (isDebugModeOn) android.util.Log.d(TAG, msg);
    }
    static void i(String msg) {
        if (isDebugModeOn) android.util.Log.i(TAG, msg);
    }
    static void w(String msg) {
        if (isDebugModeOn) android.util.Log.w(TAG, msg);
    }
    static void e(String msg) {
        if (isDebugModeOn) android.util.Log.e(TAG, msg);
    }
    /**
     * Network messages go out at debug level.
     */
    static void networkLog(String msg) {
        if (isDebugModeOn) android.util.Log.d(TAG, msg);
    }
    static void setDebugMode() {
        isDebugModeOn = true;
    }
}
