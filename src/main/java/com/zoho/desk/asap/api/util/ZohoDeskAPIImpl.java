/*
 * Holds one shared instance that connects the portal's API repositories to the IAM client and runs
 * sign-in, sign-out, chat setup and push registration. Most flows first ask the base repository
 * for its config state. A String means the config is ready, a Call means it must be fetched first
 * (the caller enqueues it and continues in the callback), and a ZDPortalException is handed to the
 * caller. Sign-in runs setUserToken, then applyUserToken, then fetchRemoteUserToken; sign-out runs
 * removeUser, then revokeIamUser, which first updates push registration. Registered clear-data
 * contracts are told whenever portal data is cleared, and a clear that was requested with
 * registerToPool before any contract existed is replayed for later registrations.
 */
package com.zoho.desk.asap.api.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.clientframework.IAMErrorCodes;
import com.zoho.accounts.clientframework.IAMToken;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.desk.asap.api.ZDPortalCallback;
import com.zoho.desk.asap.api.ZDPortalException;
import com.zoho.desk.asap.api.ZohoDeskPortalSDK;
import com.zoho.desk.asap.api.community.ApiRequest;
import com.zoho.desk.asap.api.community.AsapConfigCallback;
import com.zoho.desk.asap.api.community.CommunityApi;
import com.zoho.desk.asap.api.community.KnowledgeBaseApi;
import com.zoho.desk.asap.api.community.PushRegisterTask;
import com.zoho.desk.asap.api.community.TicketApi;
import com.zoho.desk.asap.api.response.DeskUserProfile;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

/**
 * getInstance(Context) must run before the no-argument getInstance or the static helpers that read
 * sharedInstance; without it those helpers see null.
 */
public class ZohoDeskAPIImpl {
    private ZohoDeskPrefUtil prefUtil;
    private static boolean sdkInitialized = false;
    public TicketApi ticketsAPIRepository;
    public KnowledgeBaseApi kbAPIRepository;
    public CommunityApi communityAPIRepository;
    public ApiRequest baseAPIRepository;
    /**
     * Holds the token last stored by applyUserToken. startOAuthToken exchanges it when the IAM
     * path can't be used, and clearDeskPortalData drops it.
     */
    private String userToken;
    /**
     * Only initIAMSDK sets this, and only with a non-empty key. Whether it is empty decides
     * whether setUserToken fetches the config first and which token path startOAuthToken takes.
     */
    private String accountsKey;
    private static ZohoDeskAPIImpl sharedInstance;
    private IAMClientSDK iamClient;
    private Context appContext = null;
    /**
     * Static so that getDomain can read it without an instance. init and setDC overwrite it, and
     * it stays US until one of them runs.
     */
    private static ZohoDeskPortalSDK.DataCenter dataCenter = ZohoDeskPortalSDK.DataCenter.US;
    public ZDPortalChatInterface chatInterface;
    /**
     * Contracts are kept in registration order, and each one is called on every clear.
     */
    public List<APIProviderContract.ClearDataContract> clearDataContracts = new ArrayList<>();
    /**
     * Set only when triggerCleardataContract finds no contracts. While it is true, each newly
     * registered contract is cleared at once.
     */
    private boolean clearDataPending;
    /**
     * Told only after a remote token exchange and the server-side setUser both succeed. Null means
     * nobody is listening.
     */
    public APIProviderContract.AuthenticationContract authenticationContract;


    /**
     * Each repository's static instance is reused if one exists and created with this context
     * otherwise, so these repositories are shared with any other code that reads those statics.
     */
    private ZohoDeskAPIImpl(Context context) {
        this.appContext = context;
        iamClient = IAMClientSDK.getInstance(context);
        baseAPIRepository = ApiRequest.getInstance(appContext);
        if (KnowledgeBaseApi.instance == null) {
            KnowledgeBaseApi.instance = new KnowledgeBaseApi(appContext);
        }
        kbAPIRepository = KnowledgeBaseApi.instance;
        if (CommunityApi.instance == null) {
            CommunityApi.instance = new CommunityApi(appContext);
        }
        communityAPIRepository = CommunityApi.instance;
        if(TicketApi.instance == null){
            TicketApi.instance = new TicketApi(appContext);
        }
        ticketsAPIRepository = TicketApi.instance;
        prefUtil = ZohoDeskPrefUtil.getInstance(context);
    }

