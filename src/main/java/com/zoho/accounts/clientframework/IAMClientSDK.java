package com.zoho.accounts.clientframework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;

import com.zoho.accounts.clientframework.prefutil.NewSharedPref;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * This is the main Class used for User Authentication in your Android Application.
 * This Class allows you to Authenticate the User and retrieve a valid OAuth2 Access Token based on the credentials that you configure in the Zoho IAM UI.
 */

public class IAMClientSDK {

    private Context mContext = null;
    private static IAMClientSDK mInstance = null;
    private static IAMTokenCallback tokenCallback = null;
    private static String authState = null;
    private String clientID, clientSecret, portalID, scopes, accountsPortalBaseUrl, redirUrl;

    private static ChromeTabActivity chromeTabActivity=null;

    private IAMClientSDK(Context context){
        mContext = context;
    }

    /**
     * <p>
     * This will un-authenticate the currently logged in user.
     *
     * @param listener to get notified when log out is success on not
     */
    public void revoke(final OnLogoutListener listener) {
        final NewSharedPref pref = new NewSharedPref(mContext);

        if (isUserSignedIn()){
            IAMOAuth2Token token = new IAMOAuth2Token(pref.getFromStoredPref(IAMConstants.DATA));
            new AsyncTask<String, String, Void>(){
                @Override
                protected Void doInBackground(String... strings) {

                    try {
                        String param = "token="+strings[0];
                        String revokeUrl = URLUtil.getIAMRevokeURL(mContext);
                        NetworkingUtil.connectToGETData(revokeUrl, param, null).getResponse();
                        pref.setIntoStoredPref(IAMConstants.DATA, null);
                        listener.onLogoutSuccess();
                    } catch (Exception e) {
                        listener.onLogoutFailed();
                    }

                    return null;
                }
            }.execute(token.getRefreshToken());
        }else{
            Log.e("No user to revoke");
        }
    }

    /**
     * <p>
     * This will return the encoded version of your configured Client Secret.
     *
     * @return Encoded Client Secret
     * @see #init(String, String, String, String) to set it
     */
    public String getClientSecret() {
        return Util.encode(clientSecret);
    }

