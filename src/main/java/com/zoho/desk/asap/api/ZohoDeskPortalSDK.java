/*
 * Holds the process-wide SDK entry object. On construction it deletes an old local database, moves
 * values from a legacy shared-preferences file into ZohoDeskPrefUtil, and keeps that prefs helper.
 * initDesk must run first, because it is the only method that assigns deskAPIImpl, and the other
 * instance methods return early when ZohoDeskAPIImpl.checkInit() fails. Push, sign-in, logout and
 * data clearing go through deskAPIImpl and the prefs helper. DataCenter supplies region codes, and
 * Logger gates debug output behind a static flag.
 */
package com.zoho.desk.asap.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.zoho.desk.asap.api.util.ZohoDeskAPIImpl;
import com.zoho.desk.asap.api.util.ZohoDeskPrefUtil;

import java.io.File;

public class ZohoDeskPortalSDK {

    /**
     * Created lazily by getInstance and then reused.
     */
    private static ZohoDeskPortalSDK instance = null;

    /**
     * Null until initDesk assigns it; it is public, so other code can read it directly.
     */
    public ZohoDeskAPIImpl deskAPIImpl;
    private Context context;

    private ZohoDeskPrefUtil prefUtil;


    private ZohoDeskPortalSDK(Context context) {

        this.context = context;
        // Runs on every construction, and getInstance limits construction to the first call.
        context.deleteDatabase("DeskPortalDB.db");

        // The legacy file's existence is the only trigger for migration, and deleting it
        // afterwards keeps later constructions from migrating again.
        File oldSharedPrefFile = new File("data/data/" + context.getPackageName() + "/shared_prefs/", "com.zoho.desk.donotaskwhy.xml");

        // Migrate values from the legacy preference file, then remove it
        if (oldSharedPrefFile.exists()) {

            String prefFileName = "com.zoho.desk.donotaskwhy";
            SharedPreferences sharedPrefs = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);

            // Missing keys fall back to empty strings, to false, or to -1 for the org ID, and
            // those defaults are written into the new store as they are.
            String mAppKey = sharedPrefs.getString("deskAppKey", "");
            String mInsId = sharedPrefs.getString("insId", "");
            String fcmToken = sharedPrefs.getString("fcmToken", "");
            String chatAppKey = sharedPrefs.getString("chatAppKey", "");
            String chatAccessKey = sharedPrefs.getString("chatAccessKey", "");
            long mOrgId = sharedPrefs.getLong("deskOrgId", -1);
            boolean pushRegistered = sharedPrefs.getBoolean("isPushRegistered",false);
            boolean pushAllowed = sharedPrefs.getBoolean("isPushAllowed",false);
            boolean isInitialFetchDone = sharedPrefs.getBoolean("isInitFetchDone",false);
            boolean kbVisible = sharedPrefs.getBoolean("isKbVisible",false);
            boolean forumVisible = sharedPrefs.getBoolean("isForumVisible",false);
            boolean helpcenterPublic = sharedPrefs.getBoolean("isHelpcenterPublic",false);
            boolean isSignedIn = sharedPrefs.getBoolean("isUserSignedIn", false);
            String kbCssVersion = sharedPrefs.getString("kbArticleCSSVersion","");
            String uTimezone = sharedPrefs.getString("userTimezone","");
            String uId = sharedPrefs.getString("userId","");
            String uEmail = sharedPrefs.getString("emailAddress","");
            String depId = sharedPrefs.getString("departmentId","");
            String kbCatId = sharedPrefs.getString("kbCategoryId","");
            String forumCatId = sharedPrefs.getString("forumCategoryId","");

            // This local shadows the field of the same name; the field itself is assigned after
            // the migration block.
            ZohoDeskPrefUtil prefUtil = ZohoDeskPrefUtil.getInstance(context);

            prefUtil.saveAppData(mOrgId, mAppKey);
            prefUtil.saveHelpCenterPreferences(kbVisible,forumVisible,helpcenterPublic,kbCssVersion);
            prefUtil.saveSingleDeptDetails(depId,kbCatId,forumCatId);
            prefUtil.saveChatKeys(chatAppKey,chatAccessKey);
            prefUtil.savePushDetails(pushAllowed,pushRegistered,mInsId,fcmToken);
            prefUtil.saveUserDetails(uTimezone,uId,uEmail,isSignedIn);
            prefUtil.isInitFetchDone(isInitialFetchDone);

            oldSharedPrefFile.delete();
        }
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }

    /**
     * Only the context from the first call is kept; later calls return the existing object and
     * ignore their argument.
     */
    public static ZohoDeskPortalSDK getInstance(Context context) {
        if (instance == null) {
            instance = new ZohoDeskPortalSDK(context);
        }
        return instance;
    }


    /**
     * Clears in this order: the API layer's data, then the network cache, then the stored
     * preferences.
     */
    public void clearDeskPortalData() {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        deskAPIImpl.clearDeskPortalData();
        ZohoDeskAPIImpl.checkAndClearNetworkCache();
        prefUtil.clearPreference();
    }


    /**
     * Live chat push is turned off only when chat was initiated, otherwise a message is logged. In
     * either case registerForPush is then called with false and the installation ID read from
     * prefs.
     */
    public void disablePush(String deviceId) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        if (prefUtil.isLiveChatInitiated() && deskAPIImpl != null)
            deskAPIImpl.chatInterface.enablePush(deviceId, false);
        else Logger.checkAndLogMessage("Live chat is not initiated");
        deskAPIImpl.registerForPush(deviceId, ZohoDeskPrefUtil.getInstance(context).getInsId(), false,null);

    }

    /**
     * The token is saved to prefs before checkAndRegister runs, so it is stored whatever
     * registration then does.
     */
    public void enablePush(String token) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        ZohoDeskPrefUtil.getInstance(context).setFcmToken(token);
        deskAPIImpl.checkAndRegister(token);
    }


    /**
     * setDC is applied statically before the API instance is obtained, and dc is passed again to
     * init along with orgId and appKey.
     */
    public void initDesk(long orgId, String appKey, DataCenter dc) {
        ZohoDeskAPIImpl.setDC(dc);
        deskAPIImpl = ZohoDeskAPIImpl.getInstance(context);
        deskAPIImpl.init(orgId, appKey, dc);
    }

    /**
     * Reports false rather than failing when the SDK is not initialized.
     */
    public boolean isUserSignedIn() {
        if (!ZohoDeskAPIImpl.checkInit()) return false;
        return prefUtil.isUserSignedIn();
    }

    public void logout(ZDPortalCallback.LogoutCallback listener) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        deskAPIImpl.removeUser(listener);
    }

    public void setUserToken(String userToken, ZDPortalCallback.SetUserCallback listener) {
        if (!ZohoDeskAPIImpl.checkInit()) return;
        deskAPIImpl.setUserToken(userToken, listener);
    }

    /**
     * Each constant carries the lowercase region code returned by getDCVal, for example EU gives
     * "eu".
     */
    public enum DataCenter {
        US("us"),
        EU("eu"),
        CN("cn"),
        IN("in"),
        AU("au");

        private String dc;

        DataCenter(String dc) {
            this.dc = dc;
        }

        public final String getDCVal() {
            return dc;
        }
    }

    public static class Logger {
        public static final String TAG = "ZohoDesk v" + "2.0.6";

        /**
         * Static and never set until enableLogs runs, so it starts false and messages are dropped
         * by default.
         */
        private static boolean isLogsEnabled;

        public static void disableLogs() {
            isLogsEnabled = false;
        }

        public static void enableLogs() {
            isLogsEnabled = true;
        }

        public static boolean isLogsEnabled() {
            return isLogsEnabled;
        }

        /**
         * Returns without logging when logging is off or msg is null or empty; otherwise writes
         * msg at debug level under TAG.
         */
        public static void checkAndLogMessage(String msg) {
            if (!isLogsEnabled() || TextUtils.isEmpty(msg))
                return;
            Log.d(TAG, msg);
        }
    }
}