    public ZohoDeskPrefUtil getPrefUtil() {
        return prefUtil;
    }

    /**
     * The first context passed wins; later calls ignore their argument and return the same object.
     */
    public static ZohoDeskAPIImpl getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new ZohoDeskAPIImpl(context);
        }
        return sharedInstance;
    }

    /**
     * Returns null until getInstance(Context) has run once.
     */
    public static ZohoDeskAPIImpl getInstance() {
        return sharedInstance;
    }


    /**
     * Stores the data center, saves the org id and key, and starts the background config fetch
     * when the first fetch hasn't completed. It then gives each optional module a chance to
     * initialise.
     */
    public void init(long orgId, String deskKey, ZohoDeskPortalSDK.DataCenter dataCenter) {
        this.dataCenter = dataCenter;

        // Credentials are saved before the config state is read, so a fetch started here uses the
        // new org id and key.
        baseAPIRepository.prefUtil.checkAndSaveAppCredentials(orgId, deskKey);
        if (!baseAPIRepository.prefUtil.isInitFetchDone()) {
            Object reposState = baseAPIRepository.getAsapConfigState();
            // Any state other than a Call starts no fetch here, for example when the config is
            // already ready or has failed.
            if (reposState instanceof Call) {
                ((Call) reposState).enqueue(new AsapConfigCallback(baseAPIRepository, baseAPIRepository.context));
            }
        }
        // Let each optional ASAP module that is on the classpath initialise itself
        try {
            // The class object is passed as the invoke target, which is ignored when init is
            // static. Any failure, including a class that isn't present, is swallowed, so the next
            // module is still tried.
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.withchat.ZDPortalHome");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }
        try {
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.ZDPortalHome");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }

        try {
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.chat.ZDPortalChat");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }
        try {
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.asap_tickets.ZDPortalTickets");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }
        try {
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.asap_community.ZDPortalCommunity");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }
        try {
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.kb.ZDPortalKB");
            Method initAccounts = accountsClass.getDeclaredMethod("init");
            initAccounts.invoke(accountsClass);
        } catch (Exception ex) {

        }
        try {
            // The common configuration module is initialised last, after the feature modules.
            Class<?> accountsClass = ZohoDeskPortalSDK.class.getClassLoader().loadClass("com.zoho.desk.asap.common.ZDPortalConfiguration");
            Method configInit = accountsClass.getDeclaredMethod("init");
            configInit.invoke(accountsClass);
        } catch (Exception ex) {

        }

    }


    /**
     * Returns true only when no accounts key is given but the prefs still record a signed-in user.
     * In that case portal data is cleared, and the caller learns that a stale session was dropped.
     */
    public boolean initIAMSDK(String accountsKey, String clientId, String secret, String redirectUrl) {
        boolean res = false;
        // The IAM client is initialised only when both the key and the client id are non-empty;
        // otherwise only the stale-session check below runs.
        if(!TextUtils.isEmpty(accountsKey) && !TextUtils.isEmpty(clientId)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts initDesk");
            IAMClientSDK.showLogs();
            this.accountsKey = accountsKey;
            // The call goes through sharedInstance, which is this object whenever it was built
            // with getInstance. The scope string lists every API scope the issued token must
            // cover.
            sharedInstance.iamClient.init(redirectUrl, "", accountsKey, clientId, secret,
                    "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,ZohoDiscussions.basic.ALL,Desk.Search.READ,Desk.community.ALL");
            // Brings the two sign-in records into line. If IAM is signed in but the prefs aren't,
            // the user is set on the server and the pref is marked on success. If the prefs are
            // signed in but IAM isn't, the user is removed. Failures in both branches are ignored.
            if (!prefUtil.isUserSignedIn() && sharedInstance.iamClient.isUserSignedIn()) {
                baseAPIRepository.setUser(new ZDPortalCallback.SetUserCallback() {
                    @Override
                    public void onUserSetSuccess() {
                        prefUtil.setUserSignedIn(true);
                    }

                    @Override
                    public void onException(ZDPortalException e) {

                    }
                });
            } else if (prefUtil.isUserSignedIn() && !sharedInstance.iamClient.isUserSignedIn()) {
                removeUser(new ZDPortalCallback.LogoutCallback() {
                    @Override
                    public void onLogoutSuccess() {

                    }

                    @Override
                    public void onException(ZDPortalException e) {

                    }
                });
            }
        }
        if(TextUtils.isEmpty(accountsKey) && prefUtil.isUserSignedIn()){
            res = true;
        }
        if(res){
            clearDeskPortalData();
        }
        return res;
    }


    /**
     * With an accounts key and a live IAM session, it asks the IAM client for its token directly.
     * Otherwise it exchanges the stored userToken, which stays null until applyUserToken has
     * stored one. Nothing happens before the singleton exists.
     */
    public void startOAuthToken(IAMTokenCallback iamTokenCallback) {
        if (sharedInstance != null) {
            if(!TextUtils.isEmpty(accountsKey) && isIAMLoggedIn()) {
                sharedInstance.iamClient.getToken(iamTokenCallback);
            }else{
                sharedInstance.iamClient.getRemoteToken(userToken, iamTokenCallback);
            }
        }
    }

    /**
     * Fails at once, with no IAM call, when the prefs don't record a signed-in user. Otherwise it
     * passes on only the token string or a bare failure.
     */
    public void checkAndFetchOAuth(ZDPortalCallback.OAuthTokenCallback oAuthTokenCallback) {
        if(prefUtil.isUserSignedIn()) {
            startOAuthToken(new IAMTokenCallback() {
                @Override
                public void onTokenFetchInitiated() {

                }

                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    oAuthTokenCallback.onTokenFetched(iamToken.getToken());
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                    oAuthTokenCallback.onTokenFetchFailed();
                }
            });
        }else{
            oAuthTokenCallback.onTokenFetchFailed();
        }
    }

    /**
     * Requires the singleton to exist, because it reads sharedInstance directly.
     */
    public boolean isIAMLoggedIn() {
        return sharedInstance.iamClient.isUserSignedIn();
    }

    /**
     * Revokes the IAM session without touching prefs, push registration or clear-data contracts,
     * and only logs the result. The callback overload performs the full sign-out.
     */
    public void removeUser() {
        if (sharedInstance != null && sharedInstance.iamClient != null && sharedInstance.iamClient.isUserSignedIn()) {
            sharedInstance.iamClient.revoke(new IAMClientSDK.OnLogoutListener() {
                @Override
                public void onLogoutSuccess() {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("User removed");
                }

                @Override
                public void onLogoutFailed() {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("User remove failed");
                }
            });
        }
    }

    /**
     * The config must be ready before revoking. A String state revokes at once, a Call is fetched
     * first, and an exception state is reported; any other state calls nothing back.
     */
    public void removeUser(ZDPortalCallback.LogoutCallback logoutCallback) {
        Object reposState = baseAPIRepository.getAsapConfigState();
        if(reposState instanceof String) {
            revokeIamUser(logoutCallback);
        }else if (reposState instanceof Call){
            ((Call) reposState).enqueue(new InitCallback(appContext) {
                @Override
                public void initSuccess() {
                    revokeIamUser(logoutCallback);
                }

                @Override
                public void initFailure(ZDPortalException e) {
                    logoutCallback.onException(e);
                }
            });
        } else if (reposState instanceof ZDPortalException) {
            logoutCallback.onException((ZDPortalException) reposState);
        }
    }

    /**
     * Steps run in order: push registration is updated, local data is cleared, then the session is
     * revoked. Portal data is therefore already cleared even if the revoke fails.
     */
    private void revokeIamUser(ZDPortalCallback.LogoutCallback logoutCallback) {
        if (iamClient != null && iamClient.isUserSignedIn()) {
            runAfterPushSync(new Runnable() {
                @Override
                public void run() {
                    clearDeskPortalData();
                    iamClient.revoke(new IAMClientSDK.OnLogoutListener() {
                        @Override
                        public void onLogoutSuccess() {
                            // On success the IAM store is flushed and the contracts are told a
                            // second time before the caller hears of success.
                            iamClient.flush();
                            ZohoDeskPortalSDK.Logger.checkAndLogMessage("User removed");
                            triggerCleardataContract(appContext, false);
                            logoutCallback.onLogoutSuccess();
                        }

                        @Override
                        public void onLogoutFailed() {
                            ZohoDeskPortalSDK.Logger.checkAndLogMessage("User remove failed");
                            ZDPortalException e = new ZDPortalException("User remove failed");
                            logoutCallback.onException(e);
                        }
                    });
                }
            });

        }else{
            // Reported through the callback rather than thrown, so the empty callback in
            // initIAMSDK silently absorbs it.
            logoutCallback.onException(new ZDPortalException("User not signed in, yet"));
        }
    }

    /**
     * A desk_domain system property overrides the data center. Otherwise each known data center
     * maps to its own base URL, and any other value falls back to the US one.
     */
    public static String getDomain() {
        if (System.getProperty("desk_domain", null) != null) {
            return System.getProperty("desk_domain");
        }
        switch (dataCenter) {
            case  US:
                return "https://desk.zoho.com/";
            case EU:
                return "https://desk.zoho.eu/";
            case AU:
                return "https://desk.zoho.com.au/";
            case IN:
                return "https://desk.zoho.in/";
            case CN:
                return "https://desk.zoho.com.cn/";
            default:
                return "https://desk.zoho.com/";

        }
    }

    /**
     * A domain saved in prefs from a server response takes precedence over the data-center
     * default.
     */
    public static String getDomainFromResponse(Context context){
        String deskDomain = ZohoDeskPrefUtil.getInstance(context).getDeskDomain();
        if(!TextUtils.isEmpty(deskDomain)){
            return deskDomain;
        }
        return getDomain();
    }

    /**
     * Creates a response-cache folder under the application cache directory if it is missing.
     * Returns null before the singleton exists.
     */
    public static File getNetworkCacheDir() {
        if (sharedInstance != null) {
            File file = new File(sharedInstance.appContext.getApplicationContext().getCacheDir(),"response-cache");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return null;
    }

    /**
     * Deletes children depth first, because File.delete removes only empty directories. The first
     * failure stops the walk and returns false, leaving the remaining entries in place.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * getNetworkCacheDir runs up to three times here and recreates the folder if it is missing.
     * deleteDir then removes the folder along with its contents.
     */
    public static void checkAndClearNetworkCache() {
        if (getNetworkCacheDir() != null && getNetworkCacheDir().exists()) {
            deleteDir(getNetworkCacheDir());
        }
    }

    /**
     * Only logs when the SDK isn't initialised and never throws, so callers must check the
     * returned flag.
     */
    public static boolean checkInit() {
        if (sharedInstance == null) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Zoho Desk ASAP is not yet initDesk.");
        }
        return sharedInstance != null;
    }

    /**
     * When push is registered, it sends an unregister request (isRegister false) with the stored
     * FCM token and installation id, and runs the action once that request succeeds or fails.
     * Otherwise the action runs at once.
     */
    private void runAfterPushSync(Runnable runnable) {
        if (ZohoDeskPrefUtil.getInstance(appContext).isPushRegistered()) {
            registerForPush(ZohoDeskPrefUtil.getInstance(appContext).getFcmToken(), ZohoDeskPrefUtil.getInstance(appContext).getInsId(), false, runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * If a chat app key was saved earlier, chat is initialised immediately from the stored keys,
     * with false as the fifth argument.
     */
    public void setChatInterface(ZDPortalChatInterface chatInterface) {
        this.chatInterface = chatInterface;
        if(!TextUtils.isEmpty(prefUtil.getChatSDKAppKey())) {
            this.chatInterface.initChat(appContext, prefUtil.getChatSDKAppKey(), prefUtil.getChatSDKAccessKey(), dataCenter, false, prefUtil.getChatSDKAppKeyWithDC());
        }

    }

    /**
     * Ignored until a chat interface has been set.
     */
    public void setThemeToChat(int res) {
        if (chatInterface != null) {
            chatInterface.setThemeRes(appContext,res);
        }
    }


    /**
     * Checks run in order: an empty token fails, then a saved desk key without an accounts key
     * fails. With neither key, the config is fetched first, which needs a network, and the
     * accounts key is checked again in the callback. With an accounts key, the token is applied
     * directly.
     */
    public void setUserToken(String userToken, ZDPortalCallback.SetUserCallback userCallback) {
        if(TextUtils.isEmpty(userToken)){
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("User token cannot be empty");
            userCallback.onException(new ZDPortalException("User token cannot be empty"));
            return;
        }
        if(!TextUtils.isEmpty(prefUtil.getDeskKey()) && TextUtils.isEmpty(sharedInstance.accountsKey)){
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
            userCallback.onException(new ZDPortalException("Accounts key is not valid. Authentication is not setup for this app."));
            return;
        }
        if (TextUtils.isEmpty(sharedInstance.accountsKey)) {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Initiating Accounts");

            if(!NetworkUtil.isNetworkConnected(appContext)){
                userCallback.onException(new ZDPortalException("No Internet connection"));
                return;
            }

            Object reposState = baseAPIRepository.getAsapConfigState();
            if (reposState instanceof Call){
                ((Call) reposState).enqueue(new InitCallback(appContext) {
                    @Override
                    public void initSuccess() {
                        // The field is read again after the fetch because initIAMSDK may have set
                        // it in the meantime. If it is still empty, the caller gets the same error
                        // as the earlier check.
                        if(TextUtils.isEmpty(accountsKey)){
                            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
                            userCallback.onException(new ZDPortalException("Accounts key is not valid. Authentication is not setup for this app."));
                        }else{
                            applyUserToken(userToken, userCallback);
                        }

                    }

                    @Override
                    public void initFailure(ZDPortalException e) {
                        userCallback.onException(e);
                    }
                });
            } else if (reposState instanceof ZDPortalException) {
                userCallback.onException((ZDPortalException) reposState);
            }


        } else {
            applyUserToken(userToken, userCallback);
        }

    }

    /**
     * Exchanges the app's user token for an IAM token, marks the prefs signed in, then sets the
     * user on the server. The authentication contract and the caller are told only after that call
     * succeeds.
     */
    private void fetchRemoteUserToken(String userToken, ZDPortalCallback.SetUserCallback callback) {
        iamClient.getRemoteToken(userToken, new IAMTokenCallback() {
            @Override
            public void onTokenFetchInitiated() {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch init");

            }

            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch completed");
                prefUtil.setUserSignedIn(true);
                baseAPIRepository.setUser(new ZDPortalCallback.SetUserCallback() {
                    @Override
                    public void onUserSetSuccess() {
                        if(authenticationContract != null){
                            authenticationContract.signInSuccess(appContext);
                        }
                        callback.onUserSetSuccess();
                    }

                    @Override
                    public void onException(ZDPortalException e) {
                        callback.onException(e);
                    }
                });
                // Push registration starts alongside setUser, and only when an FCM token is
                // stored, push is allowed and the device isn't registered yet.
                if(!TextUtils.isEmpty(prefUtil.getFcmToken()) && !prefUtil.isPushRegistered()
                        && prefUtil.isPushAllowed()){
                    registerInstallationId(prefUtil.getFcmToken());
                }
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes iamErrorCodes) {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("User fetch failed "+iamErrorCodes.getDescription());
                callback.onException(new ZDPortalException(iamErrorCodes.getDescription()));
            }

        });
    }

    /**
     * Passes the profile on only once live chat has started and an interface is set.
     */
    public void checkAndSetUserDetailsToChat(DeskUserProfile deskUserProfileResponse) {
        if (prefUtil.isLiveChatInitiated() && chatInterface != null) {
            chatInterface.setUserPref(deskUserProfileResponse);
        }
    }

    /**
     * Passes true where setChatInterface passes false, and the desk key as the last argument.
     */
    public void checkAndInitLiveChat(String chatKey, String zohoAccessKey, String deskKey) {
        if (chatInterface != null) {
            chatInterface.initChat(appContext, chatKey, zohoAccessKey, dataCenter, true, deskKey);
        }
    }

    /**
     * Handles a new push token in two independent parts. Chat push is enabled if live chat is
     * running. The portal installation is registered only for a signed-in user whose portal allows
     * push and who isn't registered yet.
     */
    public void checkAndRegister(String newToken) {
        if (prefUtil.isLiveChatInitiated() && chatInterface != null) {
            chatInterface.enablePush(newToken, true);
        } else {
            ZohoDeskPortalSDK.Logger.checkAndLogMessage("Live chat is not initiated");
        }
        if (prefUtil.isUserSignedIn() && prefUtil.isPushAllowed() && !prefUtil.isPushRegistered()) {
            registerInstallationId(newToken);
        } else {
            if (!prefUtil.isPushAllowed()) {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("Push Notifications is not yet configured in your portal");
            }
        }
    }

    /**
     * serverHitNeeded is called before the fetch is enqueued, so the caller can show progress.
     * Ready and failed states are answered synchronously.
     */
    public void checkAndSyncASAPConfig(ZDPortalCallback.ASAPSyncCallback asapSyncCallback) {
        Object reposState = baseAPIRepository.getAsapConfigState();
        if (reposState instanceof String){
            asapSyncCallback.onASAPSyncSuccess();
        }else if (reposState instanceof Call) {
            asapSyncCallback.serverHitNeeded();
            ((Call) reposState).enqueue(new InitCallback(appContext) {
                @Override
                public void initSuccess() {
                    asapSyncCallback.onASAPSyncSuccess();
                }

                @Override
                public void initFailure(ZDPortalException e) {
                    asapSyncCallback.onException(e);
                }
            });
        } else if (reposState instanceof ZDPortalException){
            asapSyncCallback.onException((ZDPortalException) reposState);
        }
    }

    /**
     * Fetches an installation id, stores it, then registers push with it. A missing or non-String
     * insId, or a failed fetch, is only logged, and no caller is told.
     */
    private void registerInstallationId(String newToken) {
        baseAPIRepository.fetchInstallationId(new ZDPortalCallback.InstallationIdCallback() {
            @Override
            public void onInstallationIdDownloaded(HashMap result) {
                if (result != null && result.get("insId") instanceof String) {
                    prefUtil.setInsId((String) result.get("insId"));
                    // isRegister is true and no follow-up action is given, so success marks the
                    // device registered.
                    registerForPush(newToken, (String) result.get("insId"), true, null);
                } else {
                    ZohoDeskPortalSDK.Logger.checkAndLogMessage("INSID Fetch failed");
                }
            }

            @Override
            public void onException(ZDPortalException e) {
                ZohoDeskPortalSDK.Logger.checkAndLogMessage("INSID Fetch failed "+e.getMessage());
            }
        });

    }


    /**
     * Builds the request from the app id, package name, OS release, manufacturer_model, and the
     * given token and installation id. The same task sends both register and unregister, chosen by
     * isRegister.
     */
    public void registerForPush(String newToken, String insId, boolean isRegister, Runnable callback) {
        HashMap pushParam = new HashMap<>();
        pushParam.put("appId", prefUtil.getAppId());
        pushParam.put("nfChannel", "CNS");
        pushParam.put("bundleId", appContext.getPackageName());
        pushParam.put("nfId", newToken);
        pushParam.put("sInfo", Build.VERSION.RELEASE);
        pushParam.put("dInfo", Build.MANUFACTURER + "_" + Build.MODEL);
        pushParam.put("insId", insId);
        pushParam.put("osCode", "android");
        ZDPortalCallback.PushRegisterCallback pushregisterCallback = new ZDPortalCallback.PushRegisterCallback() {
            @Override
            public void onPushRegistered() {
                // The stored registered flag becomes isRegister, so an unregister sets it to
                // false.
                prefUtil.isPushRegistered(isRegister);
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onException(ZDPortalException e) {
                // The action also runs on failure, so a sign-out waiting in runAfterPushSync
                // continues even if the server call fails.
                if (callback != null) {
                    callback.run();
                }
            }
        };
        baseAPIRepository.execute(new PushRegisterTask(baseAPIRepository, pushParam, pushregisterCallback, isRegister, pushregisterCallback), true, false);

    }

    /**
     * Changes the base URL that later getDomain calls return, without touching saved credentials.
     */
    public static void setDC(ZohoDeskPortalSDK.DataCenter dc){
        ZohoDeskAPIImpl.dataCenter = dc;
    }

    /**
     * Flushes the IAM client's stored data without calling revoke.
     */
    public void checkAndClearIAM() {
        if(iamClient != null){
            iamClient.flush();
        }
    }

    /**
     * Tells the contracts with registerToPool false, so when none are registered the pending flag
     * is cleared rather than set. It then drops the in-memory keys and leaves prefs untouched.
     */
    public void clearDeskPortalData(){
        triggerCleardataContract(appContext, false);
        accountsKey = null;
        userToken = null;
    }

    // With no contracts registered yet, remember whether a clear should run once one registers
    public void triggerCleardataContract(Context context, boolean registerToPool) {
        // For example, with two contracts both get clearData and the pending flag stays as it is;
        // with none, clearDataPending becomes registerToPool.
        if (!clearDataContracts.isEmpty()) {
            for (APIProviderContract.ClearDataContract clearDataContract : clearDataContracts) {
                clearDataContract.clearData(context);
            }
        } else {
            clearDataPending = registerToPool;
        }
    }
    /**
     * A pending clear reaches the contract before it is added, and the flag isn't reset, so each
     * later registration also gets it.
     */
    public void registerClearDataContract(APIProviderContract.ClearDataContract clearDataContract){
        if(clearDataPending){
            clearDataContract.clearData(appContext);
        }
        clearDataContracts.add(clearDataContract);
    }

    /**
     * Holds only one listener; registering again replaces the previous one.
     */
    public void registerAuthenticationContract(APIProviderContract.AuthenticationContract authenticationContract){
        this.authenticationContract = authenticationContract;
    }

    /**
     * If the prefs still show a signed-in user, that session is removed first, and setUserToken
     * runs again with the same arguments after either success or failure, so every check is
     * repeated. Otherwise the token is exchanged directly.
     */
    private void applyUserToken(String userToken, ZDPortalCallback.SetUserCallback userCallback){
        this.userToken = userToken;
        if (iamClient != null && prefUtil.isUserSignedIn()) {
            removeUser(new ZDPortalCallback.LogoutCallback() {
                @Override
                public void onLogoutSuccess() {
                    setUserToken(userToken, userCallback);
                }

                @Override
                public void onException(ZDPortalException e) {
                    setUserToken(userToken, userCallback);
                }
            });
        } else {
            fetchRemoteUserToken(userToken, userCallback);
        }
    }
}
