/*
 * Builds the accounts-server URLs from the configuration held in the IAMClientSDK singleton, and
 * reads fallback values from string resources. Each builder fetches the singleton through
 * getInstance, which also replaces its stored context with the one passed in. Values are
 * concatenated as the getters return them. Portal and client ID come in their Util.encode form,
 * while scopes, redirect URL and state go in unchanged.
 */
package com.zoho.accounts.clientframework;

import android.content.Context;

/**
 * Helps in forming OAuth Specific URLs
 */
class URLUtil {

    static String getIAMOAuthURL(Context context, String state, String extraParams) {
        String oauthURL = "";
        IAMClientSDK iamClientSDK = IAMClientSDK.getInstance(context);
        String portalID = iamClientSDK.getPortalID();
        String scopes = iamClientSDK.getScopes();
        String clientId = iamClientSDK.getClientID();

        // oauthURL is empty, so the string starts with the path. The state placed here is the
        // value handleRedirection later compares with the redirect's state parameter.
        String params = oauthURL +
                "/clientoauth/v2/" + portalID + "/mobile/auth" +
                "?scope=" + scopes +
                "&client_id=" + clientId +
                "&redirect_uri=" + getRedirectURL(context) +
                "&response_type=code" +
                "&state=" + state +
                "&access_type=offline&newmobilepage=true";

        String accountsUrl = getAccountsURL(context);
        String pre_prompt = accountsUrl + params;
        // extraParams is added after an ampersand as given, so it must already be a query fragment
        // such as "login_hint=x".
        if(extraParams != null ){
            pre_prompt += "&"+extraParams;
        }
        return pre_prompt;
    }

    static String getRemoteAuthURL(Context context, String userToken) {
        String iamurl="";
        IAMClientSDK iamSdk= IAMClientSDK.getInstance(context);
        // The client secret and user token travel in the query; IAMClientSDK posts to this URL
        // with no other parameters.
        String param = iamurl +
                "/clientoauth/v2/" +iamSdk.getPortalID()+"/mobile/remote/auth"+"?scope=" +iamSdk.getScopes()+ "&client_id=" +
                iamSdk.getClientID() +
                "&grant_type=client_mobile_sso" +
                "&client_secret=" + iamSdk.getClientSecret() +
                "&user_token=" + userToken;

        String scope = getAccountsURL(context) + param;
        return scope;
    }

    static String getIAMOAuthTokenURL(Context context) {
        IAMClientSDK iamClientSDK=IAMClientSDK.getInstance(context);
        // E.g. base B with encoded portal P gives B/clientoauth/v2/P/token, and getIAMRevokeURL
        // appends /revoke to that.
        String param = "/clientoauth/v2/"+iamClientSDK.getPortalID()+"/token";
        String scope = getAccountsURL(context) + param;
        return scope;
    }
    static String getIAMRevokeURL(Context context) {
        String param = getIAMOAuthTokenURL(context)+"/revoke";
        String scope = param;
        return scope;
    }

    static String getAccountsURL(Context context) {
        IAMClientSDK iamClientSDK=IAMClientSDK.getInstance(context);

        return iamClientSDK.getAccountsPortalBaseUrl();
    }

    static String getAccountsURLFromXML(Context context){
        // An id of 0 is treated as a missing resource and gives null, instead of the
        // NotFoundException that getString(0) would raise.
        int id = Util.getStringID("iam_portal_url", context);
        if (id != 0){
            return context.getResources().getString(id);
        }
        return null;
    }

    static String getRedirectURL(Context context){
        IAMClientSDK iamClientSDK=IAMClientSDK.getInstance(context);
        return iamClientSDK.getRedirUrl();
    }
    static String getRedirectURLFromXML(Context context){
        int id = Util.getStringID("redir_url", context);
        if (id != 0){
            return context.getResources().getString(id);
        }
        return null;
    }

    static String getFromXML(Context context, String key){
        int id = Util.getStringID(key, context);
        if (id != 0){
            return context.getResources().getString(id);
        }
        return null;
    }
}