    /**<p>
     * This will allow you to retrieve an instance of {@link IAMClientSDK} to all others methods.
     * @param context the Context of the Activity where it will be called from
     * @return an instance of {@link IAMClientSDK}
     */
    public static IAMClientSDK getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new IAMClientSDK(context);
        }else{
            mInstance.setContext(context);
        }
        return mInstance;
    }

    /**
     * Used to set the Accounts Portal Base URL on runtime
     * @param iamPortalURL Accounts Portal Base URL
     */
    public void setAccountsPortalBaseUrl(String iamPortalURL){
        this.accountsPortalBaseUrl = iamPortalURL;
    }

    /**
     * Used to get the Accounts Portal Base URL on runtime
     */
    public String getAccountsPortalBaseUrl(){
        return this.accountsPortalBaseUrl;
    }
    /**
     * Used to set the Redirect URL on runtime
     */
    public void setRedirUrl(String redirUrl){
        this.redirUrl = redirUrl;
    }
    /**
     * Used to get the Redirect URL on runtime
     */
    public String getRedirUrl(){
        return this.redirUrl;
    }

    /**
     * <p>
     * This will return Access Token for your user.
     *
     * @param callback To get the response in your Java Activity
     */
    public void getToken(IAMTokenCallback callback) {
        new AccountsHandler(mContext).getAuthToken(callback, false, false);
    }

    /**
     * <p>
     * This will return Access Token for your user.
     * @param mail Email address of the user
     * @param callback To get the response in your Java Activity
     */
    public void getToken(String mail, IAMTokenCallback callback){
        new AccountsHandler(mContext).getAuthToken(mail, callback, false, false);
    }

    /**
     *<p>
     * This will return Access Token for your user, fetched for WMS.
     * @param callback To get the response in your Java Activity
     */
     public void getTokenForWMS(IAMTokenCallback callback) {
        new AccountsHandler(mContext).getAuthToken(callback, false, true);
    }
    /**
     *<p>
     * This will return Access Token for your user, fetched for WMS.
     * @param mail Email address of the user
     * @param callback To get the response in your Java Activity
     */
    public void getTokenForWMS(String mail, IAMTokenCallback callback){
        new AccountsHandler(mContext).getAuthToken(mail,callback, false, true);
    }

    private void setContext(Context context){
        mContext = context;
    }

    /**
     * <p>
     * This will return true or false if user already signed in your Android Application or not.
     * You can use this when your Application Starts and decide the next Intent.
     *
     * @return true if user Signed in otherwise false
     */
    public boolean isUserSignedIn() {
        NewSharedPref prefs = new NewSharedPref(mContext);

        if (prefs.getFromStoredPref(IAMConstants.DATA, null) == null){
            return false;
        }else{
            return true;
        }
    }

    /**
     * <p>
     * This will Authenticate your user within your Application in Browser based way
     * If you don't pass Color, black is used.
     *
     * @param context Used in starting the Intent for ChromeTabActivity
     * @param callback To get the response in the Activity from where you are calling this method
     * @param extraParams Additional query parameters appended to the login URL
     */
    public void presentLoginScreen(Context context, IAMTokenCallback callback, String extraParams){
        presentLoginScreen(context, callback, extraParams,  Color.BLACK);
    }

    /**
     * <p>
     * This will Authenticate your user within your Application in Browser based way
     * If you do pass Color your Application will use that Color.
     *
     * @param context Used in starting the Intent for ChromeTabActivity
     * @param callback To get the response in the Activity from where you are calling this method
     * @param extraParams Additional query parameters appended to the login URL
     */
    public void presentLoginScreen(Context context, IAMTokenCallback callback, String extraParams, int color){
        tokenCallback = callback;
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), 0)).substring(0, 20);
        authState = state;
        String iamURL = URLUtil.getIAMOAuthURL(mContext, state, extraParams);

        Intent intent = new Intent(context, ChromeTabActivity.class);
        intent.putExtra(IAMConstants.EXTRA_URL, iamURL);
        intent.putExtra(IAMConstants.EXTRA_COLOR, color);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * <p>
     * This will return Auth Url for your user.
     *
     * @param extraParams Additional query parameters appended to the URL
     * @return Authorization Url for your user
     */
    public String getIAMAuthUrl(String extraParams){
        String state = new String(Base64.encode(UUID.randomUUID().toString().getBytes(), 0)).substring(0, 20);
        authState = state;
        return URLUtil.getIAMOAuthURL(mContext, state, extraParams);
    }

    /**
     * <p>
     * This will retrieve the Remote Access Token for the given user token.
     * @param userToken the User Token
     * @param callback To get the response in the Activity from where you are calling this method
     */
    public void getRemoteToken(final String userToken, final IAMTokenCallback callback) {
        new AsyncTask<Void,Void, String>(){
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                callback.onTokenFetchInitiated();
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                if (token != null){
                    IAMToken iamToken = new IAMToken(token, -1);
                    callback.onTokenFetchComplete(iamToken);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                String remoteAuthURL = URLUtil.getRemoteAuthURL(mContext, userToken);
                NetworkingUtil.Response response = NetworkingUtil.connectToPOSTData(remoteAuthURL, null, null);
                try{
                    JSONObject jsonObject = new JSONObject(response.getResponse());
                    if (jsonObject.has(IAMConstants.ACCESS_TOKEN) && jsonObject.has(IAMConstants.REFRESH_TOKEN)){
                        long expiresIn = jsonObject.getLong(IAMConstants.EXPIRES_IN);
                        expiresIn += System.currentTimeMillis();
                        jsonObject.put(IAMConstants.EXPIRES_IN, expiresIn);
                        jsonObject.put(IAMConstants.SCOPES,getScopes());

                        String token = jsonObject.getString(IAMConstants.ACCESS_TOKEN);
                        NewSharedPref prefs = new NewSharedPref(mContext);
                        prefs.setIntoStoredPref(IAMConstants.DATA, jsonObject.toString());
                        return token;
                    }else if(jsonObject.has(IAMConstants.ERROR)){
                        IAMErrorCodes errorCodes = Util.getErrorCode(jsonObject.getString(IAMConstants.ERROR));
                        callback.onTokenFetchFailed(errorCodes);
                    }else{
                        callback.onTokenFetchFailed(IAMErrorCodes.general_error);
                    }
                }catch(JSONException e){
                    IAMErrorCodes errorCodes = IAMErrorCodes.general_error;
                    callback.onTokenFetchFailed(errorCodes);
                }catch(Exception ex){
                    IAMErrorCodes errorCodes = IAMErrorCodes.NETWORK_ERROR;
                    callback.onTokenFetchFailed(errorCodes);
                }

                return null;
            }
        }.execute();

    }

    /**
     * <p>Interface for notifying the result of Un-authentication</p>
     */
    public interface OnLogoutListener{
        /**
         * <p>Notifies when the Un-authentication is success</p>
         */
        void onLogoutSuccess();

        /**
         * <p>Notifies when the Un-authentication is failed</p>
         */
        void onLogoutFailed();
    }

    /**
     * <p>
     * This will initialize all your Zoho IAM Configuration on fly.
     * You don't need to configure values in <i>strings.xml</i> file if you using this method
     * </p>
     *
     * @param iamPortalUrl  Base URL of Accounts Portal
     * @param redirUrl Redirect URL using to configure in Zoho IAM UI
     * @param clientId Client ID using to configure in Zoho IAM UI
     * @param clientSecret Client Secret using to configure in Zoho IAM UI
     * @param clientPortal Client Portal using to configure in Zoho IAM UI
     * @param scopes Scopes what you are using to configure in Zoho IAM UI
     * @see IAMClientSDK#showLogs() to debug the Logs in case of any Errors
     */
    public void init(String iamPortalUrl, String redirUrl, String clientId, String clientSecret, String clientPortal, String scopes){
        setAccountsPortalBaseUrl(iamPortalUrl);
        setRedirUrl(redirUrl);
        setClientID(clientId);
        setClientSecret(clientSecret);
        setPortalID(clientPortal);
        setScopes(scopes);
    }

    /**
     * <p>
     * This will initialize your Zoho IAM Configuration on fly.
     * The Accounts Portal URL and Redirect URL are read from the <i>strings.xml</i> file.
     * </p>
     *
     * @param clientId Client ID using to configure in Zoho IAM UI
     * @param clientSecret Client Secret using to configure in Zoho IAM UI
     * @param clientPortal Client Portal using to configure in Zoho IAM UI
     * @param scopes Scopes what you are using to configure in Zoho IAM UI
     * @see IAMClientSDK#showLogs() to debug the Logs in case of any Errors
     */
    public void init(String clientId, String clientSecret, String clientPortal, String scopes){
        init(URLUtil.getAccountsURLFromXML(mContext), URLUtil.getRedirectURLFromXML(mContext),clientId, clientSecret, clientPortal, scopes);
    }

    /**
     * <p>
     * This will initialize the scopes and read the remaining configuration from the <i>strings.xml</i> file.
     * </p>
     *
     * @param scopes Scopes what you are using to configure in Zoho IAM UI
     * @see IAMClientSDK#showLogs() to debug the Logs in case of any Errors
     */
    public void init(String scopes){
        init(URLUtil.getFromXML(mContext, "iam_portal_url"), URLUtil.getFromXML(mContext, "redir_url"),URLUtil.getFromXML(mContext, "c_id"), URLUtil.getFromXML(mContext, "c_secret"), URLUtil.getFromXML(mContext, "c_portal"), scopes);
    }

    public void flush(){
        setClientID(null);
        setClientSecret(null);
        setPortalID(null);
        setScopes(null);
        NewSharedPref pref = new NewSharedPref(mContext);
        pref.setIntoStoredPref(IAMConstants.DATA, null);
    }

    public void setClientID(String clientID) {
        mInstance.clientID = clientID;
    }

    public void setClientSecret(String clientSecret) {
        mInstance.clientSecret = clientSecret;
    }

    public void setPortalID(String portalID) {
        mInstance.portalID = portalID;
    }

    public void setScopes(String scopes) {
        mInstance.scopes = scopes;
    }

    /**
     * <p>
     * This will return the encoded version of your configured Client Portal.
     *
     * @return Encoded Client Portal
     * @see #init(String, String, String, String) to set it
     */
    public String getPortalID() {

        return Util.encode(mInstance.portalID);
    }

    static void setChromeTabActivity(ChromeTabActivity tabActivity){
        chromeTabActivity = tabActivity;
    }



    /**
     * <p>
     * This will return the encoded version of your configured Client ID.
     *
     * @return Encoded Client ID
     * @see #init(String, String, String, String) to set it
     */
    public String getClientID() {

        return Util.encode(mInstance.clientID);
    }

    /**
     * <p>
     * This will return the configured Scopes.
     *
     * @return Scopes
     *
     * @see #init(String) to set it
     */
    public String getScopes() {
        return mInstance.scopes;
    }


    /**
     * <p>
     * This will enable your Logs on your Java Activity
     */
    public static void showLogs() {
        Log.setDebugMode();
    }


    /**
     * <p>
     * Handles the OAuth redirection Intent, exchanges the code for tokens and closes the Chrome Tab activity
     *
     * @param activity which received the redirection Intent
     *
     */
    public void handleRedirection(Activity activity) {
        if (tokenCallback != null) {
            tokenCallback.onTokenFetchInitiated();
        }
        Intent intent = activity.getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if(uri != null) {
                // Query holds the authorization code, so it is left out of the log
                Log.e(uri.buildUpon().clearQuery().build().toString());
                String error = uri.getQueryParameter(IAMConstants.ERROR);
                String returnedState = uri.getQueryParameter("state");
                String expectedState = authState;
                if (expectedState == null || !expectedState.equals(returnedState)) {
                    if (tokenCallback != null){
                        tokenCallback.onTokenFetchFailed(IAMErrorCodes.general_error);
                    }
                } else if (error == null) {
                    authState = null;
                    String code = uri.getQueryParameter(IAMConstants.CODE);
                    fetchOauthAndLogin(code, getClientID(), clientSecret, URLUtil.getRedirectURL(activity));
                } else {
                    authState = null;
                    if (tokenCallback != null){
                        IAMErrorCodes errorCode = Util.getErrorCode(error);
                        tokenCallback.onTokenFetchFailed(errorCode);
                    }
                }

                if(chromeTabActivity != null){
                    chromeTabActivity.finishActivity();
                }
                activity.finish();
            }
        }
    }

    private void fetchOauthAndLogin(final String code, final String clientId, final String clientSecret, final String redirUrl) {
        Thread th = new Thread(){
            @Override
            public void run() {
                try{
                    String param = "client_id="+clientId+"&redirect_uri="+redirUrl+"&client_secret="+clientSecret+"&code="+code+"&grant_type=authorization_code";
                    NetworkingUtil.Response tokenResponse =
                            NetworkingUtil.connectToPOSTData(URLUtil.getIAMOAuthTokenURL(mContext), param);

                    JSONObject jsonObject = new JSONObject(tokenResponse.getResponse());
                    if (jsonObject.has(IAMConstants.ACCESS_TOKEN) && jsonObject.has(IAMConstants.REFRESH_TOKEN)) {
                        long expiresIn = jsonObject.getLong(IAMConstants.EXPIRES_IN);
                        expiresIn = AccountsHandler.calculateExpiry(expiresIn, true);
                        jsonObject.put(IAMConstants.EXPIRES_IN, expiresIn);
                        jsonObject.put(IAMConstants.SCOPES, getScopes());


                        IAMOAuth2Token oAuth2Token = new IAMOAuth2Token(jsonObject.toString());

                        NewSharedPref prefs = new NewSharedPref(mContext);
                        prefs.setIntoStoredPref(IAMConstants.DATA, jsonObject.toString());
                        if (tokenCallback != null) {
                            IAMToken iamToken = new IAMToken(oAuth2Token.getAuthToken(), oAuth2Token.getMillisRemaining());
                            tokenCallback.onTokenFetchComplete(iamToken);
                        }
                    } else {
                        IAMErrorCodes errorCode = IAMErrorCodes.general_error;
                        if(jsonObject.has(IAMConstants.ERROR)) {
                            errorCode = Util.getErrorCode(jsonObject.getString(IAMConstants.ERROR));
                        }
                        if (tokenCallback != null){
                            tokenCallback.onTokenFetchFailed(errorCode);
                        }
                    }
                }catch(Exception e){
                    e.printStackTrace();
                    Log.e(e.getMessage());
                    if (tokenCallback != null){
                        tokenCallback.onTokenFetchFailed(Util.getErrorCode(e.getMessage()));
                    }
                }
            }
        };
        th.start();
    }

    /**
     * <p>
     * Set the Token Callback
     *
     * @param callback to set it in IAMClientSDK
     */
    public static void setTokenCallback(IAMTokenCallback callback){
        tokenCallback = callback;
    }


    /**
     * <p>
     * Get the Token Callback
     *
     *
     * @return callback as IAMTokenCallback
     */
    public static IAMTokenCallback getTokenCallback(){
        return tokenCallback;
    }

}
